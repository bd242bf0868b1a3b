/*
 * Prepares an ActusActivity by filling its fields before its own set-up runs: intent extras are
 * copied into fields, the notification service is fetched, and once a layout is set every view
 * field is looked up and click handlers are attached. In onCreate this activity's notifier is
 * swapped in so that registering as a listener targets it; the previous one is restored before
 * setContentView fires the view callback. onViewChanged calls initActivity last, so that method
 * sees injected extras and found views. IntentBuilder_ writes the same extra keys and starts the
 * activity from a context, platform fragment or support fragment.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActusActivity_
        extends ActusActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by injectExtras_ when reading and by IntentBuilder_ when writing, so renaming
     * one changes both sides.
     */
    public final static String URL_FLUX_EXTRA = "urlFlux";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String RSS_LIMITE_EXTRA = "rssLimite";
    public final static String RSS_CONTENU_EXTRA = "rssContenu";
    public final static String TITRE_EXTRA = "titre";
    public final static String HEADER_COLOR_EXTRA = "headerColor";
    public final static String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public final static String IDONGLET_EXTRA = "idonglet";
    /**
     * Receives the setContentView callbacks and forwards them to onViewChanged once this activity
     * is registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registerOnViewChangedListener adds this
        // activity to whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras and the notification manager are set before the parent's onCreate runs, so the
        // parent can already read them there.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView, so
        // views are found and initActivity runs here, after super.onCreate.
        setContentView(R.layout.activity_actus);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller whose target type does not match the real view fails
        // with ClassCastException on assignment rather than here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies only after the parent has inflated the content;
     * notifying earlier would make every lookup return null.
     */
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

    public static ActusActivity_.IntentBuilder_ intent(Context context) {
        return new ActusActivity_.IntentBuilder_(context);
    }

    public static ActusActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActusActivity_.IntentBuilder_(fragment);
    }

    public static ActusActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActusActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Each field is assigned even when its id is absent from the layout, leaving it null.
     * Listeners are attached only to views that exist: btn_menu and menuButton both call
     * btn_menu(), while btn_flux, streamButton and btn_flux_mini all call btn_flux().
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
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
        swipeContainer = hasViews.internalFindViewById(R.id.swipeContainer);
        liste = hasViews.internalFindViewById(R.id.liste);
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
        if (view_btn_menu != null) {
            view_btn_menu.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_menu();
                }
            });
        }
        if (view_menuButton != null) {
            view_menuButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_menu();
                }
            });
        }
        if (view_btn_flux != null) {
            view_btn_flux.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_flux();
                }
            });
        }
        if (view_streamButton != null) {
            view_streamButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_flux();
                }
            });
        }
        if (view_btn_flux_mini != null) {
            view_btn_flux_mini.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_flux();
                }
            });
        }
        if (btn_retour != null) {
            btn_retour.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    btn_retour();
                }
            });
        }
        // Runs only after every field above is assigned, so initActivity can use any of them.
        initActivity();
    }

    /**
     * A field is overwritten only when its key is present, so missing extras keep whatever value
     * the parent already holds. With no extras bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(URL_FLUX_EXTRA)) {
                urlFlux = extras_.getString(URL_FLUX_EXTRA);
            }
            if (extras_.containsKey(PARTAGE_EXTRA)) {
                partage = extras_.getString(PARTAGE_EXTRA);
            }
            if (extras_.containsKey(RSS_LIMITE_EXTRA)) {
                rssLimite = extras_.getString(RSS_LIMITE_EXTRA);
            }
            if (extras_.containsKey(RSS_CONTENU_EXTRA)) {
                rssContenu = extras_.getString(RSS_CONTENU_EXTRA);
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
                // Read with getInt, so a value stored under this key with a different type yields
                // the default 0 instead of the stored value.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras so fields follow the new intent. Views are not looked up again and
     * initActivity is not rerun here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The parent's showDialog is handed to the main thread with no delay, so callers on background
     * threads may use it.
     */
    @Override
    protected void showDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActusActivity_.super.showDialog();
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off as showDialog, applied to hiding the dialog.
     */
    @Override
    protected void hideDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActusActivity_.super.hideDialog();
            }
        }, 0L);
    }

    /**
     * Fluent builder whose setters store extras under the keys read by injectExtras_. The
     * constructor chosen decides how startForResult launches the activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActusActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActusActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The launching context is the fragment's activity, taken at construction time.
            super(fragment.getActivity(), ActusActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActusActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch paths are tried in order: a support fragment, then a platform fragment, then an
         * Activity context. Any other context, for example a Service, falls through to plain
         * startActivity, which takes no request code, so no result is delivered back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter returns the builder itself, so calls chain, for example
         * intent(ctx).titre(t).idonglet(3).start().
         */
        public ActusActivity_.IntentBuilder_ urlFlux(String urlFlux) {
            return super.extra(URL_FLUX_EXTRA, urlFlux);
        }

        public ActusActivity_.IntentBuilder_ partage(String partage) {
            return super.extra(PARTAGE_EXTRA, partage);
        }

        public ActusActivity_.IntentBuilder_ rssLimite(String rssLimite) {
            return super.extra(RSS_LIMITE_EXTRA, rssLimite);
        }

        public ActusActivity_.IntentBuilder_ rssContenu(String rssContenu) {
            return super.extra(RSS_CONTENU_EXTRA, rssContenu);
        }

        public ActusActivity_.IntentBuilder_ titre(String titre) {
            return super.extra(TITRE_EXTRA, titre);
        }

        public ActusActivity_.IntentBuilder_ headerColor(String headerColor) {
            return super.extra(HEADER_COLOR_EXTRA, headerColor);
        }

        public ActusActivity_.IntentBuilder_ headerTextColor(String headerTextColor) {
            return super.extra(HEADER_TEXT_COLOR_EXTRA, headerTextColor);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public ActusActivity_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
