/*
 * Shows an HTML string from the launch intent in a WebView, under a header colored and titled from
 * the other extras. init does the whole setup, and the Facebook share hook does nothing here.
 */
package com.zenrano.radiodjtom2;

import android.webkit.WebView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The HTML tab: the tab's own HTML in a WebView under the header.
 */
@EActivity(R.layout.activity_html)
public class HTMLActivity extends BaseOtherActivity {

    @ViewById
    protected WebView webview;

    @Extra
    protected String html;

    @Extra
    protected String titre;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected int idonglet;

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        // Copies the tab id from the intent into the inherited currentItem field.
        currentItem = idonglet;

        // With a null base URL the markup is loaded as plain data in UTF-8, so relative links
        // inside it have nothing to resolve against.
        webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void shareOnFacebook() {

    }
}
