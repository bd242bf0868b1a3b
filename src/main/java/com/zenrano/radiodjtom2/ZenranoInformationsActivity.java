/*
 * Shows the application's name and installed version once its views are bound, and closes itself
 * when the return button is pressed.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Informations sur l'application : son nom et sa version.
 */
@EActivity(R.layout.activity_zenrano_informations)
public class ZenranoInformationsActivity extends Activity {

    @ViewById
    protected TextView nom_application, version;

    /**
     * Runs only after nom_application and version are bound, so neither is null here. The version
     * line formats the package's versionName into R.string.version; if the package can't be found,
     * the line is left blank.
     */
    @AfterViews
    protected void init() {
        nom_application.setText(getString(R.string.NomApplication));
        try {
            version.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            version.setText("");
        }
    }

    /**
     * Finishing hands control back to the screen that opened this one.
     */
    @Click
    protected void btn_retour() {
        finish();
    }
}
