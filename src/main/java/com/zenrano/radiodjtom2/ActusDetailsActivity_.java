/*
 * Extends ActusDetailsActivity with AndroidAnnotations wiring to set up the news-detail screen.
 * Callers build the launching Intent through IntentBuilder_, whose setters store extras under the
 * same keys that injectExtras_ later copies into inherited fields. onCreate registers this
 * activity as a view listener and injects the extras before the superclass runs. setContentView
 * then fires onViewChanged, which binds the view fields, attaches click handlers and finally calls
 * initActivity. A later setIntent reads the extras into the same fields again.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActusDetailsActivity_
    extends ActusDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the IntentBuilder_ setters write the same literal strings,
     * so renaming one side alone stops that value from arriving.
     */
    public final static String DATE_FORMATTED_EXTRA = "dateFormatted";
    public final static String ITEM_EXTRA = "item";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String RSS_CONTENU_EXTRA = "rssContenu";
    public final static String HEADER_COLOR_EXTRA = "headerColor";
    public final static String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public final static String HEADER_TEXT_EXTRA = "headerText";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current static one, so the registration inside
        // init_ lands on it; the previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so notificationManager and the extras fields are already
        // filled when the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier, so views or components created later do not register on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged and thus onViewChanged; the view fields
        // stay unset until this call.
        setContentView(R.layout.activity_actus_details);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface; it returns null for ids
     * absent from the current layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, otherwise this activity would
     * not receive onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies listeners after the view is set, so the views are
     * bound again whichever overload is used.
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

    /**
     * Entry points for launching this screen; the fragment variants use the fragment's activity as
     * the context and remember the fragment for startForResult.
     */
    public static ActusDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new ActusDetailsActivity_.IntentBuilder_(context);
    }

    public static ActusDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ActusDetailsActivity_.IntentBuilder_(fragment);
    }

    public static ActusDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActusDetailsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Assigns each inherited view field from the current layout; an id missing from the layout
     * leaves that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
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
        content = ((WebView) hasViews.internalFindViewById(R.id.content));
        photo = ((ImageView) hasViews.internalFindViewById(R.id.photo));
        play = ((ImageView) hasViews.internalFindViewById(R.id.play));
        pause = ((ImageView) hasViews.internalFindViewById(R.id.pause));
        video = ((JCVideoPlayerStandard) hasViews.internalFindViewById(R.id.video));
        titleArticle = ((TextView) hasViews.internalFindViewById(R.id.titleArticle));
        date_auteur = ((TextView) hasViews.internalFindViewById(R.id.date_auteur));
        run_time = ((TextView) hasViews.internalFindViewById(R.id.run_time));
        total_time = ((TextView) hasViews.internalFindViewById(R.id.total_time));
        show_article = ((Button) hasViews.internalFindViewById(R.id.show_article));
        player_podcast = ((LinearLayout) hasViews.internalFindViewById(R.id.player_podcast));
        textArticle = ((LinearLayout) hasViews.internalFindViewById(R.id.textArticle));
        image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.image_layout));
        media_seekbar = ((SeekBar) hasViews.internalFindViewById(R.id.media_seekbar));
        header_full = ((FrameLayout) hasViews.internalFindViewById(R.id.header_full));
        // These views are only needed to attach click handlers, so they are held in locals rather
        // than fields.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
        // Listeners are attached only to views the layout contains; btn_menu and menuButton both
        // call btn_menu().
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
        // btn_flux, streamButton and btn_flux_mini all route to btn_flux().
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
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_retour();
                }

            }
            );
        }
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btn_retour();
                }

            }
            );
        }
        // Taps on show_article run show_article(), when that button exists in the layout.
        if (show_article!= null) {
            show_article.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    show_article();
                }

            }
            );
        }
        // Called last, so initActivity sees every view field and click handler already in place;
        // it runs again on each later setContentView.
        initActivity();
    }

    /**
     * Copies only the extras present in the Intent; absent keys or a null bundle leave the
     * inherited fields as they were, whether defaults or values from an earlier injection.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ITEM_EXTRA)) {
                // The value must deserialize as a HashMap; any other Serializable type under item
                // throws ClassCastException here.
                item = ((HashMap<String, Object> ) extras_.getSerializable(ITEM_EXTRA));
            }
            if (extras_.containsKey(DATE_FORMATTED_EXTRA)) {
                dateFormatted = extras_.getString(DATE_FORMATTED_EXTRA);
            }
            if (extras_.containsKey(PARTAGE_EXTRA)) {
                partage = extras_.getString(PARTAGE_EXTRA);
            }
            if (extras_.containsKey(RSS_CONTENU_EXTRA)) {
                rssContenu = extras_.getString(RSS_CONTENU_EXTRA);
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_EXTRA)) {
                headerText = extras_.getString(HEADER_TEXT_EXTRA);
            }
        }
    }

    /**
     * Re-injects the extras so the fields follow the new Intent; keys missing from it keep their
     * previous values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Adds extras to the Intent held by ActivityIntentBuilder; each setter returns the builder for
     * chaining, as in intent(ctx).item(map).headerText(t).startForResult(1).
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActusDetailsActivity_.IntentBuilder_>
    {

        /**
         * Which of these is set depends on the constructor used; both null means a launch from a
         * plain Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActusDetailsActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the launch context.
            super(fragment.getActivity(), ActusDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActusDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in priority order: support fragment, then platform fragment, then
         * Activity context, then any other Context. A builder made from a support fragment
         * therefore delivers the result to that fragment rather than to its activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity Context cannot receive results, so the screen is started
                        // plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter uses the key of the matching *_EXTRA constant, so injectExtras_ finds the
         * value.
         */
        public ActusDetailsActivity_.IntentBuilder_ item(HashMap<String, Object> item) {
            return super.extra("item", item);
        }

        public ActusDetailsActivity_.IntentBuilder_ dateFormatted(String dateFormatted) {
            return super.extra("dateFormatted", dateFormatted);
        }

        public ActusDetailsActivity_.IntentBuilder_ partage(String partage) {
            return super.extra("partage", partage);
        }

        public ActusDetailsActivity_.IntentBuilder_ rssContenu(String rssContenu) {
            return super.extra("rssContenu", rssContenu);
        }

        public ActusDetailsActivity_.IntentBuilder_ headerColor(String headerColor) {
            return super.extra("headerColor", headerColor);
        }

        public ActusDetailsActivity_.IntentBuilder_ headerTextColor(String headerTextColor) {
            return super.extra("headerTextColor", headerTextColor);
        }

        public ActusDetailsActivity_.IntentBuilder_ headerText(String headerText) {
            return super.extra("headerText", headerText);
        }

    }

}
