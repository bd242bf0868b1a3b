/*
 * Drives a radio player screen: it starts and binds a player service for the selected stream, and
 * shows the current track's artist, title and cover, with an optional blurred cover as the
 * background. Track data arrives two ways: a 30-second timer polls the API while nothing is
 * playing, and once playback starts that timer is cancelled and a broadcast receiver takes song
 * updates from the service instead; both paths feed setTitrage. Cover download and blurring run on
 * background threads and pass finished bitmaps to UI-thread methods through the shared
 * pochetteCourante and bgCourant fields. A second timer checks saved alarms and can start
 * playback, and a side drawer lists the streams, where picking one restarts the service on the new
 * URL.
 */
package com.zenrano.radiodjtom2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lecture_theme2)
public class LectureTheme2 extends BaseActivity {

    /**
     * Period in milliseconds for both the track-polling timer and the alarm-check timer.
     */
    private static final int DELAY_TITRATION = 30000;
    // Player
    @ViewById
    protected SeekBar volume;
    /**
     * Downsampling factor for background bitmaps; 2 decodes at half width and half height, so a
     * quarter of the pixels, which is enough for a blurred image.
     */
    protected int sampleSize = 2;
    /**
     * Set true in onServiceConnected and in startServiceFromOutside, and cleared on every unbind;
     * the play toggle and restartService both branch on it.
     */
    protected boolean serviceBound = false;
    /**
     * Set by the play/pause broadcasts and by incoming songs; together with serviceBound it
     * decides whether btn_play starts or stops playback.
     */
    protected boolean isPlaying = false;


    private Timer timer;   //Timer pour la surveillance du Titrage
    private Timer timer_reveil; //Timer pour la surveillance des réveils

    /**
     * Replaced by a new instance each time polling restarts, because a TimerTask that has been
     * scheduled or cancelled cannot be scheduled again.
     */
    private MyTimerTask timerTaskTitrage;

    @Extra
    protected String nomRadio, phoneNumber, smsNumber, emailAddress, pochette, pochettedefaut, showBlurredCover;
    @Extra
    protected String callOption, smsOption, emailOption, achatOption, partage, itunesId, boutonPlay, boutonPlayTheme2, nomColor, sliderColor, artistLabelColor, titleLabelColor, backgroundColor, backgroundiphone5appfield, backgroundappfield, theme, fondTitrage, bottomColor, autoPlay, marqueBlancheOption;
    @Extra
    protected int idonglet;

    private String urlFlux;
    private PlayerService player;


    /**
     * Shared app-wide settings map; keys such as "statsOption", "nomRadio" and "urlGooglePlay" are
     * read from it directly, so a missing key fails at the call site.
     */
    private Map<String, Object> configGenerale;

    @SystemService
    protected AudioManager audioManager;

    /**
     * Foreground cover drawable; it must be a BitmapDrawable because several methods cast it to
     * get the bitmap, and it is set to null while a new cover downloads so makeCover skips the
     * half-finished state.
     */
    private Drawable pochetteCourante;
    /**
     * Downsampled copy of the cover used as the source for the blurred background; setBGDefault or
     * setTitrage must fill it before makeCover runs.
     */
    private Drawable bgCourant;
    private boolean pauseInCall;


    /**
     * Track currently shown; setTitrage compares incoming songs against it so an unchanged track
     * does not trigger another cover download.
     */
    private Song titre_courant;


    /**
     * True until the user taps the HD button; while true, setFluxQuality chooses HD on wifi, and
     * after that it follows isHD.
     */
    private boolean modeAuto;
    private boolean isHD;
    private GoogleApiClient client;
    /**
     * Stream entry currently selected, taken from fluxs; its "id", "urlFlux", optional "urlFluxHD"
     * and "logoappfield" keys drive the service intent and the header.
     */
    private Map<String, Object> flux_map;
    private Uri currentCover; //Uri de la pochette courante
    @SystemService
    protected NotificationManager notificationManager;
    @SystemService
    protected TelephonyManager telephonyManager;
    private SharedPreferences preferences;
    /**
     * The player reference becomes usable only after onServiceConnected runs, which happens some
     * time after bindService returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            //get service
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    private MyReceiver myReceiver;
    private API apiRK;
    @ViewById
    protected RoundedImageView pochetteview;

    @ViewById
    protected LinearLayout btn_actions;

    /**
     * Inflated in init only when their option is "YES" and stay null otherwise, which is why every
     * enable/disable helper checks for null first.
     */
    protected ImageButton btn_contact, btn_achat, btn_partager;

    @ViewById
    protected TextView artiste, titre;
    @ViewById
    protected static TextView nomflux;
    @ViewById
    protected ImageButton btn_zenrano_infos, btn_play, bouton_hd;
    @ViewById
    static ImageView logo;
    @ViewById
    protected ProgressBar loader;

    @ViewById
    protected RelativeLayout pochette_layout;
    @ViewById
    protected LinearLayout background_color;
    @ViewById
    protected RelativeLayout background_image;

    @ViewById
    protected RelativeLayout layout_titrage;
    @ViewById
    protected LinearLayout layout_titre_en_cours;
    ShareDialog shareDialog;
    /**
     * Width from the layout, saved so setFluxQuality can hide the HD button by setting the width
     * to 0 and later restore it.
     */
    protected int initialHDWidth;
    private ViewGroup.LayoutParams params;
    @ViewById
    protected View chargement_cover, separator1;
    @ViewById
    protected ImageView btn_flux;

    @ViewById
    protected LinearLayout flux_t2_logo, flux_t2_nologo;
    /**
     * Alarm check, run every 30 seconds on the alarm timer's thread. Alarms are stored as JSON
     * strings under "reveil0", "reveil1", and so on, and the loop stops at the first missing key;
     * "count" only gates whether any are read.
     */
    private final TimerTask timerTaskReveil = new TimerTask() {
        @Override
        public void run() {
            SharedPreferences reveils = getSharedPreferences("reveils", MODE_PRIVATE);
            int count = reveils.getInt("count", 0);
            if (count > 0) {

                // Each alarm's key "9" holds an hours:minutes string (":00" is appended before
                // parsing as HH:mm:ss), key "0" is its on/off flag, and the key equal to the
                // Calendar day of week (Sunday 1 to Saturday 7) marks whether it rings today.
                String reveil = reveils.getString("reveil0", "");
                int i = 1;
                Calendar c = Calendar.getInstance();
                int seconds = c.get(Calendar.SECOND);
                int mins = c.get(Calendar.MINUTE);
                int hours = c.get(Calendar.HOUR_OF_DAY);
                int dayofweek = c.get(Calendar.DAY_OF_WEEK);
                // Built without zero padding, e.g. "7:5:3"; HH:mm:ss parsing still reads single
                // digits, so both times land on the same epoch day and subtract to seconds of day.
                final String currenthour = String.valueOf(hours) + ":" + String.valueOf(mins) + ":" + String.valueOf(seconds);
                while (reveil != "") {
                    String jsondate = "", jsonactif = "", jsontoday = "";
                    try {
                        JSONObject json = new JSONObject(reveil);
                        jsondate = json.getString("9") + ":00";
                        jsonactif = json.getString("0");
                        jsontoday = json.getString(String.valueOf(dayofweek));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonactif.equals("1") && jsontoday.equals("1")) {

                        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date current_date = dateformat.parse(currenthour);
                            Date reveil_date = dateformat.parse(jsondate);
                            long diffseconde = (current_date.getTime() - reveil_date.getTime()) / 1000;

                            // A 31-second window against a 30-second period, so a tick normally
                            // falls inside it. Example: alarm "07:30" becomes 07:30:00; a tick at
                            // 7:30:12 gives diff 12 and starts playback if nothing is playing.
                            if (diffseconde <= 15 && diffseconde >= -15) {
                                if (!isPlaying) {
                                    // btn_play is a UI-thread method, so the generated code posts
                                    // this call from the timer thread to the main thread.
                                    btn_play();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    reveil = reveils.getString("reveil" + String.valueOf(i), "");
                    i = i + 1;
                }
            }
        }
    };

    /**
     * Runs once the views are injected; the order matters because later steps read params,
     * configGenerale and flux_map set earlier here.
     */
    @Override
    protected void init() {
        pauseInCall = false;
        pochetteCourante = null;
        bgCourant = null;
        titre_courant = new Song();
        // Kept in a field so setFluxQuality can change the HD button's width and reapply these
        // same params.
        params = bouton_hd.getLayoutParams();
        initialHDWidth = params.width;
        // provide access to system service
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        currentItem = idonglet;
        configGenerale = AppConfig.getInstance(this).properties;

        // Analytics start only when stats are enabled and the configured provider is "flurry".
        if (configGenerale.get("statsOption").equals("YES")) {
            if (configGenerale.get("statsProvider").equals("flurry")) {
                new FlurryAgent.Builder()
                        .withLogEnabled(false)
                        .build(this, (String) configGenerale.get("flurryApiKey"));
            }
        }
        artiste.setTextColor(Color.parseColor(artistLabelColor));
        titre.setTextColor(Color.parseColor(titleLabelColor));

        Typeface font = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
        titre.setTypeface(font);
        // Button images are looked up by a composed key; boutonPlayTheme2 "3" gives
        // "play3_theme2", and the stop image uses the "stop" prefix.
        btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlayTheme2 + "_theme2"));

        if (fondTitrage.equals("NO")) {
            layout_titrage.setBackgroundDrawable(null);
        }


        // Uses the configured default cover image if one is named, otherwise the bundled default;
        // both must be bitmap drawables for the cast on the next line.
        pochetteCourante = pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover);
        Bitmap bitmap = ((BitmapDrawable) pochetteCourante).getBitmap();
        if (showBlurredCover.equals("NO")) {
            background_color.setBackgroundColor(Color.parseColor(backgroundColor));
            if (backgroundiphone5appfield != null && backgroundiphone5appfield.length() > 0) {
                background_image.setBackgroundDrawable(AppConfig.getInstance(this).images.get(backgroundiphone5appfield));
            } else {
                //Selectionne dans les images l'image du theme
                background_image.setBackgroundDrawable(AppConfig.getInstance(this).images.get(theme));
            }
            setCover(bitmap, null);
        } else {
            Map<String, Integer> dimensions = Utils.getScreenSize(this);
            int width = dimensions.get("width");
            int height = dimensions.get("height");
            try {
                // Crops the screen's centre from a square scaled copy. Example: a 1080 × 1920
                // screen scales the cover to 1920 × 1920, then cuts 1080 px starting at x = 960 −
                // 540 = 420, which gives a full-height centred slice.
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, height, height, false);
                Bitmap resizedBitmap = Bitmap.createBitmap(resized, height / 2 - width / 2, 0, width, height);
                // The square copy is no longer needed after cropping, so its pixels are released
                // at once.
                resized.recycle();
                BitmapDrawable bd = new BitmapDrawable(resizedBitmap);
                setCover(bitmap, bd);
            } catch (Exception e) {
            }
            // Rebuilds the default cover with the lighter blur; this also fills bgCourant, which
            // makeCover needs.
            setPochetteDefaut(false);
        }

        if (configGenerale.get("marqueBlancheOption").equals("YES")) {
            btn_zenrano_infos.setVisibility(View.INVISIBLE);
        }
        // The contact button appears if at least one channel is on; its dialog lists only the
        // enabled channels and maps the tapped label back to the action by comparing the text.
        if (callOption.equals("YES") || smsOption.equals("YES") || emailOption.equals("YES")) {
            btn_contact = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
            btn_contact.setImageResource(R.drawable.btn_envelope);
            btn_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<CharSequence> items = new ArrayList<CharSequence>();
                    if (callOption.equals("YES")) {
                        items.add(getString(R.string.phone));
                    }
                    if (smsOption.equals("YES")) {
                        items.add("SMS");
                    }
                    if (emailOption.equals("YES")) {
                        items.add("Email");
                    }
                    final CharSequence[] liste = items.toArray(new String[items.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme2.this);
                    builder.setTitle(getString(R.string.contact_by));
                    builder.setItems(liste, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            CharSequence action = liste[item];
                            if (action.equals(getString(R.string.phone))) {
                                appeler();
                            } else if (action.equals("SMS")) {
                                envoyer_sms();
                            } else if (action.equals("Email")) {
                                envoyer_email();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            btn_actions.addView(btn_contact);

        }
        if (achatOption.equals("YES")) {
            btn_achat = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
            btn_achat.setImageResource(R.drawable.btn_shopping_cart);
            btn_achat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titre_courant.lien_achat != null) {
                        // The stored link gets "&app=itunes&at=" plus itunesId appended, so the
                        // link is expected to already carry a query string.
                        String url = titre_courant.lien_achat + "&app=itunes&at=" + itunesId;
                        Uri uriUrl = Uri.parse(url);
                        Intent i = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(i);
                    }
                }
            });
            // The buy button starts dimmed (alpha 120 of 255) and disabled until setTitrage finds
            // a purchase link for the current track.
            btn_achat.setEnabled(false);
            btn_achat.getDrawable().setAlpha(120);
            btn_achat.refreshDrawableState();
            btn_actions.addView(btn_achat);
        }
        if (partage.equals("YES")) {
            btn_partager = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
            btn_partager.setImageResource(R.drawable.btn_share);
            btn_partager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence[] items = {"Facebook", "Twitter", "Email"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme2.this);
                    builder.setTitle(getString(R.string.share_with));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    shareOnFacebook();
                                    break;
                                case 1:
                                    shareOnTwitter();
                                    break;
                                case 2:
                                    shareOnMail();
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            btn_actions.addView(btn_partager);
        }

        // With no action button at all, the separator above the action row would sit above an
        // empty row, so it is hidden.
        if (partage.equals("NO") && achatOption.equals("NO") && callOption.equals("NO") && smsOption.equals("NO") && emailOption.equals("NO")) {
            separator1.setVisibility(View.INVISIBLE);
        }

        if (fondTitrage.equals("on")) {
            int bottomCol = Color.parseColor(bottomColor);
            // Half of the configured alpha, rounded; an opaque colour with alpha 255 becomes 128
            // (127.5 rounded up).
            layout_titre_en_cours.setBackgroundColor(Color.argb(Math.round(Color.alpha(bottomCol) * 0.5f),
                    Color.red(bottomCol), Color.green(bottomCol),
                    Color.blue(bottomCol)));
        } else {
            layout_titre_en_cours.setBackgroundColor(Color.TRANSPARENT);
        }

        // Tints only the filled "progress" layer of the volume slider with the configured colour.
        LayerDrawable ld = (LayerDrawable) volume.getProgressDrawable();
        ClipDrawable d1 = (ClipDrawable) ld.findDrawableByLayerId(R.id.progress);
        d1.setColorFilter(Color.parseColor(sliderColor), PorterDuff.Mode.LIGHTEN);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slider range equals the music stream's volume steps, so a slider position is used
        // directly as the volume index.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(currentVolume);



        // API client keyed by a package-style name built from "bundleId" and by the app id; used
        // for track polling, cover lookup and purchase links.
        apiRK = new API("com.zenrano." + configGenerale.get("bundleId"), String.valueOf(configGenerale.get("idapplications")));
        flux_map = fluxs.get(0);

        //choose the HD stream when on wifi
        urlFlux = fluxs.get(0).get("urlFluxHD") != null && isOnWifiNetwork() ? fluxs.get(0).get("urlFluxHD").toString() : fluxs.get(0).get("urlFlux").toString();
        modeAuto = true;

        initPlayer();
        // Autoplay waits one second before calling btn_play, and only when nothing is bound or
        // playing yet.
        if (autoPlay.equals("YES") && !serviceBound && !isPlaying) {
            final Handler handlerLecture = new Handler();
            handlerLecture.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // appelle de la méthode
                    btn_play();
                }
            }, 1000);
        }

        if (logoappfield != null) {
            logo.setImageDrawable(AppConfig.getInstance(this).images.get(logoappfield));
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (fluxs.size() < 2) {
            btn_flux.setVisibility(View.INVISIBLE);
        }


        //Sauvegarde du flux courant

        preferences = getSharedPreferences("flux_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stream ids are stored in the map as Double, so the value is cast and truncated to int
        // before being saved as the current stream.
        editor.putInt("id_flux", ((Double) flux_map.get("id")).intValue());
        editor.commit();

        // A stream without its own logo shows its name as text and switches the header to the
        // no-logo layout.
        if (flux_map.get("logoappfield") == null) {
            fluxlogo = false;
            nomflux.setVisibility(View.VISIBLE);
            nomflux.setText(fluxs.get(0).get("nomFlux").toString());
        } else {
            logo.setImageDrawable(AppConfig.getInstance(this).images.get(fluxs.get(0).get("logoappfield")));
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (!fluxlogo) {
            flux_t2_nologo.setVisibility(View.VISIBLE);
            flux_t2_logo.setVisibility(View.GONE);
        }
        timer_reveil = new Timer(true);
        // Daemon timer, so it does not keep the process alive; the first alarm check runs at once.
        timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, DELAY_TITRATION);
        if (fluxs.size() < 2) {
            // With a single stream there is nothing to choose, so the drawer's right panel is
            // removed; otherwise it lists all streams.
            drawer_layout.removeView(right_view);
        } else {
            flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item, fluxs));
        }
        // Receives play, pause and current-song broadcasts from the player service; it must be
        // unregistered before the activity goes away.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenrano.radioking.ACTION_PLAY");
        intentFilter.addAction("com.zenrano.radioking.CURRENT_SONG");
        intentFilter.addAction("com.zenrano.radioking.ACTION_PAUSE");
        registerReceiver(myReceiver, intentFilter);


        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(LectureTheme2.this);


    }

    /**
     * Chooses the stream URL, then starts polling for track info; polling is skipped when the
     * stream's "typeTitrage" is missing or "aucun".
     */
    private void initPlayer() {

        setFluxQuality();
        timer = new Timer(true);
        //nouveau titrage toutes les 30 secondes
        timerTaskTitrage = new MyTimerTask();
        //lecture du titre intermediaire
        if (fluxs.get(0).get("typeTitrage") != null && !fluxs.get(0).get("typeTitrage").equals("aucun")) {
            timer.scheduleAtFixedRate(timerTaskTitrage, 0, DELAY_TITRATION);
        }


    }

    /**
     * Progress maps straight to a volume index; the comparison skips the write when onKeyUp only
     * resynchronises the slider to a volume the hardware keys already set.
     */
    @SeekBarProgressChange(R.id.volume)
    protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {

        if (progress != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    /**
     * After a hardware volume key changes the stream volume, the slider is moved to match; only
     * done while bound and playing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (serviceBound && isPlaying) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volume.setProgress(currentVolume);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volume.setProgress(currentVolume);
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @UiThread
    protected void disableBtnAchat() {
        if (btn_achat != null) {
            btn_achat.setEnabled(false);
            btn_achat.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnAchat() {
        if (btn_achat != null) {
            btn_achat.setEnabled(true);
            btn_achat.getDrawable().setAlpha(255);
        }
    }

    @UiThread
    protected void disableBtnPartage() {
        if (btn_partager != null) {
            btn_partager.setEnabled(false);
            btn_partager.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnPartage() {
        if (btn_partager != null) {
            btn_partager.setEnabled(true);
            btn_partager.getDrawable().setAlpha(255);
        }
    }

    /**
     * Background work: builds the blurred background from bgCourant and posts it together with the
     * sharp cover to setCover. The number of 25-radius blur passes depends on heap use, measured
     * as allocated over maximum heap in whole MiB.
     */
    @SuppressLint("NewApi")
    @Background
    protected void makeCover(boolean moreBlured) {
        if (pochetteCourante != null) {
            Bitmap bitmap = ((BitmapDrawable) pochetteCourante).getBitmap();
            Bitmap bitmapbg = ((BitmapDrawable) bgCourant).getBitmap();
            if (showBlurredCover.equals("YES")) {
                Map<String, Integer> dimensions = Utils.getScreenSize(this);
                int width = dimensions.get("width");
                int height = dimensions.get("height");
                try {
                    Bitmap resized = Bitmap.createScaledBitmap(bitmapbg, height, height, false);
                    Bitmap resizedBitmap = Bitmap.createBitmap(resized, height / 2 - width / 2, 0, width, height);
                    resized.recycle();
                    Bitmap outBitmap = null;
                    Double alloc = new Double(Runtime.getRuntime().totalMemory() / 1048576);
                    Double avail = new Double(Runtime.getRuntime().maxMemory() / 1048576);
                    double usage = (alloc / avail) * 100;
                    float density = getResources().getDisplayMetrics().density;
                    // Heap use sets the depth. Example: 180 of 256 MiB is about 70.3 %, so the two
                    // base passes run, and with moreBlured and density at most 3 the passes for
                    // under 85, 80 and 75 % run too, 5 in all; the under-70 pass does not.
                    if (usage < 90) {
                        outBitmap = Blur.fastblur(this, resizedBitmap, 25);
                        outBitmap = Blur.fastblur(this, outBitmap, 25);

                        if (moreBlured && density <= 3 && usage < 85) {
                            outBitmap = Blur.fastblur(this, outBitmap, 25);
                            if (usage < 80) {
                                outBitmap = Blur.fastblur(this, outBitmap, 25);
                                if (usage < 75) {
                                    outBitmap = Blur.fastblur(this, outBitmap, 25);
                                    if (usage < 70) {
                                        outBitmap = Blur.fastblur(this, outBitmap, 25);
                                    }
                                }

                            }
                        }

                    }
                    BitmapDrawable bd = new BitmapDrawable(outBitmap);
                    setCover(bitmap, bd);
                } catch (Exception e) {
                    // Any failure while scaling or blurring falls back to the default cover with
                    // the stronger blur.
                    setPochetteDefaut(true);
                }
            } else {
                setCover(bitmap, null);
            }
        }
    }

    /**
     * Toggles playback. Starting passes the stream URL and id to the service, shows the loader,
     * starts and binds the service, and stops polling since songs then come from the service's
     * broadcasts.
     */
    @Click
    @UiThread
    protected void btn_play() {
        if (!serviceBound && !isPlaying) {
            //build intent to start service
            Intent playerIntent = new Intent(this, PlayerService_.class);

            playerIntent.putExtra("media", flux_courant.getUrl());
            playerIntent.putExtra("flux_id", String.valueOf(flux_map.get("id")));
            loader.setVisibility(View.VISIBLE);
            chargement_cover.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(null);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            // A cancelled Timer cannot schedule again, which is why the pause broadcast creates a
            // new Timer and task.
            timer.cancel();
            timerTaskTitrage.cancel();
        } else {
            // The service is stopped by its intent: player is null until the connection arrives.
            stopService(new Intent(this, PlayerService_.class));
            unbindService(serviceConnection);
            serviceBound = false;
            isPlaying = false;
            loader.setVisibility(View.INVISIBLE);
            chargement_cover.setVisibility(View.INVISIBLE);
            btn_play.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlayTheme2 + "_theme2"));
        }

    }

    /**
     * Leaves auto mode for good and flips quality: if the current URL is the HD one, isHD becomes
     * false and the standard stream is chosen, otherwise the HD one.
     */
    @Click
    protected void bouton_hd() {

        modeAuto = false;
        isHD = flux_courant.getUrl() != flux_map.get("urlFluxHD");
        changeQualityManual();
    }

    /**
     * Sets flux_courant and the HD icon from isHD, then restarts the service so the new URL takes
     * effect.
     */
    protected void changeQualityManual() {
        if (!isHD) {
            flux_courant = new Flux(flux_map.get("urlFlux").toString());

            bouton_hd.setImageResource(R.drawable.hd_off);

        } else {
            flux_courant = new Flux(flux_map.get("urlFluxHD").toString());

            bouton_hd.setImageResource(R.drawable.hd_on);

        }
        restartService();
    }

    /**
     * Picks flux_courant for flux_map: the standard URL when no HD URL exists (and the HD button
     * shrinks to width 0), otherwise HD on wifi in auto mode, or the manual isHD choice.
     */
    protected void setFluxQuality() {
        if (flux_map.get("urlFluxHD") == null) {

            flux_courant = new Flux(flux_map.get("urlFlux").toString());
            params.width = 0;
        } else {
            params.width = initialHDWidth;
            //bouton_hd affiché etat auto
            if (modeAuto) {
                if (isOnWifiNetwork()) {

                    flux_courant = new Flux(flux_map.get("urlFluxHD").toString());

                } else {

                    flux_courant = new Flux(flux_map.get("urlFlux").toString());

                }
            } else {
                //bouton_hd affiché etat manual
                flux_courant = isHD ? new Flux(flux_map.get("urlFluxHD").toString()) : new Flux(flux_map.get("urlFlux").toString());
            }
        }
        bouton_hd.setLayoutParams(params);
        // The icon is chosen from the chosen URL, so it shows "on" only when the HD URL was
        // selected.
        if (flux_courant.getUrl() == flux_map.get("urlFluxHD")) {

            bouton_hd.setImageResource(R.drawable.hd_on);
        } else {

            bouton_hd.setImageResource(R.drawable.hd_off);
        }
    }

    /**
     * Used after a quality or stream change: if a service is bound it is stopped and unbound, then
     * a new one starts with "changeStream" set and polling stops as in btn_play.
     */
    protected void restartService() {
        if (serviceBound) {
            player.stopSelf();
            unbindService(serviceConnection);
            serviceBound = false;
            loader.setVisibility(View.INVISIBLE);
            chargement_cover.setVisibility(View.INVISIBLE);
            btn_play.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlayTheme2 + "_theme2"));
        }
        Intent playerIntent = new Intent(this, PlayerService_.class);

        playerIntent.putExtra("media", flux_courant.getUrl());
        playerIntent.putExtra("flux_id", String.valueOf(flux_map.get("id")));
        playerIntent.putExtra("changeStream", true);
        loader.setVisibility(View.VISIBLE);
        chargement_cover.setVisibility(View.VISIBLE);
        btn_play.setBackgroundDrawable(null);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        timer.cancel();
        timerTaskTitrage.cancel();

    }

    @Click
    protected void btn_zenrano_infos() {
        startActivity(new Intent(LectureTheme2.this, ZenranoInformationsActivity_.class));
    }

    /**
     * Runs on the UI thread because background callers produce the bitmaps; the blurred drawable
     * is applied only in blurred-cover mode.
     */
    @UiThread
    protected void setCover(Bitmap bitmapCover, BitmapDrawable bluredCover) {
        pochetteview.setImageBitmap(bitmapCover);
        if (showBlurredCover.equals("YES")) {
            background_image.setBackgroundDrawable(bluredCover);
        }

    }

    /**
     * Resets to the default cover and clears currentCover, so sharing omits an image, then
     * rebuilds the background and blur.
     */
    protected void setPochetteDefaut(boolean moreBlured) {
        pochetteCourante = pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover);
        currentCover = null;
        setBGDefault();
        makeCover(moreBlured);
    }

    /**
     * Produces a downsampled background copy of the current cover: the bitmap is encoded to
     * full-quality JPEG, then decoded again with inSampleSize set to sampleSize.
     */
    protected void setBGDefault() {
        Bitmap bitmapBG = ((BitmapDrawable) pochetteCourante).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmapBG.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytetab = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: it fills options with the image size and returns no bitmap.
        BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitbg = BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
        bgCourant = new BitmapDrawable(getResources(), bitbg);
    }

    /**
     * An artist equal to the text "null" is skipped, leaving the previous artist on screen; a null
     * song disables sharing instead.
     */
    @UiThread
    protected void changeTitreCourant() {
        if (titre_courant != null) {

            enableBtnPartage();

            if (titre_courant.artiste != null && !titre_courant.artiste.equals("null")) {

                artiste.setText(titre_courant.artiste);
            }
            if (titre_courant.titre != null) {

                titre.setText(titre_courant.titre);
            }
        } else {
            disableBtnPartage();
        }
    }

    /**
     * Runs on a background thread: the cover and the buy link are fetched from the network.
     */
    @Background
    protected void setTitrage(Song new_titrage) {

        if (new_titrage == null) {
            titre_courant = new Song("", "", "");
            changeTitreCourant();
            setPochetteDefaut(true);
            disableBtnPartage();
            disableBtnAchat();

        } else if (!titre_courant.equals(new_titrage)) {
            titre_courant = new_titrage;
            changeTitreCourant();

            if (titre_courant != null) {
                String image;
                if (titre_courant.pochette != null) {
                    image = titre_courant.pochette;
                } else {
                    // When the song carries no cover URL, the API is asked for one using the
                    // current stream id; a null answer leads to the default cover.
                    image = apiRK.getPochette(titre_courant, String.valueOf(flux_map.get("id")));
                }
                if (image != null) {

                    try {
                        URL url_img = new URL(image);
                        currentCover = Uri.parse(image);
                        URLConnection urlConnection_img = url_img.openConnection();
                        InputStream is_img = urlConnection_img.getInputStream();
                        // Cleared before decoding so a makeCover already running on another thread
                        // skips its work instead of pairing an old cover with a new background.
                        pochetteCourante = null;
                        byte[] bytetab;
                        try {
                            bytetab = Utils.getBytes(is_img);
                        } finally {
                            is_img.close();
                        }

                        //resize bitmap
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Two decodes from the same bytes: one sized for a 300 × 300 request for
                        // the visible cover, and one at sampleSize for the background; the bounds
                        // pass gives calculateInSampleSize the original size.
                        BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
                        int requestSize = 300;
                        options.inSampleSize = Utils.calculateInSampleSize(options, requestSize, requestSize);
                        options.inJustDecodeBounds = false;
                        Bitmap bit = BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
                        options.inSampleSize = sampleSize;
                        Bitmap bitbg = BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);

                        pochetteCourante = new BitmapDrawable(getResources(), bit);
                        bgCourant = new BitmapDrawable(getResources(), bitbg);

                        // The stronger blur is used for downloaded covers.
                        makeCover(true);

                    } catch (Exception e) {
                        setPochetteDefaut(true);
                    }
                } else {
                    setPochetteDefaut(true);
                }
            }

            if (achatOption.equals("YES")) {
                if (titre_courant != null) {
                    String lien_itunes;
                    if (titre_courant.lien_achat != null) {
                        lien_itunes = titre_courant.lien_achat;
                    } else {
                        lien_itunes = apiRK.getItunesLink(titre_courant, String.valueOf(flux_map.get("id")));
                        // The looked-up link is stored on the song, so the buy button's click
                        // handler can read it and a later pass skips the lookup.
                        titre_courant.lien_achat = lien_itunes;
                    }
                    if (lien_itunes != null) {
                        enableBtnAchat();
                    } else {
                        disableBtnAchat();
                    }

                }
            }
        }
    }

    /**
     * Finds an installed Twitter client for plain-text sharing. The outer loop runs over the
     * preferred package prefixes, so the earliest prefix in that list wins whatever order the
     * system returns; null when none match, which shareOnTwitter turns into a toast.
     */
    public Intent findTwitterClient() {
        // Twitter client packages, in order of preference
        final String[] twitterApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android"};
        Intent tweetIntent = new Intent();
        tweetIntent.setType("text/plain");
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        for (int i = 0; i < twitterApps.length; i++) {
            for (ResolveInfo resolveInfo : list) {
                String p = resolveInfo.activityInfo.packageName;
                if (p != null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }

    /**
     * Shares a link to the app's store page with the radio name and the current track; the cover
     * is attached only when it came from a downloaded URL, and nothing happens if the dialog
     * cannot show link content.
     */
    @Override
    protected void shareOnFacebook() {
        if (this.titre_courant != null) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                String nomRadio = (String) configGenerale.get("nomRadio");
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                        .setContentTitle(nomRadio)
                        .setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
                        .setContentDescription(String.format(getString(R.string.listening), this.titre_courant.toString(), nomRadio));
                if (currentCover != null) {
                    builder = builder.setImageUrl(currentCover);
                }
                ShareLinkContent linkContent = builder.build();
                shareDialog.show(linkContent);

            }
        }
    }

    /**
     * The subject names the radio and track; the HTML body is the greeting followed by the
     * "listening" text with the store link appended.
     */
    private void shareOnMail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        String nomRadio = (String) configGenerale.get("nomRadio");

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, titre_courant.toString()));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>" + getString(R.string.hello) + ",</p><p>" + String.format(getString(R.string.listening) + " " + configGenerale.get("urlGooglePlay").toString(), titre_courant.toString(), nomRadio) + "</p>"));

        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    private void shareOnTwitter() {
        Intent sharingIntent = findTwitterClient();
        if (sharingIntent != null) {
            sharingIntent.setType("text/plain");
            String nomRadio = (String) configGenerale.get("nomRadio");
            // The store link is appended to the format string before formatting, so the track and
            // radio name fill its placeholders and the link follows them.
            String shareBody = String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), titre_courant.toString(), nomRadio);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        } else {
            Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens an SMS composer addressed to the configured number.
     */
    protected void envoyer_sms() {
        Uri smsUri = Uri.parse("smsto://" + smsNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        startActivity(intent);
    }

    /**
     * Opens a mail chooser addressed to the configured contact address, with an empty subject.
     */
    protected void envoyer_email() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    /**
     * ACTION_DIAL only fills in the dialer with the configured number; the user still has to place
     * the call.
     */
    protected void appeler() {
        Uri callUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Back does not simply close the screen; it asks for confirmation and then quits the whole app
     * through quitter.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(LectureTheme2.this)
                .setMessage(getString(R.string.leave_app))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.leave), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        quitter();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Full shutdown: releases the service's wifi lock if held, unregisters the receiver, removes
     * the player notification and stops the service if bound, then finishes and ends the process
     * with System.exit(0).
     */
    private void quitter() {
        try {
            if (timer != null) {
                timer.purge();
            }
            if (timer_reveil != null) {
                timer_reveil.purge();
            }
        } catch (Exception e) {
        }

        if (player != null && player.wifiLock != null && player.wifiLock.isHeld()) {
            player.wifiLock.release();
        }
        unregisterReceiver(myReceiver);
        if (serviceBound) {
            serviceBound = false;
            notificationManager.cancel(PlayerService.NOTIFICATION_ID);
            player.stopSelf();

            unbindService(serviceConnection);
        }
        finish();
        System.exit(0);
    }

    /**
     * Poll step run on the timer thread: asks the API for the current track of the selected stream
     * and hands it to setTitrage, which runs on its own background thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //nouveau titrage toutes les 30 secondes
            Map<String, String> mapflux = new HashMap();
            mapflux.put("flux_id", String.valueOf(flux_map.get("id")));
            Song newTrack = apiRK.getTitrage(mapflux);
            setTitrage(newTrack);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reports only whether the wifi network is connected; setFluxQuality uses it to pick HD in
     * auto mode.
     */
    private boolean isOnWifiNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    /**
     * Runs on the main thread, so it can update views directly.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "com.zenrano.radioking.CURRENT_SONG":

                    Song songReceived = (Song) intent.getSerializableExtra("SONG");

                    setTitrage(songReceived);

                    // Songs arrive only while the service plays, so receiving one marks playback
                    // as on.
                    isPlaying = true;
                    break;
                case "com.zenrano.radioking.ACTION_PLAY":
                    if (!isPlaying) {
                        // Playback started without this screen's button, so the service is bound
                        // here to get the player reference.
                        startServiceFromOutside();
                        isPlaying = true;
                    }

                    loader.setVisibility(View.INVISIBLE);
                    chargement_cover.setVisibility(View.INVISIBLE);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_play.setBackgroundDrawable(AppConfig.getInstance(LectureTheme2.this).images.get("stop" + boutonPlayTheme2 + "_theme2"));

                    // Song updates now come from the service, so polling stops.
                    timer.cancel();
                    timerTaskTitrage.cancel();
                    break;

                case "com.zenrano.radioking.ACTION_PAUSE":
                    isPlaying = false;
                    loader.setVisibility(View.INVISIBLE);
                    chargement_cover.setVisibility(View.INVISIBLE);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_play.setBackgroundDrawable(AppConfig.getInstance(LectureTheme2.this).images.get("play" + boutonPlayTheme2 + "_theme2"));
                    // Polling resumes after pause with a new Timer and task, since the cancelled
                    // ones cannot be reused; the first poll waits 3 seconds.
                    timer = new Timer(true);
                    //nouveau titrage toutes les 30 secondes
                    timerTaskTitrage = new MyTimerTask();
                    //lecture du titre intermediaire
                    timer.scheduleAtFixedRate(timerTaskTitrage, 3000, DELAY_TITRATION);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the service as bound before the connection arrives, so player stays null until
     * onServiceConnected runs.
     */
    private void startServiceFromOutside() {
        //build intent to start service
        Intent playerIntent = new Intent(this, PlayerService_.class);
        serviceBound = true;
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Cancels both timers and releases the receiver and the bound service when the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer_reveil.cancel();
        unregisterReceiver(myReceiver);
        if (serviceBound) {
            player.stopSelf();
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Drawer list of streams. Each row highlights the stream saved as current, shows a logo or a
     * name depending on fluxlogo, and handles its own taps to switch streams.
     */
    private class FluxItemAdapter extends ArrayAdapter<Map<String, Object>> implements View.OnClickListener {
        private final int textViewLayoutId;
        private final List<Map<String, Object>> listFlux;


        public FluxItemAdapter(Context context, int textViewResourceId, List<Map<String, Object>> flux) {
            super(context, textViewResourceId, flux);
            this.textViewLayoutId = textViewResourceId;
            this.listFlux = flux;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolderFlux holder;
            // The saved stream id wins; the current flux_map id is only the fallback when nothing
            // has been saved yet.
            currentFlux = preferences.getInt("id_flux", ((Double) flux_map.get("id")).intValue());
            if (convertView == null) {
                // create a new view of my layout and inflate it in the row
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Rows are reused through the tag holder, so the row's text, logo, colours and
                // highlight are all reset for each position below.
                convertView = inflater.inflate(textViewLayoutId, null);
                holder = new ViewHolderFlux();
                holder.titreflux = (TextView) convertView.findViewById(R.id.titreflux);
                holder.logoflux = (ImageView) convertView.findViewById(R.id.logoflux);
                holder.flux_separator = convertView.findViewById(R.id.flux_separator);
                holder.content_flux_cell = (LinearLayout) convertView.findViewById(R.id.content_flux_cell);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolderFlux) convertView.getTag();
            }
            convertView.setOnClickListener(this);
            Map<String, Object> fluxItem = listFlux.get(position);
            String titre = (String) fluxItem.get("nomFlux");
            holder.idFlux = fluxItem.get("id").toString();

            holder.titreflux.setTextColor(Color.parseColor(menuColor));
            int separatorcol = Color.parseColor(menuColor);
            // The separator uses the menu colour at 30 % of its alpha; an opaque colour gives 77
            // (76.5 rounded up).
            holder.flux_separator.setBackgroundColor(Color.argb(Math.round(Color.alpha(separatorcol) * 0.3f),
                    Color.red(separatorcol), Color.green(separatorcol),
                    Color.blue(separatorcol)));


            holder.position = position;
            if (fluxlogo) {
                holder.logoflux.setImageDrawable(AppConfig.getInstance(LectureTheme2.this).images.get(fluxItem.get("logoappfield").toString()));
            } else {
                holder.titreflux.setText(titre);
            }
            if(currentFlux == ((Double) fluxItem.get("id")).intValue())
            {
                // The saved stream's row gets a light translucent black tint (alpha 30 of 255).
                holder.content_flux_cell.setBackgroundColor(Color.argb(30, 0, 0, 0));
            }
            else
            {
                holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
            }


            return convertView;

        }

        /**
         * Switches to the tapped stream: selects it, picks its quality, restarts the service,
         * closes the drawer, updates the header and saves its id.
         */
        @Override
        public void onClick(View view) {
            int position = ((ViewHolderFlux) view.getTag()).position;
            flux_map = listFlux.get(position);


            setFluxQuality();
            restartService();
            drawer_layout.closeDrawer(right_view);
            if (fluxlogo) {
                logo.setImageDrawable(AppConfig.getInstance(LectureTheme2.this).images.get(fluxs.get(position).get("logoappfield").toString()));
            } else {
                nomflux.setText(((ViewHolderFlux) view.getTag()).titreflux.getText());
            }

            SharedPreferences.Editor editor = preferences.edit();
            // idFlux is the text of a Double, e.g. "3.0", so it is parsed as a double and cast to
            // get 3.
            editor.putInt("id_flux", (int) Double.parseDouble(((ViewHolderFlux) view.getTag()).idFlux));
            editor.apply();

        }

        @Override
        public int getCount() {
            return listFlux.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return listFlux.get(position);
        }

        /**
         * Rows have no stable id, so the position is used.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Per-row view cache, plus the row's position and stream id text that the click handler reads
     * back from the tag.
     */
    static class ViewHolderFlux {
        TextView titreflux;
        ImageView logoflux;
        LinearLayout content_flux_cell;
        int position;
        String idFlux;
        View flux_separator;
    }
}
