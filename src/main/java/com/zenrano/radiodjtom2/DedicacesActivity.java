/*
 * Sends a dedication from the two text fields. btn_envoyer checks the input on the UI thread,
 * envoyerDedicace sends it in the background with the app id from the configuration, and
 * dedicaceEnvoyee reports the outcome back on the UI thread.
 */
package com.zenrano.radiodjtom2;

import android.widget.EditText;
import android.widget.Toast;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Le formulaire des dédicaces : un nom et un message envoyés au serveur de la radio.
 */
@EActivity(R.layout.activity_dedicaces)
public class DedicacesActivity extends BaseOtherActivity {

    @ViewById
    protected EditText dedicace_nom;

    @ViewById
    protected EditText dedicace_message;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected String titre;

    @Extra
    protected int idonglet;

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        currentItem = idonglet;
    }

    @Click
    protected void btn_envoyer() {
        String message = dedicace_message.getText().toString().trim();
        // Only the message is required; an empty name is still sent.
        if (message.isEmpty()) {
            Toast.makeText(this, getString(R.string.dedicace_vide), Toast.LENGTH_SHORT).show();
            return;
        }
        envoyerDedicace(dedicace_nom.getText().toString().trim(), message);
    }

    @Background
    protected void envoyerDedicace(String nom, String message) {
        String idapplications = (String) AppConfig.getInstance(this).properties.get("idapplications");
        // The network call runs off the UI thread, and its boolean result is handed to
        // dedicaceEnvoyee.
        dedicaceEnvoyee(Webservices.sendDedicace(idapplications, nom, message, this));
    }

    @UiThread
    protected void dedicaceEnvoyee(boolean envoyee) {
        if (envoyee) {
            // The message is cleared only on success, so after a failure it stays as typed and can
            // be sent again.
            dedicace_message.setText("");
            Toast.makeText(this, getString(R.string.dedicace_envoyee), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.erreur_connexion), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void shareOnFacebook() {

    }
}
