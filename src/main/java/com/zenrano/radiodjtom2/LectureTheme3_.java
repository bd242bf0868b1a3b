/*
 * Sets up a LectureTheme3 player activity. It copies launch extras into the parent's fields, finds
 * the layout's views, attaches click and seek-bar listeners that call the parent's handlers, and
 * moves some parent methods onto the main thread or a background executor. In onCreate it installs
 * its own notifier and runs init_, which registers this activity as the view-change listener,
 * fetches the system services and reads the extras. It then runs super.onCreate, restores the
 * previous notifier and sets the layout. Setting the layout fires onViewChanged, which binds every
 * view and ends with initActivity. IntentBuilder_ builds the launching Intent under the same extra
 * keys.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete activity class for LectureTheme3. The parent's fields and handlers are filled and
 * called from here, so a new extra, view or handler must be wired here as well as declared in the
 * parent.
 */
public final class LectureTheme3_
    extends LectureTheme3
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys read by injectExtras_. IntentBuilder_ writes the same keys as string
     * literals rather than through these constants, so renaming a key means changing both places
     * or the value is silently never read.
     */
    public final static String THEME3_HEADER_EXTRA = "theme3_header";
    public final static String IDONGLET_EXTRA = "idonglet";
    public final static String AUTO_PLAY_EXTRA = "autoPlay";
    public final static String MARQUE_BLANCHE_OPTION_EXTRA = "marqueBlancheOption";
    public final static String CALL_OPTION_EXTRA = "callOption";
    public final static String SMS_OPTION_EXTRA = "smsOption";
    public final static String EMAIL_OPTION_EXTRA = "emailOption";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String ACHAT_OPTION_EXTRA = "achatOption";
    public final static String PHONE_NUMBER_EXTRA = "phoneNumber";
    public final static String EMAIL_ADDRESS_EXTRA = "emailAddress";
    public final static String SMS_NUMBER_EXTRA = "smsNumber";
    public final static String ITUNES_ID_EXTRA = "itunesId";
    public final static String POCHETTEDEFAUT_EXTRA = "pochettedefaut";
    public final static String POCHETTE_EXTRA = "pochette";
    public final static String THEME3_HEADER_BACKGROUND_COLOR_EXTRA = "theme3_headerBackgroundColor";
    public final static String THEME3_HEADER_FOREGROUND_COLOR_EXTRA = "theme3_headerForegroundColor";
    public final static String THEME3_BACKGROUND_TYPE_EXTRA = "theme3_backgroundType";
    public final static String THEME3_SLIDER_COLOR_EXTRA = "theme3_sliderColor";
    public final static String THEME3_ARTIST_LABEL_COLOR_EXTRA = "theme3_artistLabelColor";
    public final static String THEME3_TITLE_LABEL_COLOR_EXTRA = "theme3_titleLabelColor";
    public final static String THEME3_PLAYER_BUTTON_COLOR_EXTRA = "theme3_playerButtonColor";
    public final static String THEME3_BOTTOM_ICON_COLOR_EXTRA = "theme3_bottomIconColor";
    public final static String THEME3_BACKGROUND_COLOR_TOP_EXTRA = "theme3_backgroundColorTop";
    public final static String THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA = "theme3_backgroundColorBottom";
    public final static String THEME3_COVER_TYPE_EXTRA = "theme3_coverType";
    /**
     * Holds the listeners registered during init_; notifyViewChanged on it calls onViewChanged on
     * this activity each time the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ lands on it. The previous notifier is kept and put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the system services
        // and the injected extras, but no view fields yet.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are still null until this call: the overridden setContentView notifies,
        // onViewChanged binds the views, and initActivity runs at its end.
        setContentView(R.layout.activity_lecture_theme3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails at the explicit casts in
        // onViewChanged. An id missing from the layout returns null rather than throwing.
        return ((T) findViewById(id));
    }

    /**
     * Must run while onViewChangedNotifier_ is the current notifier, which onCreate arranges.
     * Otherwise this activity would not be registered and onViewChanged would never run.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // Reads extras into fields here, before any view exists, so initActivity can style the
        // views from them.
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the framework has set the content. Every call
     * runs onViewChanged again in full: views are looked up again, listeners replaced, and
     * initActivity called once more.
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
     * Starts an IntentBuilder_ from any Context. With a non-Activity context, startForResult falls
     * back to a plain startActivity and no result comes back.
     */
    public static LectureTheme3_.IntentBuilder_ intent(Context context) {
        return new LectureTheme3_.IntentBuilder_(context);
    }

    /**
     * Builds from a platform Fragment so that startForResult launches through the fragment and its
     * onActivityResult receives the result.
     */
    public static LectureTheme3_.IntentBuilder_ intent(Fragment fragment) {
        return new LectureTheme3_.IntentBuilder_(fragment);
    }

    /**
     * Same as above for a support-library Fragment, which startForResult checks before any other
     * target.
     */
    public static LectureTheme3_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LectureTheme3_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null when the layout lacks the id. The listener blocks below check
        // for null, but parent code using these fields must cope with it too.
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
        streamLogo = ((ImageView) hasViews.internalFindViewById(R.id.streamLogo));
        streamName = ((TextView) hasViews.internalFindViewById(R.id.streamName));
        background = ((ConstraintLayout) hasViews.internalFindViewById(R.id.background));
        headerLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.headerLayout));
        coverLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.coverLayout));
        trackLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.trackLayout));
        menuButton = ((ImageButton) hasViews.internalFindViewById(R.id.menuButton));
        streamButton = ((ImageButton) hasViews.internalFindViewById(R.id.streamButton));
        contactButton = ((ImageButton) hasViews.internalFindViewById(R.id.contactButton));
        shareButton = ((ImageButton) hasViews.internalFindViewById(R.id.shareButton));
        buyButton = ((ImageButton) hasViews.internalFindViewById(R.id.buyButton));
        roundCover = ((CircularImageView) hasViews.internalFindViewById(R.id.roundCover));
        playButtonTop = ((Button) hasViews.internalFindViewById(R.id.playButtonTop));
        playButtonBottom = ((Button) hasViews.internalFindViewById(R.id.playButtonBottom));
        HDButton = ((Button) hasViews.internalFindViewById(R.id.HDButton));
        zenraNoInfos = ((Button) hasViews.internalFindViewById(R.id.zenraNoInfos));
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        imgVolumeMin = ((ImageView) hasViews.internalFindViewById(R.id.imgVolumeMin));
        currentTitle = ((TextView) hasViews.internalFindViewById(R.id.currentTitle));
        currentArtist = ((TextView) hasViews.internalFindViewById(R.id.currentArtist));
        loaderTop = ((ProgressBar) hasViews.internalFindViewById(R.id.loaderTop));
        loaderBottom = ((ProgressBar) hasViews.internalFindViewById(R.id.loaderBottom));
        volumeBar = ((SeekBar) hasViews.internalFindViewById(R.id.volumeBar));
        {
            // These three views are only needed to attach listeners, so they are looked up into
            // locals and never stored on the activity.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            View view_btn_flux = hasViews.internalFindViewById(R.id.btn_flux);
            View view_btn_flux_mini = hasViews.internalFindViewById(R.id.btn_flux_mini);
            // Null checks let a layout leave out any of these controls. The matching handler is
            // then simply never wired.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.btn_menu();
                    }

                }
                );
            }
            // Both the btn_menu view and menuButton call btn_menu, so either control opens the
            // same action.
            if (menuButton!= null) {
                menuButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.btn_menu();
                    }

                }
                );
            }
            // Three controls lead to btn_flux: the btn_flux view, streamButton and btn_flux_mini.
            if (view_btn_flux!= null) {
                view_btn_flux.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.btn_flux();
                    }

                }
                );
            }
            if (streamButton!= null) {
                streamButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.btn_flux();
                    }

                }
                );
            }
            if (view_btn_flux_mini!= null) {
                view_btn_flux_mini.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.btn_flux();
                    }

                }
                );
            }
            if (buyButton!= null) {
                buyButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the parent's buyButton directly on the click thread; it is not one
                        // of the overrides below that change threads.
                        LectureTheme3_.this.buyButton();
                    }

                }
                );
            }
            if (contactButton!= null) {
                contactButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.contactButton();
                    }

                }
                );
            }
            if (shareButton!= null) {
                shareButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.shareButton();
                    }

                }
                );
            }
            if (zenraNoInfos!= null) {
                zenraNoInfos.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.zenraNoInfos();
                    }

                }
                );
            }
            if (HDButton!= null) {
                HDButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.HDButton();
                    }

                }
                );
            }
            // The call goes through the playButton override, so a tap queues the parent's play
            // logic on the main thread rather than running it inside the click callback.
            if (playButtonTop!= null) {
                playButtonTop.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.playButton();
                    }

                }
                );
            }
            // The bottom play button shares the same handler as the top one, so both stay in step.
            if (playButtonBottom!= null) {
                playButtonBottom.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LectureTheme3_.this.playButton();
                    }

                }
                );
            }
            // Only progress changes are forwarded; start and stop of a touch drag are ignored.
            // fromUser is passed on so the parent can tell a user drag from a programmatic
            // setProgress.
            if (volumeBar!= null) {
                volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Fires for every step of a drag, so a drag from 0 to 10 calls the handler
                        // about ten times.
                        LectureTheme3_.this.onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                }
                );
            }
        }
        // Called last, after every field is bound and every listener attached, so initActivity can
        // rely on all views that exist in the layout.
        initActivity();
    }

    /**
     * When the Intent has no extras, the fields keep their current values. A key is copied only
     * when present, so a missing key leaves the parent's default and a present key holding null
     * sets the field to null. For example, extras holding only autoPlay="true" change autoPlay and
     * nothing else. getString on a non-String value yields null, not an exception.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(THEME3_HEADER_EXTRA)) {
                theme3_header = extras_.getString(THEME3_HEADER_EXTRA);
            }
            if (extras_.containsKey(THEME3_HEADER_BACKGROUND_COLOR_EXTRA)) {
                theme3_headerBackgroundColor = extras_.getString(THEME3_HEADER_BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_HEADER_FOREGROUND_COLOR_EXTRA)) {
                theme3_headerForegroundColor = extras_.getString(THEME3_HEADER_FOREGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_TYPE_EXTRA)) {
                theme3_backgroundType = extras_.getString(THEME3_BACKGROUND_TYPE_EXTRA);
            }
            if (extras_.containsKey(THEME3_SLIDER_COLOR_EXTRA)) {
                theme3_sliderColor = extras_.getString(THEME3_SLIDER_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_ARTIST_LABEL_COLOR_EXTRA)) {
                theme3_artistLabelColor = extras_.getString(THEME3_ARTIST_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_TITLE_LABEL_COLOR_EXTRA)) {
                theme3_titleLabelColor = extras_.getString(THEME3_TITLE_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_PLAYER_BUTTON_COLOR_EXTRA)) {
                theme3_playerButtonColor = extras_.getString(THEME3_PLAYER_BUTTON_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BOTTOM_ICON_COLOR_EXTRA)) {
                theme3_bottomIconColor = extras_.getString(THEME3_BOTTOM_ICON_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_COLOR_TOP_EXTRA)) {
                theme3_backgroundColorTop = extras_.getString(THEME3_BACKGROUND_COLOR_TOP_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA)) {
                theme3_backgroundColorBottom = extras_.getString(THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA);
            }
            if (extras_.containsKey(THEME3_COVER_TYPE_EXTRA)) {
                theme3_coverType = extras_.getString(THEME3_COVER_TYPE_EXTRA);
            }
            if (extras_.containsKey(AUTO_PLAY_EXTRA)) {
                autoPlay = extras_.getString(AUTO_PLAY_EXTRA);
            }
            if (extras_.containsKey(POCHETTE_EXTRA)) {
                pochette = extras_.getString(POCHETTE_EXTRA);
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
            if (extras_.containsKey(POCHETTEDEFAUT_EXTRA)) {
                pochettedefaut = extras_.getString(POCHETTEDEFAUT_EXTRA);
            }
            // The only int extra. Bundle.getInt returns 0 when the stored value is not an int, so
            // a String put under this key reads as 0.
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    /**
     * A new Intent re-injects its extras over the current fields. Keys it lacks keep their old
     * values, and no view or initActivity work is redone here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Queues the parent's version on the main thread's handler with no delay. The call returns at
     * once, even from a background thread, and the parent's code runs afterwards.
     */
    @Override
    protected void changeTitreCourant() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.changeTitreCourant();
            }

        }
        , 0);
    }

    /**
     * Same hand-off as above: the parent's makeCover body always runs on the main thread, whatever
     * thread called it.
     */
    @Override
    protected void makeCover() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.makeCover();
            }

        }
        , 0);
    }

    /**
     * Button enable and disable calls go through the main thread, so they can be made safely from
     * background work such as setTitrage.
     */
    @Override
    protected void disableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.disableBtnAchat();
            }

        }
        , 0);
    }

    /**
     * Paired with disableBtnAchat; both are queued on the one main-thread handler, so the later
     * call decides the final state.
     */
    @Override
    protected void enableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.enableBtnAchat();
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off for the share button's disabled state.
     */
    @Override
    protected void disableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.disableBtnPartage();
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off for enabling the share button.
     */
    @Override
    protected void enableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme3_.super.enableBtnPartage();
            }

        }
        , 0);
    }

    @Override
    protected void playButton() {
        // The alarm's timer calls playButton too: the views are changed on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Touches and timer calls both end up here, always on the main thread, one at a
                // time in the order they were queued.
                LectureTheme3_.super.playButton();
            }

        }
        , 0);
    }

    /**
     * Runs the parent's setTitrage on a background executor thread, so the caller never blocks.
     * Any view work reached from it has to pass through the main-thread overrides above.
     */
    @Override
    protected void setTitrage(final Song newTrack) {
        // The track is captured through the final parameter, so later changes to the caller's
        // variable have no effect on the queued task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LectureTheme3_.super.setTitrage(newTrack);
                } catch (Throwable e) {
                    // Any Throwable is handed to the process-wide default handler rather than
                    // dropped inside the executor, so a failure here surfaces as an uncaught
                    // exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the Intent that opens this activity. Each setter stores one extra and
     * returns the builder so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LectureTheme3_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, chosen by the constructor used. Both null
         * means the plain Context constructor was used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LectureTheme3_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, while the fragment
            // itself is kept to launch with so the result returns to it.
            super(fragment.getActivity(), LectureTheme3_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LectureTheme3_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: support fragment, then platform fragment, then an
         * Activity context, then a plain start. For example, a builder made from an Application
         * context reaches the last branch, so requestCode is ignored and no result is delivered.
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
                        // ActivityCompat passes the options bundle along where the platform
                        // supports it, so the same call works across API levels.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition animation on the same context after
            // the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the literal key that THEME3_HEADER_EXTRA names, so injectExtras_ reads it
         * back into theme3_header.
         */
        public IntentBuilder_ theme3_header(String theme3_header) {
            return super.extra("theme3_header", theme3_header);
        }

        public IntentBuilder_ theme3_headerBackgroundColor(String theme3_headerBackgroundColor) {
            return super.extra("theme3_headerBackgroundColor", theme3_headerBackgroundColor);
        }

        public IntentBuilder_ theme3_headerForegroundColor(String theme3_headerForegroundColor) {
            return super.extra("theme3_headerForegroundColor", theme3_headerForegroundColor);
        }

        public IntentBuilder_ theme3_backgroundType(String theme3_backgroundType) {
            return super.extra("theme3_backgroundType", theme3_backgroundType);
        }

        public IntentBuilder_ theme3_sliderColor(String theme3_sliderColor) {
            return super.extra("theme3_sliderColor", theme3_sliderColor);
        }

        public IntentBuilder_ theme3_artistLabelColor(String theme3_artistLabelColor) {
            return super.extra("theme3_artistLabelColor", theme3_artistLabelColor);
        }

        public IntentBuilder_ theme3_titleLabelColor(String theme3_titleLabelColor) {
            return super.extra("theme3_titleLabelColor", theme3_titleLabelColor);
        }

        public IntentBuilder_ theme3_playerButtonColor(String theme3_playerButtonColor) {
            return super.extra("theme3_playerButtonColor", theme3_playerButtonColor);
        }

        public IntentBuilder_ theme3_bottomIconColor(String theme3_bottomIconColor) {
            return super.extra("theme3_bottomIconColor", theme3_bottomIconColor);
        }

        public IntentBuilder_ theme3_backgroundColorTop(String theme3_backgroundColorTop) {
            return super.extra("theme3_backgroundColorTop", theme3_backgroundColorTop);
        }

        public IntentBuilder_ theme3_backgroundColorBottom(String theme3_backgroundColorBottom) {
            return super.extra("theme3_backgroundColorBottom", theme3_backgroundColorBottom);
        }

        public IntentBuilder_ theme3_coverType(String theme3_coverType) {
            return super.extra("theme3_coverType", theme3_coverType);
        }

        /**
         * autoPlay travels as a String, not a boolean, and injectExtras_ reads it back with
         * getString.
         */
        public IntentBuilder_ autoPlay(String autoPlay) {
            return super.extra("autoPlay", autoPlay);
        }

        public IntentBuilder_ pochette(String pochette) {
            return super.extra("pochette", pochette);
        }

        public IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            return super.extra("marqueBlancheOption", marqueBlancheOption);
        }

        public IntentBuilder_ callOption(String callOption) {
            return super.extra("callOption", callOption);
        }

        public IntentBuilder_ smsOption(String smsOption) {
            return super.extra("smsOption", smsOption);
        }

        public IntentBuilder_ emailOption(String emailOption) {
            return super.extra("emailOption", emailOption);
        }

        public IntentBuilder_ partage(String partage) {
            return super.extra("partage", partage);
        }

        public IntentBuilder_ achatOption(String achatOption) {
            return super.extra("achatOption", achatOption);
        }

        /**
         * Contact details such as phone number, email address and SMS number are plain String
         * extras read back unchanged by injectExtras_.
         */
        public IntentBuilder_ phoneNumber(String phoneNumber) {
            return super.extra("phoneNumber", phoneNumber);
        }

        public IntentBuilder_ emailAddress(String emailAddress) {
            return super.extra("emailAddress", emailAddress);
        }

        public IntentBuilder_ smsNumber(String smsNumber) {
            return super.extra("smsNumber", smsNumber);
        }

        public IntentBuilder_ itunesId(String itunesId) {
            return super.extra("itunesId", itunesId);
        }

        public IntentBuilder_ pochettedefaut(String pochettedefaut) {
            return super.extra("pochettedefaut", pochettedefaut);
        }

        /**
         * The one int extra. It must stay an int here because injectExtras_ reads it with getInt.
         */
        public IntentBuilder_ idonglet(int idonglet) {
            return super.extra("idonglet", idonglet);
        }

    }

}
