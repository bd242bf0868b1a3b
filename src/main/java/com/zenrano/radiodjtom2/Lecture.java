/*
 * Runs the radio player screen. It styles the views from launch extras and the shared app
 * settings, picks a stream and its quality, and starts, binds, restarts or stops the player
 * service. Song data arrives in two ways: a 30-second polling timer while nothing plays, and
 * service broadcasts while the radio plays. Both paths end in setTitrage, which fetches the cover
 * and buy link off the main thread and posts view updates to the UI thread. A second timer checks
 * stored alarms every 30 seconds and starts playback when one is due, while serviceBound,
 * isPlaying, flux_map and flux_courant form the state every play, stop and stream-change path
 * reads and updates.
 */
package com.zenrano.radiodjtom2;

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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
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

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

@EActivity(R.layout.activity_lecture)
public class Lecture extends BaseActivity {

    /**
     * Period in milliseconds (30 s), shared by the title polling timer and the alarm check timer;
     * with this period the alarm check's ±15 s window covers each 30 s gap once.
     */
    private static final int DELAY_TITRATION = 30000;

    // Views
    @ViewById
    protected ImageButton bouton_hd,btn_play,btn_vide;

    @ViewById
    protected TextView artiste,titre;

    @ViewById
    protected ImageView pochetteview;

    @ViewById
    protected LinearLayout pochettecontainer,layout_contact_flux,layout_contact_noflux,background_color;

    @ViewById
    protected LinearLayout background_image;

    @ViewById
    protected FrameLayout bottom_color,logo_layout;

    @ViewById
    protected RelativeLayout layout_titrage;

    @ViewById
    protected ProgressBar loader;

    @ViewById
    protected ImageButton btn_appeler,btn_envoyer_email,btn_envoyer_sms,btn_appeler_mini,btn_envoyer_email_mini,btn_envoyer_sms_mini,btn_partager,btn_zenrano_infos,btn_flux_mini,btn_achat;

    @ViewById
    protected SeekBar volume;

    @ViewById
    protected TextView nomflux;

    @ViewById
    protected ImageView logo;

    // Extras
    @Extra
    protected int idonglet;

    @Extra
    protected String achatOption,itunesId,sliderColor,backgroundColor,bottomColor,artistLabelColor,titleLabelColor, autoPlay, boutonPlay, fondTitrage, pochette, pochettedefaut, backgroundappfield, backgroundiphone5appfield, logoappfield,theme,callOption,smsOption,emailOption,partage,nomColor,phoneNumber,smsNumber,emailAddress,marqueBlancheOption;

    // Services
    @SystemService
    protected NotificationManager notificationManager;

    @SystemService
    protected AudioManager audioManager;

    // Configuration / Variables de travail
    private PlayerService player;
    /**
     * The play button toggles on both flags, so every stop path resets serviceBound and isPlaying
     * together; serviceBound also becomes true as soon as startServiceFromOutside requests a bind.
     */
    protected boolean serviceBound = false, isPlaying = false;
    /**
     * configGenerale holds app-wide settings read by key; flux_map is the selected stream's entry,
     * read here with the keys id, urlFlux, urlFluxHD, nomFlux and logoappfield.
     */
    private Map<String,Object> configGenerale, flux_map;
    /**
     * A java.util.Timer cannot be rescheduled after cancel, so every restart of title polling
     * below creates a new Timer and a new MyTimerTask together.
     */
    private MyTimerTask timerTaskTitrage;
    private Timer timer,timer_reveil;
    private API apiRK;
    private String urlFlux;
    /**
     * flux_courant holds the URL actually sent to the service; setFluxQuality or
     * changeQualityManual derive it from flux_map, and it must be set before btn_play or
     * restartService runs.
     */
    private Flux flux_courant;
    /**
     * modeAuto true lets setFluxQuality choose HD on Wi-Fi; the first tap on the HD button sets it
     * false for the rest of the session, after which isHD decides.
     */
    private boolean modeAuto, isHD;
    /**
     * Layout width of the HD button, kept so setFluxQuality can restore it after collapsing the
     * button to 0 for a stream without an HD URL.
     */
    protected int initialHDWidth;
    /**
     * titre_courant is created in init and afterwards only replaced by non-null songs, so the
     * share and buy handlers read it without a null check.
     */
    private Song titre_courant;
    private SharedPreferences preferences;
    /**
     * pochetteCourante is the drawable shown by changePochetteCourante; currentCover is the remote
     * cover URI attached to Facebook shares, null while the default cover is shown.
     */
    private Drawable pochetteCourante;
    private MyReceiver myReceiver;
    private Uri currentCover;

    ShareDialog shareDialog;

//**************************************************
// Cycle de vie de l'activité
//**************************************************

    // Initialisation des valeurs de l'activité
    @Override
    protected void init(){
        currentItem=idonglet;
        pochetteCourante=null;
        titre_courant=new Song();
        configGenerale = AppConfig.getInstance(this).properties;
        // Flurry starts only when both settings match; statsOption, statsProvider and
        // marqueBlancheOption must exist in the configuration because equals is called on the
        // looked-up value.
        if((configGenerale.get("statsOption").equals("YES")) && (configGenerale.get("statsProvider").equals("flurry"))){
            new FlurryAgent.Builder().withLogEnabled(false).build(this,(String)configGenerale.get("flurryApiKey"));
        }
        // Each color extra must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws and init stops at that line.
        background_color.setBackgroundColor(Color.parseColor(backgroundColor));
        bottom_color.setBackgroundColor(Color.parseColor(bottomColor));
        artiste.setTextColor(Color.parseColor(artistLabelColor));
        titre.setTextColor(Color.parseColor(titleLabelColor));
        // Button images are found by prefix plus the boutonPlay style: boutonPlay "2" gives the
        // keys "play2" and "vide2", and the receiver uses "stop2" the same way.
        btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlay));
        btn_vide.setBackgroundDrawable(AppConfig.getInstance(this).images.get("vide"+boutonPlay));
        if(fondTitrage.equals("NO")) {
            layout_titrage.setBackgroundDrawable(null);
        }
        if(pochette.equals("NO")) {
            pochettecontainer.setVisibility(View.INVISIBLE);
        } else {
            // Without a pochettedefaut extra the bundled default cover is used; setPochetteDefaut
            // applies the same rule later whenever a song has no usable cover.
            pochetteCourante=(pochettedefaut!=null)?AppConfig.getInstance(this).images.get(pochettedefaut):getResources().getDrawable(R.drawable.default_cover);
            changePochetteCourante();
        }
        // The tall-screen background takes priority; the theme image is only a fallback when no
        // background is set by that point.
        if(backgroundiphone5appfield!=null && backgroundiphone5appfield.length()>0) {
            background_image.setBackgroundDrawable(AppConfig.getInstance(this).images.get(backgroundiphone5appfield));
        }
        if(background_image.getBackground()==null) {
            background_image.setBackgroundDrawable(AppConfig.getInstance(this).images.get(theme));
        }
        // Contact buttons come in full and mini pairs, one per contact layout, so each option
        // hides both.
        if(callOption.equals("NO")){
            btn_appeler.setVisibility(View.INVISIBLE);
            btn_appeler_mini.setVisibility(View.INVISIBLE);
        }
        if(smsOption.equals("NO")){
            btn_envoyer_sms.setVisibility(View.INVISIBLE);
            btn_envoyer_sms_mini.setVisibility(View.INVISIBLE);
        }
        if(emailOption.equals("NO")){
            btn_envoyer_email.setVisibility(View.INVISIBLE);
            btn_envoyer_email_mini.setVisibility(View.INVISIBLE);
        }

        if(partage.equals("NO")){
            btn_partager.setVisibility(View.INVISIBLE);
        }

        if(configGenerale.get("marqueBlancheOption").equals("YES")){
            btn_zenrano_infos.setVisibility(View.INVISIBLE);
        }

        // With buying enabled the button starts disabled and dimmed to alpha 120 of 255;
        // setTitrage enables it once a buy link is known for the song.
        if(achatOption.equals("NO")) {
            btn_achat.setVisibility(View.INVISIBLE);
        } else {
            btn_achat.setEnabled(false);
            btn_achat.getDrawable().setAlpha(120);
            btn_achat.refreshDrawableState();
        }
        // Tints only the progress layer; the casts require the slider's progress drawable to be a
        // LayerDrawable whose R.id.progress layer is a ClipDrawable.
        ClipDrawable sliderDrawable = (ClipDrawable) ((LayerDrawable) volume.getProgressDrawable()).findDrawableByLayerId(R.id.progress);
        sliderDrawable.setColorFilter(Color.parseColor(sliderColor), PorterDuff.Mode.LIGHTEN);

        // Récupération de l'audiomanager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider range mirrors the music stream range, so progress equals the stream volume
        // index: max 15 and current 7 puts the thumb just under half.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(currentVolume);

        pochetteview.setBackgroundColor(getResources().getColor(R.color.noir));
        // One API client serves the title poll, the cover lookup and the buy-link lookup.
        apiRK = new API("com.zenrano."+configGenerale.get("bundleId"), String.valueOf(configGenerale.get("idapplications")));

        // Flux par défaut : le premier de la liste
        flux_map=fluxs.get(0);
        // The first stream is the default until the user picks another in the drawer list.
        urlFlux=fluxs.get(0).get("urlFlux").toString();

        // Mode auto : le téléphone adaptera la qualité du flux via le wifi
        modeAuto=true;

        // On instancie le player
        initialHDWidth=bouton_hd.getLayoutParams().width;
        // The HD button width read just above must be saved before initPlayer, because
        // setFluxQuality may set it to 0.
        initPlayer();

        // Si option autoplay activée dans les preferences
        if(autoPlay.equals("YES")&&!serviceBound && !isPlaying)
        {
            // On lance le lecteur au bout d'1seconde (timer de sécurité)
            Handler handlerLecture = new Handler();
            // Autoplay calls btn_play once after one second, and only when nothing was bound or
            // playing at init time.
            handlerLecture.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_play();
                }
            }, 1000);
        }

        // Préférence
        preferences = getSharedPreferences("flux_info", Context.MODE_PRIVATE);

        // On enregistre l'id du flux choisi
        SharedPreferences.Editor editor = preferences.edit();
        // Stream ids are held as Double in the map, so the value is unboxed and narrowed, 12.0
        // becoming 12; the drawer list reads this saved id to highlight the current row.
        editor.putInt("id_flux",(int)((double)flux_map.get("id")));
        editor.commit();

        // Affichage Logo appli
        if(logoappfield!=null) {
            logo.setImageDrawable(AppConfig.getInstance(this).images.get(logoappfield));
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Si plus d'un flux on propose un contact du studio
        if (fluxs.size()>1) {
            // With several streams the contact layout that sits beside the stream menu is shown
            // instead of the plain one.
            layout_contact_noflux.setVisibility(View.INVISIBLE);
            layout_contact_flux.setVisibility(View.VISIBLE);
        }

        // Logo ou titre de flux/radio
        if(fluxs.get(0).get("logoappfield")==null)
        {
            // No stream logo: the stream name shows as text, and fluxlogo false makes the list
            // rows show names too; with no app logo either, the logo area is removed and the name
            // gets padding instead.
            fluxlogo=false;
            nomflux.setVisibility(View.VISIBLE);
            nomflux.setText(fluxs.get(0).get("nomFlux").toString());
            nomflux.setTextColor(Color.parseColor(nomColor));
            if(logoappfield==null) {
                logo.setVisibility(View.GONE);
                logo_layout.setVisibility(View.GONE);
                nomflux.setPadding(15,15,15,15);
            }
        } else {
            // A logo of the first stream replaces the app logo set just above.
            logo.setImageDrawable(AppConfig.getInstance(this).images.get(fluxs.get(0).get("logoappfield")));
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            logo.setPadding(0,10,0,0);
        }

        // Flux disponibles : S'il y en a qu'un seul, on enlève l'onglet menu
        if (fluxs.size() < 2) {
            // A single stream needs no stream menu, so the drawer's right panel is removed;
            // otherwise the list gets one row per stream.
            drawer_layout.removeView(right_view);
        } else {
            flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item, fluxs));
        }

        // On instancie le timer de reveil
        timer_reveil = new Timer(true);
        // Daemon timer: the first alarm check runs at once, then every 30 s until cancelled in
        // onDestroy.
        timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, DELAY_TITRATION);

        // On enregistre l'interception des messages de connexion/déconnexion au service
        myReceiver = new MyReceiver();
        // Registered here and unregistered in quitter or onDestroy; the three actions switch the
        // playing state and deliver the current song.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenrano.radioking.ACTION_PLAY");
        intentFilter.addAction("com.zenrano.radioking.CURRENT_SONG");
        intentFilter.addAction("com.zenrano.radioking.ACTION_PAUSE");
        registerReceiver(myReceiver, intentFilter);

        // Intialisation du partage Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The Facebook SDK is initialised before the share dialog is built on this activity.
        shareDialog = new ShareDialog(this);
    }

//**************************************************
// Méthodes de l'activité
//**************************************************

    /**
     * Choix du flux actif et gestion du timer de titrage
     */
    private void initPlayer() {
        // On choisit la qualité du flux
        setFluxQuality();
        // Recherche périodique du titrage courant.
        timer = new Timer(true);
        // The task is always created so later cancel calls have an object, but polling only starts
        // when the first stream declares a title type other than "aucun".
        timerTaskTitrage = new MyTimerTask();
        if((fluxs.get(0).get("typeTitrage")!=null) && (!fluxs.get(0).get("typeTitrage").equals("aucun"))) {
            timer.scheduleAtFixedRate(timerTaskTitrage, 0, DELAY_TITRATION);
        }
    }

    /**
     * SeekBar
     * @param seekBar SeekBar
     * @param progress int
     */
    @SeekBarProgressChange(R.id.volume)
    protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress) {
        // setProgress in onKeyUp fires this callback as well; the comparison avoids writing the
        // same volume back to the stream.
        if(progress!=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    /**
     * Gestion du volume : mise à jour de la barre de volume
     * @param keyCode int
     * @param event KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware keys already change the stream volume; this only moves the slider to match, and
        // only while bound and playing.
        if(serviceBound && isPlaying) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volume.setProgress(currentVolume);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volume.setProgress(currentVolume);
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Activation/desactivation bouton achat
     */
    @UiThread
    protected void disableBtnAchat() {
        // These four toggles are @UiThread, so setTitrage can call them from its background
        // thread; alpha 120 marks the disabled look.
        btn_achat.setEnabled(false);
        btn_achat.getDrawable().setAlpha(120);
    }

    @UiThread
    protected void enableBtnAchat() {
        btn_achat.setEnabled(true);
        btn_achat.getDrawable().setAlpha(255);
    }


    /**
     * Activation/desactivation bouton partage
     */
    @UiThread
    protected void disableBtnPartage() {
        btn_partager.setEnabled(false);
        btn_partager.getDrawable().setAlpha(120);
    }

    @UiThread
    protected void enableBtnPartage() {
        btn_partager.setEnabled(true);
        btn_partager.getDrawable().setAlpha(255);
    }

    /**
     * Changement de pochette courante
     */
    @UiThread
    protected void changePochetteCourante(){
        // A null drawable is ignored and the previous image stays on screen.
        if(pochetteCourante!=null) {
            pochetteview.setImageDrawable(pochetteCourante);
        }
    }

    /**
     * Ajoute une pochette par défaut
     */
    @UiThread
    protected void setPochetteDefaut(){
        // Clearing currentCover keeps a later Facebook share from attaching the previous song's
        // image.
        currentCover=null;
        pochetteCourante=(pochettedefaut!=null)?AppConfig.getInstance(this).images.get(pochettedefaut):getResources().getDrawable(R.drawable.default_cover);
        changePochetteCourante();
    }

    /**
     * Changement du titrage courant
     */
    @UiThread
    protected void changeTitreCourant()
    {
        if(titre_courant!=null)
        {
            enableBtnPartage();
            // An artist given as the text "null" counts as missing; a missing artist or title
            // leaves the previous text on screen.
            if(titre_courant.artiste!=null && !"null".equals(titre_courant.artiste)) {
                artiste.setText(titre_courant.artiste);
            }
            if(titre_courant.titre!=null) {
                titre.setText(titre_courant.titre);
            }
        }
        else {
            disableBtnPartage();
        }
    }

//**************************************************
// Lecteur
//**************************************************

    @Click
    @UiThread
    protected void btn_play(){
        // Start branch: the URL sent is flux_courant, and the loader plus the btn_vide cancel
        // button replace the play image until an ACTION_PLAY broadcast swaps in the stop image.
        if (!serviceBound && !isPlaying) {
            Intent playerIntent = new Intent(this, PlayerService_.class);
            playerIntent.putExtra("media", flux_courant.getUrl());
            playerIntent.putExtra("flux_id", String.valueOf(flux_map.get("id")));

            loader.setVisibility(View.VISIBLE);
            btn_vide.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(null);

            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // Polling stops here because, while playing, titles arrive as CURRENT_SONG broadcasts.
            timer.cancel();
            timerTaskTitrage.cancel();
        } else {
            // The service is stopped by its intent: player is null until the connection arrives.
            stopService(new Intent(this, PlayerService_.class));
            unbindService(serviceConnection);
            serviceBound = false;
            isPlaying = false;

            // Restores the idle look of the controls after the service has been stopped and
            // unbound.
            loader.setVisibility(View.INVISIBLE);
            btn_vide.setVisibility(View.INVISIBLE);
            btn_play.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlay));
        }
    }

    @Click
    @UiThread
    protected void btn_vide(){
        // Cancels a start that is still loading: the service is stopped and unbound, the play
        // button returns and title polling resumes at once.
        stopService(new Intent(this, PlayerService_.class));
        unbindService(serviceConnection);
        serviceBound = false;
        isPlaying = false;
        loader.setVisibility(View.INVISIBLE);
        btn_play.setVisibility(View.VISIBLE);
        btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlay));

        // A new Timer is needed because the previous one was cancelled when playback started.
        timer = new Timer(true);
        timerTaskTitrage = new MyTimerTask();
        timer.scheduleAtFixedRate(timerTaskTitrage, 0, DELAY_TITRATION);
    }

    //**************************************************
// Qualité radio
//**************************************************

    @Click
    protected void bouton_hd() {
        // isHD is set when the current URL object is not the HD entry, so a tap while on standard
        // selects HD and a tap while on HD returns to standard.
        modeAuto=false;
        isHD=flux_courant.getUrl()!=flux_map.get("urlFluxHD");
        changeQualityManual();
    }

    protected void changeQualityManual() {
        // The service is always restarted afterwards, so a quality tap also starts playback when
        // nothing was playing.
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
     * Gestion de la qualité active
     */
    protected void setFluxQuality() {
        ViewGroup.LayoutParams params = bouton_hd.getLayoutParams();
        // A missing urlFluxHD means no HD: the button collapses to width 0 and the standard URL is
        // used whatever modeAuto holds.
        if(flux_map.get("urlFluxHD")==null) {
            flux_courant = new Flux(flux_map.get("urlFlux").toString());
            // hd non disponible : on adapte
            params.width=0;
        } else {
            params.width=initialHDWidth;
            // Radio avec mode HD : on adapte la qualité selon le réseau si non manuel
            if(modeAuto) {
                // Auto mode chooses HD only on Wi-Fi; on mobile data the standard urlFlux is used.
                if (isOnWifiNetwork()) {
                    flux_courant = new Flux(flux_map.get("urlFluxHD").toString());
                } else {
                    flux_courant = new Flux(flux_map.get("urlFlux").toString());
                }
            } else {
                // Qualité choisie manuellement
                flux_courant = (isHD) ? new Flux(flux_map.get("urlFluxHD").toString()) : new Flux(flux_map.get("urlFlux").toString());
            }
        }
        // The width was changed on the button's own params object; setLayoutParams makes the new
        // width take effect in layout.
        bouton_hd.setLayoutParams(params);
    }

    /**
     * Redémarrage du player lors d'un changement de flux ou de mode HD
     */
    protected void restartService() {
        // An already bound player is stopped and unbound first so only one stream plays; the
        // changeStream extra marks this start as a switch.
        if (serviceBound) {
            player.stopSelf();
            unbindService(serviceConnection);
            serviceBound = false;
            loader.setVisibility(View.INVISIBLE);
            btn_vide.setVisibility(View.INVISIBLE);
            btn_play.setVisibility(View.VISIBLE);
            btn_play.setBackgroundDrawable(AppConfig.getInstance(this).images.get("play" + boutonPlay));
        }
        Intent playerIntent = new Intent(this, PlayerService_.class);
        playerIntent.putExtra("media", flux_courant.getUrl());
        playerIntent.putExtra("flux_id",String.valueOf(flux_map.get("id")));
        playerIntent.putExtra("changeStream",true);

        btn_vide.setVisibility(View.VISIBLE);
        loader.setVisibility(View.VISIBLE);
        btn_play.setBackgroundDrawable(null);

        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // As in btn_play, polling stops because the service now supplies the titles.
        timer.cancel();
        timerTaskTitrage.cancel();
    }

//**************************************************
// Affichage contacts
//**************************************************

    @Click
    protected void btn_zenrano_infos() {
        startActivity( new Intent(this, ZenranoInformationsActivity_.class));
    }

//**************************************************
// Timer de titrage
//**************************************************
    private class MyTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Runs on the Timer thread and asks for the title of whatever stream flux_map points
            // to at that moment, so a stream switch changes the next request without rescheduling.
            Map<String,String> mapflux = new HashMap<>();
            mapflux.put("flux_id", String.valueOf(flux_map.get("id")));
            Song newTrack = apiRK.getTitrage(mapflux);
            setTitrage(newTrack);
        }
    }

    //**************************************************
// Reveil : lance la lecture à l'heure programmée
//**************************************************

    private final TimerTask timerTaskReveil = new TimerTask()
    {
        @Override
        public void run()
        {
            // Alarms are JSON strings under reveil0, reveil1 and so on; count only decides whether
            // any are checked, and the loop runs until getString returns its "" default for a
            // missing key.
            SharedPreferences reveils= getSharedPreferences("reveils", Context.MODE_PRIVATE);
            int count = reveils.getInt("count",0);
            if(count>0) {
                String reveil = reveils.getString("reveil0", "");
                int index= 1;

                // Heure actuelle au format HH:mm:ss
                Calendar calendar = Calendar.getInstance();
                int seconds = calendar.get(Calendar.SECOND);
                int mins = calendar.get(Calendar.MINUTE);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
                // Built without zero padding, so 7:05:03 becomes "7:5:3", which the HH:mm:ss
                // pattern below still parses because each field ends at a colon.
                String currenthour = String.valueOf(hours)+":"+String.valueOf(mins)+":"+String.valueOf(seconds);

                while(reveil!="") {
                    String jsondate="",jsonactif="",jsontoday="";
                    try {
                        // Key "9" holds the alarm time as HH:mm, key "0" the on flag, and the key
                        // equal to DAY_OF_WEEK (1 Sunday to 7 Saturday) today's flag; a JSON error
                        // leaves all three empty, so that alarm is skipped.
                        JSONObject json = new JSONObject(reveil);
                        jsondate=json.getString("9")+":00";
                        jsonactif=json.getString("0");
                        jsontoday=json.getString(String.valueOf(dayofweek));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(jsonactif.equals("1") && jsontoday.equals("1")) {
                        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date current_date = dateformat.parse(currenthour);
                            Date reveil_date = dateformat.parse(jsondate);
                            // Both strings parse onto the same base day, so the difference is
                            // seconds within the day: now 7:30:10 against alarm 07:30:00 gives 10,
                            // inside ±15, which starts playback unless already playing.
                            long diffseconde = (current_date.getTime()-reveil_date.getTime()) / 1000;
                            if(diffseconde<15 && diffseconde>-15 && !isPlaying) {
                                // btn_play is @UiThread, so this call from the timer thread is
                                // posted to the main thread.
                                btn_play();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    reveil=reveils.getString("reveil"+String.valueOf(index),"");
                    index++;
                }
            }
        }
    };

    /**
     * Choix du mode de partage
     */
    @Click
    protected void btn_partager() {
        // The item index passed to onClick selects the target, so this order must match the switch
        // below: 0 Facebook, 1 Twitter, 2 Email.
        final CharSequence[] items={"Facebook", "Twitter", "Email"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.share_with));
        builder.setItems(items, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int item){
                switch(item)
                {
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
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Partage Facebook
     */
    @Override
    protected void shareOnFacebook() {
        // Nothing is shared when the share dialog cannot show link content; the image is attached
        // only while a remote cover is on screen.
        if ((this.titre_courant!=null) && (ShareDialog.canShow(ShareLinkContent.class))) {
            String nomRadio=(String) configGenerale.get("nomRadio");
            // The listening string takes the song text first and the radio name second.
            ShareLinkContent.Builder builder=new ShareLinkContent.Builder()
                    .setContentTitle(nomRadio)
                    .setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
                    .setContentDescription(
                            String.format(getString(R.string.listening),titre_courant.toString(), nomRadio))
                    ;
            if(currentCover!=null) {
                builder.setImageUrl(currentCover);
            }
            ShareLinkContent linkContent=builder.build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Partage par mail
     */
    private void shareOnMail() {
        Intent emailIntent=new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        String nomRadio=(String) configGenerale.get("nomRadio");
        // The subject format takes the radio name first and the song second, the reverse of the
        // listening string.
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, titre_courant.toString()));
        // The store URL is appended to the format string before formatting, so it must contain no
        // % sign; Html.fromHtml turns the paragraphs into styled text.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>"+getString(R.string.hello)+",</p><p>"+ String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), titre_courant.toString(), nomRadio)+"</p>"));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    /**
     * Partage par twitter
     */
    private void shareOnTwitter(){
        // A toast is shown instead when none of the listed clients is installed.
        Intent sharingIntent=findTwitterClient();
        if (sharingIntent!=null) {
            sharingIntent.setType("text/plain");
            String nomRadio=(String) configGenerale.get("nomRadio");
            String shareBody=String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), titre_courant.toString(), nomRadio);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        } else {
            Toast.makeText(this,getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recherche de client twitter
     * @return Objet Intent
     */
    public Intent findTwitterClient() {
        // Preference order: the outer loop walks this list, so the first listed package found wins
        // rather than the first activity the system returns, and prefix matching accepts packages
        // that extend these names.
        final String[] twitterApps={
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android"
        };
        Intent tweetIntent=new Intent();
        tweetIntent.setType("text/plain");
        final PackageManager packageManager=getPackageManager();
        // Activities accepting plain text are queried once and then matched against the list.
        List<ResolveInfo> list=packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i=0; i<twitterApps.length; i++)
        {
            for (ResolveInfo resolveInfo : list) {
                String p=resolveInfo.activityInfo.packageName;
                if (p!=null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }

//**************************************************
// Actions utilisateur
//**************************************************

    /**
     * Appel du numéro de la radio
     */
    @Click({R.id.btn_appeler,R.id.btn_appeler_mini})
    protected void sendCall() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still presses
        // call.
        Uri callUri=Uri.parse("tel:"+phoneNumber);
        Intent intent=new Intent(Intent.ACTION_DIAL, callUri);
        startActivity(intent);
    }

    /**
     * Envoi Email
     * Callback envoyer email.
     */
    @Click({R.id.btn_envoyer_email,R.id.btn_envoyer_email_mini})
    protected void sendMail() {
        Intent emailIntent=new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to email apps; the recipient is the configured address
        // and the subject starts empty.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                emailAddress
        });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    /**
     * Envoi SMS
     * Callback pour envoyer sms.
     */
    @Click({R.id.btn_envoyer_sms,R.id.btn_envoyer_sms_mini})
    protected void sendSMS() {
        // The smsto: URI opens a messaging app already addressed to smsNumber.
        Uri uriSms=Uri.parse("smsto:"+smsNumber);
        Intent intentSms=new Intent(Intent.ACTION_SENDTO, uriSms);
        startActivity(intentSms);
    }

    @Click
    protected void btn_achat(){
        // Does nothing until setTitrage has stored a link; the affiliate parameters are appended
        // with &, so the stored link is expected to already carry a query string.
        if(titre_courant.lien_achat!=null) {
            String url=titre_courant.lien_achat+"&app=itunes&at="+itunesId;
            Uri uriUrl=Uri.parse(url);
            Intent viewIntent=new Intent(Intent.ACTION_VIEW,uriUrl);
            startActivity(viewIntent);
        }
    }

    //**************************************************
    // Méthodes de l'activité
    //**************************************************

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed(){
        // Back never leaves directly: only the confirm button runs quitter, and
        // setCancelable(false) keeps the dialog from being dismissed with back.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.leave_app))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.leave), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){
                        quitter();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Quitter l'application (libération ressources)
     */
    private void quitter(){
        // purge only drops cancelled tasks from the timer queues; any exception here is ignored so
        // the rest of the shutdown still runs.
        try {
            if (timer!=null) {
                timer.purge();
            }
            if (timer_reveil!=null) {
                timer_reveil.purge();
            }
        } catch (Exception ignored) {
        }
        // The Wi-Fi lock held by the bound service is released here when it is still held.
        if (player!=null && player.wifiLock!=null && player.wifiLock.isHeld())
        {
            player.wifiLock.release();
        }
        unregisterReceiver(myReceiver);
        if(serviceBound) {
            serviceBound = false;
            // The player notification is removed before the service is stopped and unbound.
            notificationManager.cancel(PlayerService.NOTIFICATION_ID);
            player.stopSelf();
            unbindService(serviceConnection);
        }
        finish();
        // The process is ended right after finish.
        System.exit(0);
    }

    /**
     * Destruction de l'activité et suppression du service
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Both timers are cancelled so no poll or alarm check runs after the screen is gone.
        timer.cancel();
        timer_reveil.cancel();
        unregisterReceiver(myReceiver);
        if(serviceBound) {
            player.stopSelf();
            unbindService(serviceConnection);
            serviceBound=false;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

//**************************************************
// Méthodes diverses
//**************************************************

    /**
     * Retourne vrai si le réseau wifi est disponible
     * @return boolean
     */
    private boolean isOnWifiNetwork() {
        // True only when the Wi-Fi network is connected; setFluxQuality uses it in auto mode.
        ConnectivityManager connMgr=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi=connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    /**
     * Redémarre le service si le lecteur devait être actif depuis un autre point
     */
    private void startServiceFromOutside() {
        // serviceBound is set before the connection arrives, so the play toggle treats the service
        // as running at once; no media extra is sent with this start.
        Intent playerIntent=new Intent(this, PlayerService_.class);
        serviceBound=true;
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //**************************************************
// Cycle de vie du service
//**************************************************

    private ServiceConnection serviceConnection=new ServiceConnection() {

        /**
         * Connexion lecteur
         * @param name ComponentName
         * @param service IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The local binder hands over the service object itself; after a disconnect only the
            // flag drops and player keeps its last value.
            PlayerService.LocalBinder binder=(PlayerService.LocalBinder) service;
            player=binder.getService();
            serviceBound=true;
        }

        /**
         * Déconnexion lecteur
         * @param name ComponentName
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound=false;
        }
    };

//**************************************************
// Réception des notifications broadcast du service
//**************************************************

    /**
     * Runs on a background thread: the cover and the buy link are fetched from the network.
     */
    @Background
    protected void setTitrage(Song new_titrage) {
        // Null means no title is known: empty text, default cover, share and buy disabled. The UI
        // calls are posted in this order, so share ends disabled although the empty song is
        // non-null.
        if(new_titrage==null)
        {
            titre_courant = new Song("","","");
            changeTitreCourant();
            setPochetteDefaut();
            disableBtnPartage();
            disableBtnAchat();
        } else {
            // A song equal to the current one skips all work, so 30-second polling does not
            // download the same cover again.
            if(!titre_courant.equals(new_titrage))
            {
                titre_courant=new_titrage;
                changeTitreCourant();
                // Si option pochette activée
                if(pochette.equals("YES") && titre_courant!=null)
                {
                    String image;
                    // The cover URL comes with the song when present, otherwise from an API lookup
                    // by song and stream id; null from both gives the default cover.
                    if(titre_courant.pochette!=null) {
                        image=titre_courant.pochette;
                    } else {
                        image=apiRK.getPochette(titre_courant,String.valueOf(flux_map.get("id")));
                    }
                    if (image!=null) {
                        try {
                            URL url_img=new URL(image);
                            // currentCover is set before the download; if anything below fails,
                            // setPochetteDefaut clears it again.
                            currentCover=Uri.parse(image);
                            URLConnection urlConnection_img=url_img.openConnection();
                            InputStream is_img=urlConnection_img.getInputStream();
                            pochetteCourante=null;

                            byte[] bytetab;
                            try {
                                bytetab = Utils.getBytes(is_img);
                            } finally {
                                is_img.close();
                            }
                            // The first pass reads only the image bounds, inSampleSize is then
                            // computed for a 200 by 200 target, and the second pass decodes the
                            // reduced bitmap, keeping large covers small in memory.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);
                            int requestSize=200;
                            options.inSampleSize = Utils.calculateInSampleSize(options, requestSize, requestSize);
                            options.inJustDecodeBounds = false;
                            Bitmap bit=BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length,options);
                            pochetteCourante=new BitmapDrawable(getResources(),bit);
                            changePochetteCourante();
                        } catch (Exception e) {
                            // Any failure, from URL parsing to network to decoding, falls back to
                            // the default cover.
                            setPochetteDefaut();
                        }
                    } else {
                        setPochetteDefaut();
                    }
                }

                // Si achat Itunes...

                if(achatOption.equals("YES") && titre_courant!=null)
                {
                    String lien_itunes;
                    if(titre_courant.lien_achat!=null) {
                        lien_itunes=titre_courant.lien_achat;
                    } else {
                        lien_itunes=apiRK.getItunesLink(titre_courant,String.valueOf(flux_map.get("id")));
                        // The looked-up link is stored on the song, so btn_achat and later checks
                        // reuse it without another lookup.
                        titre_courant.lien_achat=lien_itunes;
                    }
                    if(lien_itunes!=null) {
                        enableBtnAchat();
                    } else {
                        disableBtnAchat();
                    }
                }
            }
        }
    }

    /**
     * Receiver pour la récupération des broadcast du service
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                // Demande de lecture
                case "com.zenrano.radioking.ACTION_PLAY":
                    // A play request while not playing re-binds the service and marks it playing;
                    // either way the loader hides and the button shows the stop image.
                    if(!isPlaying) {
                        startServiceFromOutside();
                        isPlaying=true;
                    }
                    // Affichage bouton stop à la place de play
                    loader.setVisibility(View.INVISIBLE);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_vide.setVisibility(View.INVISIBLE);
                    btn_play.setBackgroundDrawable(AppConfig.getInstance(Lecture.this).images.get("stop"+boutonPlay));

                    // Polling stops while playing since titles now arrive as broadcasts.
                    timer.cancel();
                    timerTaskTitrage.cancel();

                    break;
                // Stop radio
                case "com.zenrano.radioking.ACTION_PAUSE":
                    isPlaying=false;
                    loader.setVisibility(View.INVISIBLE);
                    btn_play.setVisibility(View.VISIBLE);
                    btn_vide.setVisibility(View.INVISIBLE);
                    btn_play.setBackgroundDrawable(AppConfig.getInstance(Lecture.this).images.get("play"+boutonPlay));

                    // After a pause, polling resumes after 3 s and then every 30 s.
                    timer=new Timer(true);
                    timerTaskTitrage=new MyTimerTask();
                    timer.scheduleAtFixedRate(timerTaskTitrage,3000,DELAY_TITRATION);

                    break;
                // Titrage
                case "com.zenrano.radioking.CURRENT_SONG":
                    // The song travels as the Serializable extra "SONG"; a null extra reaches
                    // setTitrage as the no-title case, and any song broadcast marks the player as
                    // playing.
                    Song songReceived = (Song)intent.getSerializableExtra("SONG");
                    setTitrage(songReceived);
                    isPlaying=true;
                    break;
            }
        }
    }

    //**************************************************
// Adapter listing des flux
//**************************************************

    /**
     * Vues d'une cellule de flux
     */
    static class ViewHolderFlux {
        /**
         * Row views cached on the row's tag; position and idFlux are refreshed in every getView,
         * so a click reads the stream the row shows now.
         */
        TextView titreflux;
        String urlFlux;
        String idFlux;
        int position;
        LinearLayout content_flux_cell;
        ImageView logoflux;
        View flux_separator;
    }

    /**
     * Adapter flux
     */
    private class FluxItemAdapter extends ArrayAdapter<Map<String,Object>> implements View.OnClickListener {
        private final int textViewLayoutId;
        private final List<Map<String,Object>> listFlux;

        public FluxItemAdapter(Context context, int resource, List<Map<String,Object>> objects) {
            super(context,resource,objects);
            textViewLayoutId=resource;
            listFlux=objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            AppConfig.getInstance(Lecture.this);
            // The highlighted row is the stream id saved in preferences, defaulting to the first
            // stream's id.
            currentFlux=preferences.getInt("id_flux",(int)((double)fluxs.get(0).get("id")));

            ViewHolderFlux holder;
            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // holder on its tag.
            if (convertView==null) {
                LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=inflater.inflate(textViewLayoutId, null);

                holder=new ViewHolderFlux();
                holder.titreflux=(TextView) convertView.findViewById(R.id.titreflux);
                holder.logoflux=(ImageView) convertView.findViewById(R.id.logoflux);
                holder.flux_separator=convertView.findViewById(R.id.flux_separator);
                holder.content_flux_cell=(LinearLayout) convertView.findViewById(R.id.content_flux_cell);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolderFlux) convertView.getTag();
            }

            convertView.setOnClickListener(this);

            Map<String,Object> fluxItem=listFlux.get(position);
            String titre=(String) fluxItem.get("nomFlux");

            holder.urlFlux=(String) fluxItem.get("urlFlux");
            holder.idFlux=fluxItem.get("id").toString();

            holder.titreflux.setTextColor(Color.parseColor(menuColor));

            // Filet de couleur
            int separatorcol = Color.parseColor(menuColor);
            // The separator uses the menu color at 30 % of its alpha: an opaque color gives
            // round(255 × 0.3) = 77.
            holder.flux_separator.setBackgroundColor(Color.argb(Math.round(Color.alpha(separatorcol) * .3f),Color.red(separatorcol),Color.green(separatorcol),Color.blue(separatorcol)));

            holder.position=position;

            if(fluxlogo) {
                holder.logoflux.setImageDrawable(AppConfig.getInstance(Lecture.this).images.get(fluxs.get(position).get("logoappfield").toString()));
            } else {
                holder.titreflux.setText(titre);
            }

            // Mise en évidence du flux courant
            if (currentFlux == ((Double)fluxItem.get("id")).intValue()) {
                // Ids compare as ints after Double conversion, so a map id of 12.0 matches a saved
                // 12; the current row gets a faint dark tint of alpha 20.
                holder.content_flux_cell.setBackgroundColor(Color.argb(20, 0, 0, 0));
            } else {
                holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tapped row's holder, so each row selects its own stream.
            int position=((ViewHolderFlux) view.getTag()).position;
            flux_map=listFlux.get(position);
            btn_vide.setVisibility(View.VISIBLE);
            // The new stream keeps the current quality rule (auto or the manual isHD choice);
            // restartService then plays it at once, even when nothing was playing.
            setFluxQuality();
            restartService();
            drawer_layout.closeDrawer(right_view);
            if(fluxlogo) {
                logo.setImageDrawable(AppConfig.getInstance(Lecture.this).images.get(fluxs.get(position).get("logoappfield").toString()));
            } else {
                nomflux.setText(((ViewHolderFlux) view.getTag()).titreflux.getText());
            }
            SharedPreferences.Editor editor = preferences.edit();
            // The id is stored from its string form, "12.0" becoming 12; apply writes in the
            // background, unlike the commit in init.
            editor.putInt("id_flux",(int)Double.parseDouble(((ViewHolderFlux) view.getTag()).idFlux));
            editor.apply();
            // The title lookup uses the network: off the main thread.
            new Thread(timerTaskTitrage).start();
        }

        @Override
        public int getCount() {
            return listFlux.size();
        }

        @Override
        public Map<String,Object> getItem(int position) {
            return listFlux.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows use their position as id.
            return position;
        }
    }

}
