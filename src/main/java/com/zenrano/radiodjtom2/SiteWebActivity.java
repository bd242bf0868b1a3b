/*
 * Shows a web page in a WebView under the tab's header and lets a pull gesture reload it. init
 * sets the header from the extras, copies the tab id, then loads urlSite. The page-finished
 * callback ends the refresh spinner both for the first load and for every reload.
 */
package com.zenrano.radiodjtom2;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The web site tab: urlSite in a WebView under the header, reloaded on a pull.
 */
@EActivity(R.layout.activity_site_web)
public class SiteWebActivity extends BaseOtherActivity {

    @ViewById
    protected WebView webview;

    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @Extra
    protected String urlSite;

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
        currentItem = idonglet;

        // The site's links open in the tab, not in a browser
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                swipeContainer.setRefreshing(false);
            }
        });
        // The client is set before loadUrl, so the first page's finish already goes through
        // onPageFinished.
        webview.loadUrl(urlSite);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload refreshes the page currently shown, which after a link has been followed
                // may no longer be urlSite.
                webview.reload();
            }
        });
    }

    @Override
    protected void shareOnFacebook() {

    }
}
