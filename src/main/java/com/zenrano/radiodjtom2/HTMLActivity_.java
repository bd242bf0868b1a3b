/*
 * Wires HTMLActivity at runtime. During onCreate, init_ registers this activity on its own view
 * notifier, fetches the notification service and copies intent extras into the inherited fields,
 * all before the superclass onCreate runs. The layout is set last, and every setContentView
 * variant then fires onViewChanged. onViewChanged looks up each view by id into the inherited
 * fields, attaches the menu, stream and back click handlers, and ends by calling initActivity.
 * This order means the extras and views are all in place before initActivity runs. setIntent
 * injects the extras again, so a new intent refreshes the fields without rebuilding the views.
 */
package com.zenrano.radiodjtom2;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of HTMLActivity that fills in the notification service, the intent extras and the
 * views, and attaches click listeners, before it hands control to initActivity().
 */
public final class HTMLActivity_
    extends HTMLActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent keys that callers must use. Each key is read into the field with the same name.
     */
    public final static String HTML_EXTRA = "html";
    public final static String TITRE_EXTRA = "titre";
    public final static String HEADER_COLOR_EXTRA = "headerColor";
    public final static String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public final static String IDONGLET_EXTRA = "idonglet";
    /**
     * Holds this activity as its listener once init_ registers it. Each setContentView call
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the one it
        // replaced. The registration in init_ goes to whichever notifier is current, so it must
        // run between this swap and the restore two lines below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier, so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate. The overridden setContentView triggers onViewChanged, which
        // finishes setup.
        setContentView(R.layout.activity_html);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Plain delegation to findViewById. The view type T is inferred from the cast at each call
        // site.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the inherited notificationManager field before any view exists.
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        injectExtras_();
    }

    /**
     * Only keys present in the bundle overwrite a field. A missing key leaves the field as it was
     * (null for the strings, 0 for idonglet), and a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(HTML_EXTRA)) {
                html = extras_.getString(HTML_EXTRA);
            }
            if (extras_.containsKey(TITRE_EXTRA)) {
                titre = extras_.getString(TITRE_EXTRA);
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the layout looks up the views again,
        // reattaches the listeners and calls initActivity again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes only the extra fields. Views and the WebView content are not rebuilt here.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the current layout has no view with that id, and the field then
        // stays null.
        drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        content_frame = ((FrameLayout) hasViews.internalFindViewById(R.id.content_frame));
        left_view = ((FrameLayout) hasViews.internalFindViewById(R.id.left_view));
        right_view = ((FrameLayout) hasViews.internalFindViewById(R.id.right_view));
        mainLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.mainLayout));
        background_image_menu = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_menu));
        background_image_flux = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_flux));
        menu_liste = ((ListView) hasViews.internalFindViewById(R.id.menu_liste));
        flux_liste = ((ListView) hasViews.internalFindViewById(R.id.flux_liste));
        logo_menu = ((ImageView) hasViews.internalFindViewById(R.id.logo_menu));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        nomflux = ((TextView) hasViews.internalFindViewById(R.id.nomflux));
        header_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.header_bg));
        titre_header = ((TextView) hasViews.internalFindViewById(R.id.titre_header));
        header_container = ((FrameLayout) hasViews.internalFindViewById(R.id.header_container));
        btn_retour = ((ImageButton) hasViews.internalFindViewById(R.id.btn_retour));
        btn_slidingmenu = ((ImageButton) hasViews.internalFindViewById(R.id.btn_slidingmenu));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // These views are needed only for their click handlers, so they are kept in locals.
        // btn_menu and menuButton both open the menu, and the three flux ids all call btn_flux.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
        // The null checks let the same wiring work with layouts that lack some of these buttons.
        if (view_btn_menu!= null) {
            view_btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_menu();
                }
            });
        }
        if (view_menuButton!= null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_menu();
                }
            });
        }
        if (view_btn_flux!= null) {
            view_btn_flux.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_flux();
                }
            });
        }
        if (view_streamButton!= null) {
            view_streamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_flux();
                }
            });
        }
        if (view_btn_flux_mini!= null) {
            view_btn_flux_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_flux();
                }
            });
        }
        // Uses the btn_retour field assigned above rather than a fresh lookup.
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_retour();
                }
            });
        }
        // Called only after every view field and listener is set, so initActivity can rely on
        // them.
        initActivity();
    }
}
