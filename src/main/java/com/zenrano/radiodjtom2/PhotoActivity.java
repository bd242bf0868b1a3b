/*
 * Shows the image found at the URL passed in the imagelink extra, using pochette_defaut as the
 * placeholder, and closes when bouton_close is tapped.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo)
public class PhotoActivity extends Activity {

    @Extra
    protected String imagelink;

    @ViewById
    protected ImageView image;

    @AfterViews
    protected void init(){
        // The library fetches the URL in the background and shows pochette_defaut until the image
        // arrives.
        UrlImageViewHelper.setUrlDrawable(image,imagelink, R.drawable.pochette_defaut);
    }

    @Click
    protected void bouton_close(){
        finish();
    }
}
