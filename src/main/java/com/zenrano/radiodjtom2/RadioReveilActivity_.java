/*
 * Subclasses RadioReveilActivity to inject its extras, services and views, and to start it through
 * a builder. onCreate installs this instance's OnViewChangedNotifier, runs init_ to register as a
 * listener, fetch system services and copy extras into fields, calls super.onCreate, restores the
 * previous notifier and then sets the layout. Every setContentView override notifies listeners, so
 * onViewChanged binds all view fields, attaches click handlers and calls initActivity.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, and starts the screen from a
 * Context, a Fragment or a support Fragment.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class RadioReveilActivity_
    extends RadioReveilActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys written by IntentBuilder_ and read by injectExtras_; both sides use these
     * constants, so a key changed here stays consistent between them.
     */
    public static final String BACKGROUNDREVEILAPPFIELD_EXTRA = "backgroundreveilappfield";
    public static final String BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA = "backgroundreveiliphone5appfield";
    public static final String BACKGROUND_COLOR_EXTRA = "backgroundColor";
    public static final String HEADER_COLOR_EXTRA = "headerColor";
    public static final String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public static final String IDONGLET_EXTRA = "idonglet";
    public static final String TITRE_EXTRA = "titre";
    /**
     * Collects the listeners registered while this instance's onCreate runs, and is notified on
     * each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current and returns the previous one, so the
        // registerOnViewChangedListener call inside init_ lands in onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so extras and system services are already in their
        // fields when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other objects out of this
        // instance's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate; this call triggers onViewChanged, so the
        // view fields stay null until this point.
        setContentView(R.layout.activity_radio_reveil);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong class raises ClassCastException where
        // onViewChanged casts the result, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the inherited notificationManager field.
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        layoutInflaterService = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change binds all view fields again, attaches the click handlers again and
        // calls initActivity again through onViewChanged.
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
     * Three factories, one per starting point; the Fragment variants let startForResult launch
     * from that fragment.
     */
    public static RadioReveilActivity_.IntentBuilder_ intent(android.content.Context context) {
        return new RadioReveilActivity_.IntentBuilder_(context);
    }

    public static RadioReveilActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RadioReveilActivity_.IntentBuilder_(fragment);
    }

    public static RadioReveilActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RadioReveilActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null here rather than raising an error; the binding also
        // covers fields declared in parent classes, such as the drawer and header views.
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
        bgreveil = ((LinearLayout) hasViews.internalFindViewById(R.id.bgreveil));
        j_lun = ((TextView) hasViews.internalFindViewById(R.id.j_lun));
        j_mar = ((TextView) hasViews.internalFindViewById(R.id.j_mar));
        j_mer = ((TextView) hasViews.internalFindViewById(R.id.j_mer));
        j_jeu = ((TextView) hasViews.internalFindViewById(R.id.j_jeu));
        j_ven = ((TextView) hasViews.internalFindViewById(R.id.j_ven));
        j_sam = ((TextView) hasViews.internalFindViewById(R.id.j_sam));
        j_dim = ((TextView) hasViews.internalFindViewById(R.id.j_dim));
        heure1 = ((TextView) hasViews.internalFindViewById(R.id.heure1));
        min1 = ((TextView) hasViews.internalFindViewById(R.id.min1));
        sec1 = ((TextView) hasViews.internalFindViewById(R.id.sec1));
        point1 = ((TextView) hasViews.internalFindViewById(R.id.point1));
        point11 = ((TextView) hasViews.internalFindViewById(R.id.point11));
        heure2 = ((TextView) hasViews.internalFindViewById(R.id.heure2));
        min2 = ((TextView) hasViews.internalFindViewById(R.id.min2));
        sec2 = ((TextView) hasViews.internalFindViewById(R.id.sec2));
        point2 = ((TextView) hasViews.internalFindViewById(R.id.point2));
        point22 = ((TextView) hasViews.internalFindViewById(R.id.point22));
        {
            // Each handler is attached only if its view exists in the current layout, so a layout
            // may omit any of these buttons.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_menu();
                    }

                });
            }
        }
        {
            // menuButton shares btn_menu's action; both call btn_menu().
            View view = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_menu();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_flux);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            // btn_flux, streamButton and btn_flux_mini all call btn_flux().
            View view = hasViews.internalFindViewById(R.id.streamButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_flux_mini);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_flux();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_retour);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        RadioReveilActivity_.this.btn_retour();
                    }

                });
            }
        }
        // Called last, after every field and handler above is in place, so code reached from
        // initActivity can rely on them.
        initActivity();
    }

    private void injectExtras_() {
        // With no extras bundle, every field keeps its current value: null strings and 0 for
        // idonglet on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present are copied, so after setIntent a key missing from the new
            // intent leaves the old value in place.
            if (extras_.containsKey(TITRE_EXTRA)) {
                titre = extras_.getString(TITRE_EXTRA);
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
                backgroundColor = extras_.getString(BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDREVEILAPPFIELD_EXTRA)) {
                backgroundreveilappfield = extras_.getString(BACKGROUNDREVEILAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA)) {
                backgroundreveiliphone5appfield = extras_.getString(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA);
            }
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a value that is not an int.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so the fields match the intent passed to setIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RadioReveilActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor built this builder, and it decides
         * how startForResult launches.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, RadioReveilActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context.
            super(fragment.getActivity(), RadioReveilActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RadioReveilActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then framework fragment, then an Activity
            // context; on this first path lastOptions is not passed.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive results, so the else branch
                    // starts the activity and requestCode goes unused.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned from every branch, built with the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its matching constant and returns the builder so
         * calls chain, for example intent(ctx).titre(t).idonglet(2).
         */
        public RadioReveilActivity_.IntentBuilder_ titre(String titre) {
            return super.extra(TITRE_EXTRA, titre);
        }

        public RadioReveilActivity_.IntentBuilder_ headerColor(String headerColor) {
            return super.extra(HEADER_COLOR_EXTRA, headerColor);
        }

        public RadioReveilActivity_.IntentBuilder_ headerTextColor(String headerTextColor) {
            return super.extra(HEADER_TEXT_COLOR_EXTRA, headerTextColor);
        }

        public RadioReveilActivity_.IntentBuilder_ backgroundColor(String backgroundColor) {
            return super.extra(BACKGROUND_COLOR_EXTRA, backgroundColor);
        }

        public RadioReveilActivity_.IntentBuilder_ backgroundreveilappfield(String backgroundreveilappfield) {
            return super.extra(BACKGROUNDREVEILAPPFIELD_EXTRA, backgroundreveilappfield);
        }

        public RadioReveilActivity_.IntentBuilder_ backgroundreveiliphone5appfield(String backgroundreveiliphone5appfield) {
            return super.extra(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA, backgroundreveiliphone5appfield);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public RadioReveilActivity_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
