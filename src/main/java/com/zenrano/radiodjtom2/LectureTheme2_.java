/*
 * Extends LectureTheme2 to set up the player screen. On creation it looks up system services,
 * copies intent extras into inherited fields and inflates the layout; the layout change then binds
 * view fields and click and seek listeners before initActivity runs. A per-instance
 * OnViewChangedNotifier links every setContentView call to onViewChanged, so the view fields
 * always point at the current hierarchy. Several inherited methods are overridden to change the
 * thread they run on: UI work is posted to the main thread through UiThreadExecutor, while
 * setTitrage and makeCover run on BackgroundExecutor threads. The nested IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads, so launching and reading stay in step.
 */
package com.zenrano.radiodjtom2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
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

public final class LectureTheme2_
    extends LectureTheme2
    implements HasViews, OnViewChangedListener
{

    /**
     * Each key is used twice: once by an IntentBuilder_ setter to write the extra, and once by
     * injectExtras_ to read it back. Changing a value keeps those two in step, but any sender that
     * puts the old string by hand will no longer be read.
     */
    public static final String THEME_EXTRA = "theme";
    public static final String NOM_COLOR_EXTRA = "nomColor";
    public static final String SHOW_BLURRED_COVER_EXTRA = "showBlurredCover";
    public static final String FOND_TITRAGE_EXTRA = "fondTitrage";
    public static final String BACKGROUNDAPPFIELD_EXTRA = "backgroundappfield";
    public static final String BACKGROUNDIPHONE5APPFIELD_EXTRA = "backgroundiphone5appfield";
    public static final String AUTO_PLAY_EXTRA = "autoPlay";
    public static final String CALL_OPTION_EXTRA = "callOption";
    public static final String SMS_OPTION_EXTRA = "smsOption";
    public static final String EMAIL_OPTION_EXTRA = "emailOption";
    public static final String PARTAGE_EXTRA = "partage";
    public static final String ACHAT_OPTION_EXTRA = "achatOption";
    public static final String MARQUE_BLANCHE_OPTION_EXTRA = "marqueBlancheOption";
    public static final String POCHETTEDEFAUT_EXTRA = "pochettedefaut";
    public static final String BOUTON_PLAY_EXTRA = "boutonPlay";
    public static final String BOUTON_PLAY_THEME2_EXTRA = "boutonPlayTheme2";
    public static final String SLIDER_COLOR_EXTRA = "sliderColor";
    public static final String ARTIST_LABEL_COLOR_EXTRA = "artistLabelColor";
    public static final String TITLE_LABEL_COLOR_EXTRA = "titleLabelColor";
    public static final String BOTTOM_COLOR_EXTRA = "bottomColor";
    public static final String BACKGROUND_COLOR_EXTRA = "backgroundColor";
    public static final String POCHETTE_EXTRA = "pochette";
    public static final String PHONE_NUMBER_EXTRA = "phoneNumber";
    public static final String EMAIL_ADDRESS_EXTRA = "emailAddress";
    public static final String SMS_NUMBER_EXTRA = "smsNumber";
    public static final String ITUNES_ID_EXTRA = "itunesId";
    public static final String IDONGLET_EXTRA = "idonglet";
    public static final String NOM_RADIO_EXTRA = "nomRadio";
    /**
     * Belongs to this instance only. init_ registers the activity on it, and each setContentView
     * override calls notifyViewChanged, which calls back into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped to this instance's one so that
        // registerOnViewChangedListener in init_ attaches to it. It is restored right after
        // super.onCreate, so listeners registered later elsewhere do not land on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the services and extras are already in the inherited
        // fields when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate. The overridden setContentView fires onViewChanged, which
        // binds the views and ends with initActivity, so initActivity only runs once the views
        // exist.
        setContentView(R.layout.activity_lecture_theme2);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current; because of the swap in onCreate, that is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = (android.app.NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the audio manager from the application context rather than the activity. The
        // volume SeekBar handler in the parent class presumably uses it.
        audioManager = ((AudioManager) getApplicationContext().getSystemService(android.content.Context.AUDIO_SERVICE));
        notificationManager = ((android.app.NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        telephonyManager = ((TelephonyManager) getSystemService(android.content.Context.TELEPHONY_SERVICE));
        // Extras are read last in init_, after the services, and are read again whenever setIntent
        // is called.
        injectExtras_();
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

    public static LectureTheme2_.IntentBuilder_ intent(Context context) {
        return new LectureTheme2_.IntentBuilder_(context);
    }

    public static LectureTheme2_.IntentBuilder_ intent(Fragment fragment) {
        return new LectureTheme2_.IntentBuilder_(fragment);
    }

    public static LectureTheme2_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LectureTheme2_.IntentBuilder_(supportFragment);
    }

    /**
     * Fills the inherited view fields from the current layout. A view of an unexpected class under
     * one of these ids throws ClassCastException at the cast. A missing id leaves the field null,
     * and its listener is then skipped.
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
        artiste = ((TextView) hasViews.internalFindViewById(R.id.artiste));
        titre = ((TextView) hasViews.internalFindViewById(R.id.titre));
        pochetteview = ((RoundedImageView) hasViews.internalFindViewById(R.id.pochetteview));
        background_color = ((LinearLayout) hasViews.internalFindViewById(R.id.background_color));
        btn_actions = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_actions));
        layout_titre_en_cours = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_titre_en_cours));
        flux_t2_nologo = ((LinearLayout) hasViews.internalFindViewById(R.id.flux_t2_nologo));
        flux_t2_logo = ((LinearLayout) hasViews.internalFindViewById(R.id.flux_t2_logo));
        volume = ((SeekBar) hasViews.internalFindViewById(R.id.volume));
        chargement_cover = hasViews.internalFindViewById(R.id.chargement_cover);
        separator1 = hasViews.internalFindViewById(R.id.separator1);
        layout_titrage = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_titrage));
        background_image = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image));
        pochette_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.pochette_layout));
        loader = ((ProgressBar) hasViews.internalFindViewById(R.id.loader));
        btn_play = ((ImageButton) hasViews.internalFindViewById(R.id.btn_play));
        btn_zenrano_infos = ((ImageButton) hasViews.internalFindViewById(R.id.btn_zenrano_infos));
        bouton_hd = ((ImageButton) hasViews.internalFindViewById(R.id.bouton_hd));
        btn_flux = ((ImageView) hasViews.internalFindViewById(R.id.btn_flux));
        // These four views are only needed to attach listeners, so they are kept as locals instead
        // of fields.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        View view_streamButton = hasViews.internalFindViewById(R.id.streamButton);
        View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
        // Two views, btn_menu and menuButton, both lead to btn_menu(). Three views, btn_flux,
        // streamButton and btn_flux_mini, all lead to btn_flux().
        if (view_btn_menu!= null) {
            view_btn_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_menu();
                }

            }
            );
        }
        if (view_menuButton!= null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_menu();
                }

            }
            );
        }
        if (btn_flux!= null) {
            btn_flux.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_flux();
                }

            }
            );
        }
        if (view_streamButton!= null) {
            view_streamButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_flux();
                }

            }
            );
        }
        if (view_btn_flux_mini!= null) {
            view_btn_flux_mini.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_flux();
                }

            }
            );
        }
        if (btn_play!= null) {
            btn_play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Runs on the main thread, but btn_play is overridden below to post the
                    // parent's work again, so the real handling happens on a later pass of the
                    // main loop.
                    LectureTheme2_.this.btn_play();
                }

            }
            );
        }
        if (bouton_hd!= null) {
            bouton_hd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.bouton_hd();
                }

            }
            );
        }
        if (btn_zenrano_infos!= null) {
            btn_zenrano_infos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_zenrano_infos();
                }

            }
            );
        }
        if (volume!= null) {
            // Only onProgressChanged is forwarded. fromUser is passed on so the parent can tell a
            // drag by the user from a change made in code.
            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LectureTheme2_.this.onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                }

            }
            );
        }
        // Called last, after every field and listener is set, so initActivity can rely on them. It
        // runs again on each later setContentView.
        initActivity();
    }

    /**
     * Copies launch extras into the inherited fields. Each key is checked with containsKey, so a
     * missing key leaves the field's current value untouched, and a null extras bundle changes
     * nothing. If a key is present with a value of another type, Bundle.getString returns null and
     * getInt returns 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
                backgroundColor = extras_.getString(BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(NOM_RADIO_EXTRA)) {
                nomRadio = extras_.getString(NOM_RADIO_EXTRA);
            }
            if (extras_.containsKey(NOM_COLOR_EXTRA)) {
                nomColor = extras_.getString(NOM_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME_EXTRA)) {
                theme = extras_.getString(THEME_EXTRA);
            }
            if (extras_.containsKey(SHOW_BLURRED_COVER_EXTRA)) {
                showBlurredCover = extras_.getString(SHOW_BLURRED_COVER_EXTRA);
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
            if (extras_.containsKey(BOUTON_PLAY_THEME2_EXTRA)) {
                boutonPlayTheme2 = extras_.getString(BOUTON_PLAY_THEME2_EXTRA);
            }
            if (extras_.containsKey(POCHETTEDEFAUT_EXTRA)) {
                pochettedefaut = extras_.getString(POCHETTEDEFAUT_EXTRA);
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
                // The only int extra. If the sender puts it as a String, getInt yields 0 instead
                // of the intended tab value.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void disableBtnAchat() {
        // Posts the parent's disableBtnAchat to the main thread with no delay. The caller returns
        // before the button state changes, and the method can be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.disableBtnAchat();
            }

        }
        , 0);
    }

    @Override
    protected void enableBtnAchat() {
        // Same main-thread posting as disableBtnAchat. If an enable and a disable are both posted,
        // they apply in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.enableBtnAchat();
            }

        }
        , 0);
    }

    @Override
    protected void disableBtnPartage() {
        // Posts the parent's disableBtnPartage to the main thread, so the state change is applied
        // after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.disableBtnPartage();
            }

        }
        , 0);
    }

    @Override
    protected void enableBtnPartage() {
        // Main-thread counterpart of disableBtnPartage. It is also posted, not run inline.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.enableBtnPartage();
            }

        }
        , 0);
    }

    @Override
    protected void btn_play() {
        // Posts even when called from the click listener, which is already on the main thread, so
        // playback handling is deferred to the next pass of the message queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.btn_play();
            }

        }
        , 0);
    }

    @Override
    protected void setCover(final Bitmap bitmapCover, final BitmapDrawable bluredCover) {
        // The bitmap and the blurred drawable are captured by the Runnable and handed to the
        // parent's setCover on the main thread. They must stay usable until that post runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.setCover(bitmapCover, bluredCover);
            }

        }
        , 0);
    }

    @Override
    protected void changeTitreCourant() {
        // Posts the parent's changeTitreCourant to the main thread, so background code such as
        // setTitrage can call it to refresh the now-playing text.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.changeTitreCourant();
            }

        }
        , 0);
    }

    @Override
    protected void setTitrage(final Song new_titrage) {
        // Runs the parent's setTitrage on a BackgroundExecutor thread with no delay. The caller
        // returns at once, and any UI update inside it has to go through the main-thread overrides
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LectureTheme2_.super.setTitrage(new_titrage);
                } catch (Throwable e) {
                    // Any Throwable from the background work is passed to the default
                    // uncaught-exception handler instead of being swallowed on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    @SuppressLint("NewApi")
    protected void makeCover(final boolean moreBlured) {
        // Runs the parent's makeCover off the main thread with the moreBlured flag passed through
        // unchanged. The SuppressLint annotation only affects lint checks, not runtime behaviour.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LectureTheme2_.super.makeCover(moreBlured);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent for this activity and remembers where the launch comes from: a
     * plain Context, a platform Fragment or a support Fragment. startForResult uses that source to
     * route the result back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LectureTheme2_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LectureTheme2_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the builder's context, and the fragment itself is
            // kept so startForResult can deliver the result to it.
            super(fragment.getActivity(), LectureTheme2_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LectureTheme2_.class);
            fragmentSupport_ = fragment;
        }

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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the same context, so callers can chain
            // follow-up actions after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra and returns the builder for chaining. For example,
         * intent(ctx).nomRadio("X").idonglet(3).startForResult(1) leads injectExtras_ to set
         * nomRadio to "X" and idonglet to 3.
         */
        public LectureTheme2_.IntentBuilder_ backgroundColor(String backgroundColor) {
            return super.extra(BACKGROUND_COLOR_EXTRA, backgroundColor);
        }

        public LectureTheme2_.IntentBuilder_ nomRadio(String nomRadio) {
            return super.extra(NOM_RADIO_EXTRA, nomRadio);
        }

        public LectureTheme2_.IntentBuilder_ nomColor(String nomColor) {
            return super.extra(NOM_COLOR_EXTRA, nomColor);
        }

        public LectureTheme2_.IntentBuilder_ theme(String theme) {
            return super.extra(THEME_EXTRA, theme);
        }

        public LectureTheme2_.IntentBuilder_ showBlurredCover(String showBlurredCover) {
            return super.extra(SHOW_BLURRED_COVER_EXTRA, showBlurredCover);
        }

        public LectureTheme2_.IntentBuilder_ fondTitrage(String fondTitrage) {
            return super.extra(FOND_TITRAGE_EXTRA, fondTitrage);
        }

        public LectureTheme2_.IntentBuilder_ backgroundappfield(String backgroundappfield) {
            return super.extra(BACKGROUNDAPPFIELD_EXTRA, backgroundappfield);
        }

        public LectureTheme2_.IntentBuilder_ backgroundiphone5appfield(String backgroundiphone5appfield) {
            return super.extra(BACKGROUNDIPHONE5APPFIELD_EXTRA, backgroundiphone5appfield);
        }

        public LectureTheme2_.IntentBuilder_ bottomColor(String bottomColor) {
            return super.extra(BOTTOM_COLOR_EXTRA, bottomColor);
        }

        public LectureTheme2_.IntentBuilder_ artistLabelColor(String artistLabelColor) {
            return super.extra(ARTIST_LABEL_COLOR_EXTRA, artistLabelColor);
        }

        public LectureTheme2_.IntentBuilder_ titleLabelColor(String titleLabelColor) {
            return super.extra(TITLE_LABEL_COLOR_EXTRA, titleLabelColor);
        }

        public LectureTheme2_.IntentBuilder_ sliderColor(String sliderColor) {
            return super.extra(SLIDER_COLOR_EXTRA, sliderColor);
        }

        public LectureTheme2_.IntentBuilder_ boutonPlay(String boutonPlay) {
            return super.extra(BOUTON_PLAY_EXTRA, boutonPlay);
        }

        public LectureTheme2_.IntentBuilder_ boutonPlayTheme2(String boutonPlayTheme2) {
            return super.extra(BOUTON_PLAY_THEME2_EXTRA, boutonPlayTheme2);
        }

        public LectureTheme2_.IntentBuilder_ pochettedefaut(String pochettedefaut) {
            return super.extra(POCHETTEDEFAUT_EXTRA, pochettedefaut);
        }

        public LectureTheme2_.IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            return super.extra(MARQUE_BLANCHE_OPTION_EXTRA, marqueBlancheOption);
        }

        public LectureTheme2_.IntentBuilder_ callOption(String callOption) {
            return super.extra(CALL_OPTION_EXTRA, callOption);
        }

        public LectureTheme2_.IntentBuilder_ smsOption(String smsOption) {
            return super.extra(SMS_OPTION_EXTRA, smsOption);
        }

        public LectureTheme2_.IntentBuilder_ emailOption(String emailOption) {
            return super.extra(EMAIL_OPTION_EXTRA, emailOption);
        }

        public LectureTheme2_.IntentBuilder_ partage(String partage) {
            return super.extra(PARTAGE_EXTRA, partage);
        }

        public LectureTheme2_.IntentBuilder_ achatOption(String achatOption) {
            return super.extra(ACHAT_OPTION_EXTRA, achatOption);
        }

        public LectureTheme2_.IntentBuilder_ phoneNumber(String phoneNumber) {
            return super.extra(PHONE_NUMBER_EXTRA, phoneNumber);
        }

        public LectureTheme2_.IntentBuilder_ emailAddress(String emailAddress) {
            return super.extra(EMAIL_ADDRESS_EXTRA, emailAddress);
        }

        public LectureTheme2_.IntentBuilder_ smsNumber(String smsNumber) {
            return super.extra(SMS_NUMBER_EXTRA, smsNumber);
        }

        public LectureTheme2_.IntentBuilder_ itunesId(String itunesId) {
            return super.extra(ITUNES_ID_EXTRA, itunesId);
        }

        public LectureTheme2_.IntentBuilder_ autoPlay(String autoPlay) {
            return super.extra(AUTO_PLAY_EXTRA, autoPlay);
        }

        public LectureTheme2_.IntentBuilder_ pochette(String pochette) {
            return super.extra(POCHETTE_EXTRA, pochette);
        }

        /**
         * The only setter that stores an int, matching the getInt read in injectExtras_.
         */
        public LectureTheme2_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
