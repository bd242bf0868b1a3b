/*
 * Subclasses the Lecture activity to do its wiring. onCreate first copies the launching intent's
 * extras and some system services into inherited fields, then inflates activity_lecture; the
 * setContentView overrides then fire onViewChanged, which looks up every view, attaches click and
 * seek-bar listeners and finally calls initActivity. A private OnViewChangedNotifier is made the
 * current one around init_ and super.onCreate, so this instance's listener registration lands on
 * it, and the previous notifier is then restored. Several inherited UI methods are overridden to
 * post their inherited body to the main thread, and setTitrage is overridden to run on a
 * background executor. The nested IntentBuilder_ builds launch intents under the same extra keys
 * that injectExtras_ reads back.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Lecture_
    extends Lecture
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back into inherited fields of matching names; changing a key on only one side leaves that
     * field at its prior value without any error.
     */
    public final static String ACHAT_OPTION_EXTRA = "achatOption";
    public final static String PHONE_NUMBER_EXTRA = "phoneNumber";
    public final static String SMS_OPTION_EXTRA = "smsOption";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String SLIDER_COLOR_EXTRA = "sliderColor";
    public final static String FOND_TITRAGE_EXTRA = "fondTitrage";
    public final static String BACKGROUNDIPHONE5APPFIELD_EXTRA = "backgroundiphone5appfield";
    public final static String ITUNES_ID_EXTRA = "itunesId";
    public final static String POCHETTE_EXTRA = "pochette";
    public final static String SMS_NUMBER_EXTRA = "smsNumber";
    public final static String BOUTON_PLAY_EXTRA = "boutonPlay";
    public final static String BOTTOM_COLOR_EXTRA = "bottomColor";
    public final static String IDONGLET_EXTRA = "idonglet";
    public final static String THEME_EXTRA = "theme";
    public final static String CALL_OPTION_EXTRA = "callOption";
    public final static String EMAIL_ADDRESS_EXTRA = "emailAddress";
    public final static String MARQUE_BLANCHE_OPTION_EXTRA = "marqueBlancheOption";
    public final static String ARTIST_LABEL_COLOR_EXTRA = "artistLabelColor";
    public final static String BACKGROUNDAPPFIELD_EXTRA = "backgroundappfield";
    public final static String LOGOAPPFIELD_EXTRA = "logoappfield";
    public final static String TITLE_LABEL_COLOR_EXTRA = "titleLabelColor";
    public final static String POCHETTEDEFAUT_EXTRA = "pochettedefaut";
    public final static String EMAIL_OPTION_EXTRA = "emailOption";
    public final static String AUTO_PLAY_EXTRA = "autoPlay";
    public final static String BACKGROUND_COLOR_EXTRA = "backgroundColor";
    public final static String NOM_COLOR_EXTRA = "nomColor";
    /**
     * Holds the listeners registered during init_ and fires onViewChanged whenever one of the
     * setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this swap has to
        // come before init_ for this activity's own notifier to receive the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the system services and intent extras are already
        // in their fields when the inherited onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so that later registrations made elsewhere don't attach
        // to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are only assigned from this call on, because inflating triggers
        // onViewChanged; it comes after super.onCreate, so initActivity runs after the inherited
        // onCreate has finished.
        setContentView(R.layout.activity_lecture);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged resolve ids through the HasViews interface against this activity's
        // own content; findViewById returns null for an id that is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with the notifier swapped in by onCreate, making onViewChanged
        // its callback for every later setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetches the services used by inherited code; the audio service is taken from the
        // application context rather than from the activity itself.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Extras are copied here, before super.onCreate, so the inherited code sees the intent's
        // values from its first line.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies only after the layout is set, so lookups run
        // against the new hierarchy; any later setContentView call repeats all view binding,
        // listener setup and initActivity.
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
     * Entry points for launching this activity; each returns a builder whose setters use the keys
     * above, and the fragment variants make startForResult deliver the result to that fragment.
     */
    public static Lecture_.IntentBuilder_ intent(Context context) {
        return new Lecture_.IntentBuilder_(context);
    }

    public static Lecture_.IntentBuilder_ intent(Fragment fragment) {
        return new Lecture_.IntentBuilder_(fragment);
    }

    public static Lecture_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new Lecture_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds every view field by id and then attaches listeners; each listener is attached only
     * when its view was found, so a layout without a given button leaves that action unwired
     * instead of crashing.
     */
    public void onViewChanged(HasViews hasViews) {
        drawer_layout = hasViews.internalFindViewById(R.id.drawer_layout);
        content_frame = hasViews.internalFindViewById(R.id.content_frame);
        left_view = hasViews.internalFindViewById(R.id.left_view);
        right_view = hasViews.internalFindViewById(R.id.right_view);
        // Fields that need a concrete widget type are cast here; if a layout holds a view of
        // another class under one of these ids, binding throws ClassCastException when the layout
        // is set.
        mainLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.mainLayout));
        background_image_menu = hasViews.internalFindViewById(R.id.background_image_menu);
        background_image_flux = hasViews.internalFindViewById(R.id.background_image_flux);
        menu_liste = ((ListView) hasViews.internalFindViewById(R.id.menu_liste));
        flux_liste = ((ListView) hasViews.internalFindViewById(R.id.flux_liste));
        logo_menu = ((ImageView) hasViews.internalFindViewById(R.id.logo_menu));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        nomflux = ((TextView) hasViews.internalFindViewById(R.id.nomflux));
        artiste = ((TextView) hasViews.internalFindViewById(R.id.artiste));
        titre = ((TextView) hasViews.internalFindViewById(R.id.titre));
        pochetteview = ((ImageView) hasViews.internalFindViewById(R.id.pochetteview));
        background_color = hasViews.internalFindViewById(R.id.background_color);
        background_image = hasViews.internalFindViewById(R.id.background_image);
        pochettecontainer = hasViews.internalFindViewById(R.id.pochettecontainer);
        layout_contact_noflux = hasViews.internalFindViewById(R.id.layout_contact_noflux);
        layout_contact_flux = hasViews.internalFindViewById(R.id.layout_contact_flux);
        bottom_color = hasViews.internalFindViewById(R.id.bottom_color);
        logo_layout = hasViews.internalFindViewById(R.id.logo_layout);
        volume = ((SeekBar) hasViews.internalFindViewById(R.id.volume));
        layout_titrage = hasViews.internalFindViewById(R.id.layout_titrage);
        loader = ((ProgressBar) hasViews.internalFindViewById(R.id.loader));
        btn_partager = ((ImageButton) hasViews.internalFindViewById(R.id.btn_partager));
        btn_achat = ((ImageButton) hasViews.internalFindViewById(R.id.btn_achat));
        btn_play = ((ImageButton) hasViews.internalFindViewById(R.id.btn_play));
        btn_vide = ((ImageButton) hasViews.internalFindViewById(R.id.btn_vide));
        btn_appeler = ((ImageButton) hasViews.internalFindViewById(R.id.btn_appeler));
        btn_envoyer_sms = ((ImageButton) hasViews.internalFindViewById(R.id.btn_envoyer_sms));
        btn_envoyer_email = ((ImageButton) hasViews.internalFindViewById(R.id.btn_envoyer_email));
        btn_appeler_mini = ((ImageButton) hasViews.internalFindViewById(R.id.btn_appeler_mini));
        btn_envoyer_sms_mini = ((ImageButton) hasViews.internalFindViewById(R.id.btn_envoyer_sms_mini));
        btn_envoyer_email_mini = ((ImageButton) hasViews.internalFindViewById(R.id.btn_envoyer_email_mini));
        btn_flux_mini = ((ImageButton) hasViews.internalFindViewById(R.id.btn_flux_mini));
        btn_zenrano_infos = ((ImageButton) hasViews.internalFindViewById(R.id.btn_zenrano_infos));
        bouton_hd = ((ImageButton) hasViews.internalFindViewById(R.id.bouton_hd));
        // These four views are looked up only to attach listeners and are not kept in fields.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        // btn_menu and menuButton both lead to the same btn_menu handler, and btn_flux,
        // streamButton and btn_flux_mini all lead to btn_flux, so either of two layouts can
        // provide the control.
        if (view_btn_menu!= null) {
            view_btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lecture_.this is needed because, inside the anonymous listener, this refers
                    // to the listener and not to the activity.
                    Lecture_.this.btn_menu();
                }
            });
        }
        if (view_menuButton!= null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_menu();
                }
            });
        }
        if (view_btn_flux!= null) {
            view_btn_flux.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_flux();
                }
            });
        }
        if (view_streamButton!= null) {
            view_streamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_flux();
                }
            });
        }
        if (btn_flux_mini!= null) {
            btn_flux_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_flux();
                }
            });
        }
        // The click goes through this class's btn_play override, so the inherited body is posted
        // to the main thread and not run inside the click callback.
        if (btn_play!= null) {
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_play();
                }
            });
        }
        if (btn_vide!= null) {
            btn_vide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_vide();
                }
            });
        }
        if (bouton_hd!= null) {
            bouton_hd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.bouton_hd();
                }
            });
        }
        if (btn_zenrano_infos!= null) {
            btn_zenrano_infos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_zenrano_infos();
                }
            });
        }
        if (btn_partager!= null) {
            btn_partager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_partager();
                }
            });
        }
        // Both the full and the mini SMS buttons call sendSMS; the email and call pairs below
        // follow the same pattern.
        if (btn_envoyer_sms!= null) {
            btn_envoyer_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendSMS();
                }
            });
        }
        if (btn_envoyer_sms_mini!= null) {
            btn_envoyer_sms_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendSMS();
                }
            });
        }
        if (btn_envoyer_email!= null) {
            btn_envoyer_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendMail();
                }
            });
        }
        if (btn_envoyer_email_mini!= null) {
            btn_envoyer_email_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendMail();
                }
            });
        }
        if (btn_appeler!= null) {
            btn_appeler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendCall();
                }
            });
        }
        if (btn_appeler_mini!= null) {
            btn_appeler_mini.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.sendCall();
                }
            });
        }
        if (btn_achat!= null) {
            btn_achat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Lecture_.this.btn_achat();
                }
            });
        }
        // Only progress changes are forwarded, as the SeekBar and its new value; the fromUser flag
        // is dropped, so programmatic setProgress calls also reach onProgressChangeOnSeekBar.
        // Touch start and stop do nothing.
        if (volume!= null) {
            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    Lecture_.this.onProgressChangeOnSeekBar(seekBar, i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Called last, once every field is bound and every listener attached, so the inherited
        // setup can use them; because it sits inside onViewChanged, it runs again on each
        // setContentView call.
        initActivity();
    }

    /**
     * Copies each extra that is present into its inherited field; a missing key leaves the field
     * at its current value, so a newer intent without a key does not clear an older value. A null
     * bundle skips everything. All values are read as strings except idonglet, which is read as an
     * int; for example, an intent built with idonglet(3) sets idonglet to 3.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent started with no extras at all yields a null bundle, and then every field keeps
        // its default.
        if (extras_!= null) {
            if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
                backgroundColor = extras_.getString(BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME_EXTRA)) {
                theme = extras_.getString(THEME_EXTRA);
            }
            if (extras_.containsKey(POCHETTEDEFAUT_EXTRA)) {
                pochettedefaut = extras_.getString(POCHETTEDEFAUT_EXTRA);
            }
            if (extras_.containsKey(NOM_COLOR_EXTRA)) {
                nomColor = extras_.getString(NOM_COLOR_EXTRA);
            }
            if (extras_.containsKey(FOND_TITRAGE_EXTRA)) {
                fondTitrage = extras_.getString(FOND_TITRAGE_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDAPPFIELD_EXTRA)) {
                backgroundappfield = extras_.getString(BACKGROUNDAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDIPHONE5APPFIELD_EXTRA)) {
                backgroundiphone5appfield = extras_.getString(BACKGROUNDIPHONE5APPFIELD_EXTRA);
            }
            if (extras_.containsKey(BOTTOM_COLOR_EXTRA)) {
                bottomColor = extras_.getString(BOTTOM_COLOR_EXTRA);
            }
            if (extras_.containsKey(ARTIST_LABEL_COLOR_EXTRA)) {
                artistLabelColor = extras_.getString(ARTIST_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(TITLE_LABEL_COLOR_EXTRA)) {
                titleLabelColor = extras_.getString(TITLE_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(SLIDER_COLOR_EXTRA)) {
                sliderColor = extras_.getString(SLIDER_COLOR_EXTRA);
            }
            if (extras_.containsKey(BOUTON_PLAY_EXTRA)) {
                boutonPlay = extras_.getString(BOUTON_PLAY_EXTRA);
            }
            if (extras_.containsKey(LOGOAPPFIELD_EXTRA)) {
                logoappfield = extras_.getString(LOGOAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(MARQUE_BLANCHE_OPTION_EXTRA)) {
                marqueBlancheOption = extras_.getString(MARQUE_BLANCHE_OPTION_EXTRA);
            }
            if (extras_.containsKey(CALL_OPTION_EXTRA)) {
                callOption = extras_.getString(CALL_OPTION_EXTRA);
            }
            if (extras_.containsKey(SMS_OPTION_EXTRA)) {
                smsOption = extras_.getString(SMS_OPTION_EXTRA);
            }
            if (extras_.containsKey(EMAIL_OPTION_EXTRA)) {
                emailOption = extras_.getString(EMAIL_OPTION_EXTRA);
            }
            if (extras_.containsKey(PARTAGE_EXTRA)) {
                partage = extras_.getString(PARTAGE_EXTRA);
            }
            if (extras_.containsKey(ACHAT_OPTION_EXTRA)) {
                achatOption = extras_.getString(ACHAT_OPTION_EXTRA);
            }
            if (extras_.containsKey(PHONE_NUMBER_EXTRA)) {
                phoneNumber = extras_.getString(PHONE_NUMBER_EXTRA);
            }
            if (extras_.containsKey(EMAIL_ADDRESS_EXTRA)) {
                emailAddress = extras_.getString(EMAIL_ADDRESS_EXTRA);
            }
            if (extras_.containsKey(SMS_NUMBER_EXTRA)) {
                smsNumber = extras_.getString(SMS_NUMBER_EXTRA);
            }
            if (extras_.containsKey(ITUNES_ID_EXTRA)) {
                itunesId = extras_.getString(ITUNES_ID_EXTRA);
            }
            if (extras_.containsKey(AUTO_PLAY_EXTRA)) {
                autoPlay = extras_.getString(AUTO_PLAY_EXTRA);
            }
            if (extras_.containsKey(POCHETTE_EXTRA)) {
                pochette = extras_.getString(POCHETTE_EXTRA);
            }
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                // Bundle returns 0 from getInt, and null from getString, when a key was stored
                // under a different type, so a type mismatch on the writing side shows up here as
                // a default value.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the activity's intent is replaced, so the fields track the newest
     * intent; only the keys present in that intent overwrite earlier values, and nothing here
     * applies them to the views.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Callers may invoke this from any thread; the inherited body is posted to the main thread
     * with zero delay, so it runs on a later main-thread turn and not before this method returns.
     */
    @Override
    protected void disableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Lecture_.super reaches the inherited implementation from inside the Runnable;
                // calling the plain method name here would enter this override again and post
                // itself endlessly.
                Lecture_.super.disableBtnAchat();
            }
        }
        , 0);
    }

    /**
     * Same main-thread posting as disableBtnAchat; the two calls run in the order they were
     * posted.
     */
    @Override
    protected void enableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.enableBtnAchat();
            }
        }
        , 0);
    }

    /**
     * Posts the inherited body to the main thread, like the purchase-button pair above.
     */
    @Override
    protected void disableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.disableBtnPartage();
            }
        }
        , 0);
    }

    /**
     * Posts the inherited body to the main thread; a disable posted before an enable is applied
     * first.
     */
    @Override
    protected void enableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.enableBtnPartage();
            }
        }
        , 0);
    }

    /**
     * Posts the inherited cover update to the main thread, so it can be requested from background
     * code without touching views off that thread.
     */
    @Override
    protected void changePochetteCourante() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.changePochetteCourante();
            }
        }
        , 0);
    }

    /**
     * Posts the inherited default-cover update to the main thread, so it is ordered with
     * changePochetteCourante by posting order.
     */
    @Override
    protected void setPochetteDefaut() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.setPochetteDefaut();
            }
        }
        , 0);
    }

    /**
     * Posts the inherited title update to the main thread in the same way.
     */
    @Override
    protected void changeTitreCourant() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.changeTitreCourant();
            }
        }
        , 0);
    }

    /**
     * The click listener and every other caller go through this posting, so the handler's effect
     * is always deferred to a later main-thread turn.
     */
    @Override
    protected void btn_play() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.btn_play();
            }
        }
        , 0);
    }

    /**
     * Wired to the btn_vide click listener; the inherited body runs on the main thread after being
     * posted.
     */
    @Override
    protected void btn_vide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Lecture_.super.btn_vide();
            }
        }
        , 0);
    }

    /**
     * Runs the inherited body on the AndroidAnnotations background executor instead of the calling
     * thread, capturing the song through the final parameter. The method returns at once, before
     * the work is done.
     */
    @Override
    protected void setTitrage(final Song new_titrage) {
        // A delay of 0L submits the task right away instead of scheduling it for later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                // Any Throwable from the inherited body goes to the default uncaught-exception
                // handler for the worker thread, so a failure is reported like a crash instead of
                // being lost inside the executor.
                try {
                    // Lecture_.super selects the inherited method; the unqualified name would call
                    // this override again and queue the work a second time.
                    Lecture_.super.setTitrage(new_titrage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for intents that target this activity; each setter stores one value under its
     * key and returns the builder, and startForResult launches from whichever kind of caller was
     * given.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Lecture_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; startForResult checks them
         * to return the result to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Lecture_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment should
            // already be attached when the builder is created.
            super(fragment.getActivity(), Lecture_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), Lecture_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, an Activity
         * context, then a plain context. A plain context cannot receive results, so requestCode is
         * dropped there; for example, intent(getApplicationContext()).startForResult(1) just
         * starts the activity. The support-fragment branch passes no options, unlike the other
         * three.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        // A context that is not an Activity starts the activity without a result
                        // callback.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the launching context, so the caller can chain a
            // transition animation onto it.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter is the writing side of one key that injectExtras_ reads back; its parameter
         * type must match the getter used there, which is String for all keys except idonglet.
         */
        public Lecture_.IntentBuilder_ backgroundColor(String backgroundColor) {
            return super.extra(BACKGROUND_COLOR_EXTRA, backgroundColor);
        }

        public Lecture_.IntentBuilder_ theme(String theme) {
            return super.extra(THEME_EXTRA, theme);
        }

        public Lecture_.IntentBuilder_ pochettedefaut(String pochettedefaut) {
            return super.extra(POCHETTEDEFAUT_EXTRA, pochettedefaut);
        }

        public Lecture_.IntentBuilder_ nomColor(String nomColor) {
            return super.extra(NOM_COLOR_EXTRA, nomColor);
        }

        public Lecture_.IntentBuilder_ fondTitrage(String fondTitrage) {
            return super.extra(FOND_TITRAGE_EXTRA, fondTitrage);
        }

        /**
         * The value is stored under BACKGROUNDAPPFIELD_EXTRA and ends up in the backgroundappfield
         * field when the activity starts.
         */
        public Lecture_.IntentBuilder_ backgroundappfield(String backgroundappfield) {
            return super.extra(BACKGROUNDAPPFIELD_EXTRA, backgroundappfield);
        }

        public Lecture_.IntentBuilder_ backgroundiphone5appfield(String backgroundiphone5appfield) {
            return super.extra(BACKGROUNDIPHONE5APPFIELD_EXTRA, backgroundiphone5appfield);
        }

        public Lecture_.IntentBuilder_ bottomColor(String bottomColor) {
            return super.extra(BOTTOM_COLOR_EXTRA, bottomColor);
        }

        public Lecture_.IntentBuilder_ artistLabelColor(String artistLabelColor) {
            return super.extra(ARTIST_LABEL_COLOR_EXTRA, artistLabelColor);
        }

        public Lecture_.IntentBuilder_ titleLabelColor(String titleLabelColor) {
            return super.extra(TITLE_LABEL_COLOR_EXTRA, titleLabelColor);
        }

        public Lecture_.IntentBuilder_ sliderColor(String sliderColor) {
            return super.extra(SLIDER_COLOR_EXTRA, sliderColor);
        }

        public Lecture_.IntentBuilder_ boutonPlay(String boutonPlay) {
            return super.extra(BOUTON_PLAY_EXTRA, boutonPlay);
        }

        public Lecture_.IntentBuilder_ logoappfield(String logoappfield) {
            return super.extra(LOGOAPPFIELD_EXTRA, logoappfield);
        }

        public Lecture_.IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            return super.extra(MARQUE_BLANCHE_OPTION_EXTRA, marqueBlancheOption);
        }

        /**
         * The call, SMS and email option setters pair with the phoneNumber, smsNumber and
         * emailAddress setters below; each is read back on its own, and a missing key leaves its
         * field unset.
         */
        public Lecture_.IntentBuilder_ callOption(String callOption) {
            return super.extra(CALL_OPTION_EXTRA, callOption);
        }

        public Lecture_.IntentBuilder_ smsOption(String smsOption) {
            return super.extra(SMS_OPTION_EXTRA, smsOption);
        }

        public Lecture_.IntentBuilder_ emailOption(String emailOption) {
            return super.extra(EMAIL_OPTION_EXTRA, emailOption);
        }

        public Lecture_.IntentBuilder_ partage(String partage) {
            return super.extra(PARTAGE_EXTRA, partage);
        }

        public Lecture_.IntentBuilder_ achatOption(String achatOption) {
            return super.extra(ACHAT_OPTION_EXTRA, achatOption);
        }

        public Lecture_.IntentBuilder_ phoneNumber(String phoneNumber) {
            return super.extra(PHONE_NUMBER_EXTRA, phoneNumber);
        }

        public Lecture_.IntentBuilder_ emailAddress(String emailAddress) {
            return super.extra(EMAIL_ADDRESS_EXTRA, emailAddress);
        }

        public Lecture_.IntentBuilder_ smsNumber(String smsNumber) {
            return super.extra(SMS_NUMBER_EXTRA, smsNumber);
        }

        public Lecture_.IntentBuilder_ itunesId(String itunesId) {
            return super.extra(ITUNES_ID_EXTRA, itunesId);
        }

        public Lecture_.IntentBuilder_ autoPlay(String autoPlay) {
            return super.extra(AUTO_PLAY_EXTRA, autoPlay);
        }

        public Lecture_.IntentBuilder_ pochette(String pochette) {
            return super.extra(POCHETTE_EXTRA, pochette);
        }

        /**
         * The only int extra; injectExtras_ reads it with getInt, so a value stored under this key
         * with another type would come back as 0.
         */
        public Lecture_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
