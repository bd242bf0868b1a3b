/*
 * Extends SiteWebActivity by filling its fields from the starting Intent's extras, binding its
 * view fields and click handlers, and offering a builder that creates such Intents. In onCreate,
 * this activity's notifier is made current while init_ registers the activity as its listener and
 * copies the extras; then the parent's onCreate runs with those fields already set. setContentView
 * then fires the notifier, which calls onViewChanged. That method looks up every view, wires
 * buttons to btn_menu, btn_flux and btn_retour, and ends with initActivity. IntentBuilder_ writes
 * its extras under the same keys that injectExtras_ reads.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiteWebActivity_
    extends SiteWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same strings as literals, so a
     * renamed key must change in both places.
     */
    public final static String HEADER_COLOR_EXTRA = "headerColor";
    public final static String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public final static String IDONGLET_EXTRA = "idonglet";
    public final static String TITRE_EXTRA = "titre";
    public final static String URL_SITE_EXTRA = "urlSite";
    /**
     * Holds this activity as its registered listener; every setContentView overload notifies it,
     * so views are bound again after the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one and returns the one it
        // replaced, so the registration in init_ lands here; this call must come before init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after the extras are copied, so the parent's onCreate already sees urlSite, titre,
        // the colours and idonglet.
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so later registrations elsewhere do not go into this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so view fields are bound and initActivity runs only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_site_web);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface; the result is null for
        // an id missing from the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the parent's notificationManager field before super.onCreate runs.
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, every field keeps its initial value. With some extras, only the
        // keys present are overwritten and the others are left as they were.
        if (extras_!= null) {
            if (extras_.containsKey(URL_SITE_EXTRA)) {
                urlSite = extras_.getString(URL_SITE_EXTRA);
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
        // A replaced Intent is read again, so fields whose keys it carries are overwritten while
        // fields for absent keys keep the values from the earlier Intent.
        injectExtras_();
    }

    /**
     * Entry points for building the Intent; the Fragment forms use the fragment's activity as
     * context and keep the fragment so startForResult can start from it.
     */
    public static SiteWebActivity_ .IntentBuilder_ intent(Context context) {
        return new SiteWebActivity_ .IntentBuilder_(context);
    }

    public static SiteWebActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SiteWebActivity_ .IntentBuilder_(fragment);
    }

    public static SiteWebActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SiteWebActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is null when the layout lacks that id.
        drawer_layout = hasViews.internalFindViewById(R.id.drawer_layout);
        content_frame = hasViews.internalFindViewById(R.id.content_frame);
        left_view = hasViews.internalFindViewById(R.id.left_view);
        right_view = hasViews.internalFindViewById(R.id.right_view);
        mainLayout = hasViews.internalFindViewById(R.id.mainLayout);
        background_image_menu = hasViews.internalFindViewById(R.id.background_image_menu);
        background_image_flux = hasViews.internalFindViewById(R.id.background_image_flux);
        menu_liste = hasViews.internalFindViewById(R.id.menu_liste);
        flux_liste = hasViews.internalFindViewById(R.id.flux_liste);
        logo_menu = hasViews.internalFindViewById(R.id.logo_menu);
        logo = hasViews.internalFindViewById(R.id.logo);
        nomflux = hasViews.internalFindViewById(R.id.nomflux);
        header_bg = hasViews.internalFindViewById(R.id.header_bg);
        titre_header = hasViews.internalFindViewById(R.id.titre_header);
        header_container = hasViews.internalFindViewById(R.id.header_container);
        btn_retour = hasViews.internalFindViewById(R.id.btn_retour);
        btn_slidingmenu = hasViews.internalFindViewById(R.id.btn_slidingmenu);
        webview = hasViews.internalFindViewById(R.id.webview);
        swipeContainer = hasViews.internalFindViewById(R.id.swipeContainer);
        // These five views are only needed for their click listeners, so they stay local.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
        // The null checks let a layout that lacks one of these buttons still load; two ids route
        // to btn_menu and three to btn_flux.
        if (view_btn_menu!= null) {
            view_btn_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_menu();
                }

            }
            );
        }
        if (view_menuButton!= null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_menu();
                }

            }
            );
        }
        if (view_btn_flux!= null) {
            view_btn_flux.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_flux();
                }

            }
            );
        }
        if (view_streamButton!= null) {
            view_streamButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_flux();
                }

            }
            );
        }
        if (view_btn_flux_mini!= null) {
            view_btn_flux_mini.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_flux();
                }

            }
            );
        }
        // btn_retour is a field, so it is checked and wired after its lookup above.
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_retour();
                }

            }
            );
        }
        // Called last so every view field and click listener is in place when initActivity runs.
        initActivity();
    }

    /**
     * Collects extras in the inherited intent and starts SiteWebActivity_ from a context, a
     * framework Fragment or a support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SiteWebActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SiteWebActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SiteWebActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SiteWebActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is the support fragment, then the framework fragment, then an
            // Activity context. Any other context falls back to startActivity, where requestCode
            // is ignored and no result comes back. The support fragment call does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ checks; for example,
         * urlSite(u) puts u under "urlSite", which becomes the urlSite field on creation.
         */
        public SiteWebActivity_ .IntentBuilder_ urlSite(String urlSite) {
            return super.extra("urlSite", urlSite);
        }

        public SiteWebActivity_ .IntentBuilder_ titre(String titre) {
            return super.extra("titre", titre);
        }

        public SiteWebActivity_ .IntentBuilder_ headerColor(String headerColor) {
            return super.extra("headerColor", headerColor);
        }

        public SiteWebActivity_ .IntentBuilder_ headerTextColor(String headerTextColor) {
            return super.extra("headerTextColor", headerTextColor);
        }

        /**
         * Stored as an int, matching getInt in injectExtras_; the field keeps its initial value
         * when this setter is not called.
         */
        public SiteWebActivity_ .IntentBuilder_ idonglet(int idonglet) {
            return super.extra("idonglet", idonglet);
        }

    }

}
