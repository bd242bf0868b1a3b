/*
 * Plays a chosen audio stream through a bound PlayerService and shows the current track's title,
 * artist and cover, with contact, share and buy actions. init styles the screen from intent extras
 * and picks the first stream and its normal or HD URL. It also starts a polling timer that asks
 * the API for the current track every 30 seconds while nothing plays. Once playback starts, the
 * service's broadcasts reach MyReceiver, which updates the track and the play/pause button and
 * stops or restarts polling. setTitrage runs off the UI thread and hands screen work to @UiThread
 * methods. A second timer reads alarms from shared preferences and presses play when one is due.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.mikhaellopez.circularimageview.CircularImageView;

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

@EActivity(R.layout.activity_lecture_theme3)
public class LectureTheme3 extends BaseActivity {

    /**
     * Shared period in milliseconds for the title poll and the alarm check. The alarm window spans
     * 31 seconds (-15 to +15 inclusive), so at least one 30-second tick always lands inside it.
     */
    private static final int DELAY_TITRATION = 30000;

    @ViewById protected ImageView imgVolumeMin;
    @ViewById protected SeekBar volumeBar;
    @ViewById protected Button HDButton;
    @ViewById protected ConstraintLayout headerLayout;
    @ViewById protected ConstraintLayout background;
    @ViewById protected ConstraintLayout trackLayout;
    @ViewById protected ImageButton contactButton;
    @ViewById protected ImageButton shareButton;
    @ViewById protected ImageButton buyButton;
    @ViewById protected ImageButton streamButton;
    @ViewById protected ImageView streamLogo;
    @ViewById protected ConstraintLayout coverLayout;
    @ViewById protected ImageButton menuButton;
    @ViewById protected Button zenraNoInfos;
    @ViewById protected ImageView cover;
    @ViewById protected CircularImageView roundCover;
    @ViewById protected TextView currentTitle;
    @ViewById protected TextView currentArtist;
    @ViewById protected TextView streamName;
    @ViewById protected ProgressBar loaderBottom;
    @ViewById protected ProgressBar loaderTop;
    /**
     * Not injected: init points this and loader at either the top or the bottom pair, depending on
     * the cover type. All later code uses these aliases.
     */
    protected Button playButton;
    protected ProgressBar loader;
    @ViewById protected Button playButtonBottom;
    @ViewById protected Button playButtonTop;

    @Extra protected int idonglet;
    @Extra protected String pochette;
    @Extra protected String pochettedefaut;
    @Extra protected String marqueBlancheOption;
    @Extra protected String callOption;
    @Extra protected String smsOption;
    @Extra protected String emailOption;
    @Extra protected String achatOption;
    @Extra protected String partage;
    /**
     * Every colour extra must be a string that Color.parseColor accepts, for example "#FF8800". A
     * null or malformed value makes init throw before the screen is set up.
     */
    @Extra protected String theme3_artistLabelColor;
    @Extra protected String theme3_titleLabelColor;
    @Extra protected String theme3_bottomIconColor;
    @Extra protected String theme3_playerButtonColor;
    @Extra protected String theme3_header;
    @Extra protected String theme3_headerBackgroundColor;
    @Extra protected String theme3_headerForegroundColor;
    @Extra protected String theme3_sliderColor;
    @Extra protected String theme3_backgroundType;
    @Extra protected String theme3_coverType;
    @Extra protected String theme3_backgroundColorTop;
    @Extra protected String theme3_backgroundColorBottom;
    @Extra protected String autoPlay;
    @Extra protected String phoneNumber;
    @Extra protected String smsNumber;
    @Extra protected String emailAddress;
    @Extra protected String itunesId;

    @SystemService protected AudioManager audioManager;
    @SystemService protected NotificationManager notificationManager;

    /**
     * Set true by the connection callback, and also set early by startServiceFromOutside before
     * any connection arrives. It is cleared whenever the service is stopped or unbound here.
     */
    protected boolean serviceBound = false;

    private Map<String, Object> currentStream;
    private Map<String, Object> configGenerale;

    private Song currentTrack;
    private boolean isHD;

    private PlayerService player;
    /**
     * Set true by the CURRENT_SONG and ACTION_PLAY broadcasts and false by ACTION_PAUSE or a stop
     * press. It decides whether playButton starts or stops the service, and whether an alarm may
     * fire.
     */
    protected boolean isPlaying = false;

    /**
     * The drawable currently shown as the cover. makeCover casts it to BitmapDrawable, so images
     * from AppConfig must be bitmaps.
     */
    private Drawable currentCover;
    /**
     * Set only while a downloaded cover is shown and cleared by setDefaultCover. shareOnFacebook
     * attaches it as the image only when it is non-null.
     */
    private Uri currentCoverURL;
    /**
     * Both are recreated after each cancel, in initPlayer and on ACTION_PAUSE, because a cancelled
     * Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private MyTimerTask timerTaskTitrage;
    /**
     * Runs timerTaskReveil for the activity's whole life. It is cancelled only in onDestroy.
     */
    private Timer timer_reveil;

    private API apiRK;
    /**
     * True from init until the HD button is first pressed. While true, setFluxQuality chooses HD
     * by Wi-Fi state; afterwards it follows isHD.
     */
    private boolean modeAuto;
    private MyReceiver myReceiver;
    private SharedPreferences preferences;
    ShareDialog shareDialog;

    /**
     * The cast to PlayerService.LocalBinder requires the service to run in this process. player
     * stays null until onServiceConnected runs.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            PlayerService.LocalBinder binder = (PlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;

        }

        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Relies on the injected views and extras being set. It must configure the views and set
     * currentStream before initPlayer, because setFluxQuality reads both.
     */
    @Override
    protected void init() {

        currentCover = null;
        currentTrack = new Song();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        currentItem = idonglet;

        configGenerale = AppConfig.getInstance(this).properties;

        // Both keys must exist in the general config, since equals is called on their values.
        // Flurry starts only when both checks match.
        if(configGenerale.get("statsOption").equals("YES") && configGenerale.get("statsProvider").equals("flurry")){
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, (String) configGenerale.get("flurryApiKey"));
        }

        Theme3Configurator configurator = new Theme3Configurator(this);

        configurator.configureBackground(background,
                Color.parseColor(theme3_backgroundColorTop),
                Color.parseColor(theme3_backgroundColorBottom),
                theme3_backgroundType);

        configurator.configureHeader(headerLayout, menuButton, streamButton, streamName,
                Color.parseColor(theme3_headerForegroundColor),
                theme3_header.equals("YES")? Color.parseColor(theme3_headerBackgroundColor) : 0 );

        configurator.configureBottom(contactButton, shareButton, buyButton, imgVolumeMin,
                volumeBar, Color.parseColor(theme3_bottomIconColor),
                Color.parseColor(theme3_sliderColor), HDButton, zenraNoInfos);

        // The round layout keeps the top play button and loader. Only the square layout switches
        // to the bottom pair.
        playButton = playButtonTop;
        loader = loaderTop;

        // Any coverType other than "square" is treated as round: the square image is hidden and
        // the track block moves down by the topCoverT3 margin.
        if(theme3_coverType.equals("square")){
            playButton = playButtonBottom;
            loader = loaderBottom;
            roundCover.setVisibility(View.GONE);
        } else {
            cover.setVisibility(View.GONE);
            coverLayout.setBackground(null);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)trackLayout.getLayoutParams();
            params.topMargin = getResources().getInteger(R.integer.topCoverT3);

            ConstraintLayout.LayoutParams paramsCover = (ConstraintLayout.LayoutParams) coverLayout.getLayoutParams();

            paramsCover.matchConstraintPercentWidth = 0.82f;
        }

        configurator.configurePlayer(playButton, theme3_coverType,
                Color.parseColor(theme3_playerButtonColor),
                currentTitle, currentArtist,
                Color.parseColor(theme3_titleLabelColor),
                Color.parseColor(theme3_artistLabelColor));

        // Initialisation des images par défaut
        currentCover = pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover);

        if(theme3_coverType.equals("square")){
            cover.setImageDrawable(currentCover);
        } else {
            roundCover.setImageDrawable(currentCover);
        }

        if (configGenerale.get("marqueBlancheOption").equals("YES")) {
            zenraNoInfos.setVisibility(View.INVISIBLE);
        }

        // The button appears if at least one contact channel is enabled. contactButton rebuilds
        // the list from the same three options.
        if(callOption.equals("YES") || smsOption.equals("YES") || emailOption.equals("YES")){
            contactButton.setVisibility(View.VISIBLE);
        }

        if(achatOption.equals("YES")){
            buyButton.setVisibility(View.VISIBLE);
        }

        if(partage.equals("YES")){
            shareButton.setVisibility(View.VISIBLE);

            shareButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // The item index picks the action: 0 Facebook, 1 Twitter, 2 Email. The switch
                    // below must keep this order.
                    final CharSequence[] items = {"Facebook", "Twitter", "Email"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme3.this);
                    builder.setTitle(getString(R.string.share_with));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch(item){
                                case 0: // Facebook
                                    shareOnFacebook();
                                    break;
                                case 1: // Twitter
                                    shareOnTwitter();
                                    break;
                                case 2: // Email
                                    shareOnMail();
                                    break;
                            }

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        // With a single stream there is nothing to choose, so the drawer view is removed and its
        // button hidden. The list must still hold at least one entry, because get(0) follows.
        if(fluxs.size() < 2){

            drawer_layout.removeView(right_view);
            streamButton.setVisibility(View.INVISIBLE);

        }else {
            flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item, fluxs));
        }
        currentStream = fluxs.get(0);

        preferences  = getSharedPreferences("flux_info", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        // Stream ids are held as Double, so the cast fails for any other number type. For example,
        // 12.0 is stored as 12, which getView later compares against.
        editor.putInt("id_flux",((Double)currentStream.get("id")).intValue());
        editor.apply();

        // Without a logo field, the stream name is shown as text and fluxlogo is set false. The
        // drawer adapter then also shows names instead of logos.
        if(currentStream.get("logoappfield") == null){
            fluxlogo = false;
            streamName.setVisibility(View.VISIBLE);
            streamName.setText(fluxs.get(0).get("nomFlux").toString());

        }else{
            streamLogo.setImageDrawable(AppConfig.getInstance(this).images.get(fluxs.get(0).get("logoappfield")));
        }

        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The bar's range matches the music stream's volume steps exactly, so a bar position is
        // used directly as a volume index.
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(currentVolume);

        apiRK = new API("com.zenrano."+configGenerale.get("bundleId"), String.valueOf(configGenerale.get("idapplications")));

        // Set before initPlayer so that the first URL choice follows the Wi-Fi state.
        modeAuto = true;
        initPlayer();

        // Autoplay waits one second before pressing play. It is skipped if a service is already
        // bound or playback is already reported.
        if (autoPlay.equals("YES") && !serviceBound && !isPlaying) {
            final Handler handlerLecture = new Handler();
            handlerLecture.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playButton();
                }
            }, 1000);
        }

        timer_reveil = new Timer(true);
        // A daemon timer that checks alarms at once and then every 30 seconds. It does not keep
        // the process alive by itself.
        timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, DELAY_TITRATION);

        myReceiver = new MyReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenrano.radioking.ACTION_PLAY");
        intentFilter.addAction("com.zenrano.radioking.CURRENT_SONG");
        intentFilter.addAction("com.zenrano.radioking.ACTION_PAUSE");

        // The receiver must be registered before playback broadcasts can arrive. Both quitter and
        // onDestroy unregister it.
        registerReceiver(myReceiver, intentFilter);

        FacebookSdk.sdkInitialize(getApplicationContext());

        shareDialog = new ShareDialog(this);
    }

    /**
     * Turns the player service's broadcasts into screen state. Play and pause also switch the
     * title polling off and on.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.zenrano.radioking.CURRENT_SONG":
                    // A track broadcast implies playback is running, so isPlaying is set even if
                    // no ACTION_PLAY was seen.
                    Song songReceived = (Song) intent.getSerializableExtra("SONG");
                    setTitrage(songReceived);
                    isPlaying = true;
                    break;
                case "com.zenrano.radioking.ACTION_PLAY":
                    // If playback was not known here, the service is started and bound so that
                    // player becomes available for later stops.
                    if (!isPlaying) {
                        startServiceFromOutside();
                        isPlaying = true;
                    }

                    loader.setVisibility(View.INVISIBLE);

                    playButton.setVisibility(View.VISIBLE);
                    playButton.setAlpha(1);
                    playButton.setText(getString(R.string.fa_pause));

                    // While the service supplies titles, polling stops. timer and timerTaskTitrage
                    // must not be null here, which initPlayer ensures.
                    timer.cancel();
                    timerTaskTitrage.cancel();

                    break;
                case "com.zenrano.radioking.ACTION_PAUSE":
                    isPlaying = false;

                    loader.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setAlpha(1);
                    playButton.setText(getString(R.string.fa_play));

                    // The cancelled timer cannot be reused, so a fresh one resumes polling after a
                    // 3-second delay and then every 30 seconds.
                    timer = new Timer(true);
                    timerTaskTitrage = new MyTimerTask();
                    timer.scheduleAtFixedRate(timerTaskTitrage, 3000, DELAY_TITRATION);
                    break;
            }
        }
    }

    /**
     * Picks the stream URL, then creates the polling timer even when polling is off. Later cancel
     * calls therefore never meet a null timer.
     */
    private void initPlayer(){

        setFluxQuality();

        timer = new Timer(true);
        timerTaskTitrage = new MyTimerTask();
        // Polling starts only when the first stream names a title source other than "aucun". A
        // missing value also disables it.
        if (fluxs.get(0).get("typeTitrage") != null && ! fluxs.get(0).get("typeTitrage").equals("aucun") ){
            timer.scheduleAtFixedRate(timerTaskTitrage, 0, DELAY_TITRATION);
        }
    }

    /**
     * Writes the volume only when it differs from the system value. When onKeyUp moves the bar to
     * match a key press, no second volume change is issued. Flag 0 shows no system volume UI.
     */
    @SeekBarProgressChange(R.id.volumeBar)
    protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser){
        if(progress != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    /**
     * Hardware keys change the volume on their own; this only moves the bar to the new value, and
     * only while bound and playing.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(serviceBound && isPlaying){
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:

                    volumeBar.setProgress(currentVolume);

                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:

                    volumeBar.setProgress(currentVolume);

                    break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Shares only when a track exists and the share dialog can show link content. The description
     * fills the listening string with the track text and the radio name.
     */
    protected void shareOnFacebook(){

        if (currentTrack != null && ShareDialog.canShow(ShareLinkContent.class)) {
            String nomRadio = (String)configGenerale.get("nomRadio");

            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentTitle(nomRadio)
                    .setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
                    .setContentDescription(String.format(getString(R.string.listening), currentTrack.toString(), nomRadio));

            if(currentCoverURL != null){
                builder.setImageUrl(currentCoverURL);
            }

            ShareLinkContent linkContent = builder.build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * The subject fills on_android_app with the radio name and the track. The body is HTML: a
     * greeting, then the listening sentence followed by the store link.
     */
    private void shareOnMail() {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        String nomRadio = (String)configGenerale.get("nomRadio");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, currentTrack.toString()) );
        // The store link is appended to the listening pattern before formatting, so the two format
        // arguments fill only the pattern's placeholders.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>"+getString(R.string.hello)+",</p><p>"+String.format(getString(R.string.listening) + " " + configGenerale.get("urlGooglePlay").toString(), currentTrack.toString(), nomRadio)+"</p>"));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    private void shareOnTwitter(){

        // A null result means no listed client handles the intent, and the user gets a toast
        // instead.
        Intent sharingIntent = findTwitterClient();
        if (sharingIntent != null) {

            sharingIntent.setType("text/plain");
            String nomRadio = (String) configGenerale.get("nomRadio");
            String shareBody = String.format(getString(R.string.listening) + " " + configGenerale.get("urlGooglePlay").toString(), currentTrack.toString(), nomRadio);

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        }else {

            Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns a text/plain intent bound to the first installed package that starts with a listed
     * prefix. The outer loop runs over the prefixes, so a prefix earlier in the array wins
     * regardless of the order of the resolved activities. Returns null when nothing matches.
     */
    public Intent findTwitterClient() {
        final String[] twitterApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android" };
        Intent tweetIntent = new Intent();
        tweetIntent.setType("text/plain");
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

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
     * Runs on the Timer thread. The API call blocks there, and setTitrage then moves its own work
     * to a background thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Map<String,String> mapflux = new HashMap<>();
            mapflux.put("flux_id",String.valueOf(currentStream.get("id")));
            Song newTrack = apiRK.getTitrage(mapflux);
            setTitrage(newTrack);
        }
    }

    /**
     * Opens the stored buy link with extra query parameters appended after "&". The link is
     * therefore expected to carry a query string already. Nothing happens without a link.
     */
    @Click
    protected void buyButton(){
        if(currentTrack.lien_achat != null){

            String url = currentTrack.lien_achat + "&app=itunes&at="+itunesId;
            Uri uriUrl = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(i);
        }
    }

    @Click
    protected void contactButton(){

        // A hidden button does nothing, even if the click handler is reached.
        if (contactButton.isShown()) {

            List<CharSequence> items = new ArrayList<>();

            if(callOption.equals("YES"))
                items.add(getString(R.string.phone));
            if(smsOption.equals("YES"))
                items.add("SMS");
            if(emailOption.equals("YES"))
                items.add("Email");

            // The list holds only the enabled channels, so indices shift. For example, with only
            // SMS and Email enabled, index 0 is SMS. The handler therefore matches on label text,
            // not on position.
            final CharSequence[] liste = items.toArray(new String[items.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme3.this);
            builder.setTitle(getString(R.string.contact_by));
            builder.setItems(liste, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    CharSequence action = liste[item];

                    // Compared with the same localized string that was added to the list, so
                    // labels and matching stay consistent in any language.
                    if(action.equals(getString(R.string.phone)))
                        sendCall();
                    else if(action.equals("SMS"))
                        sendSMS();
                    else if(action.equals("Email"))
                        sendEmail();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    @Click
    protected void shareButton(){

        // Same three-choice dialog as the listener set in init, shown only while the button is
        // visible.
        if (shareButton.isShown()) {

            final CharSequence[] items = {"Facebook", "Twitter", "Email"};

            AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme3.this);
            builder.setTitle(getString(R.string.share_with));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch(item){
                        case 0: // Facebook
                            shareOnFacebook();
                            break;
                        case 1: // Twitter
                            shareOnTwitter();
                            break;
                        case 2: // Email
                            shareOnMail();
                            break;
                    }

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Click
    protected void zenraNoInfos(){
        startActivity(new Intent(this, ZenranoInformationsActivity_.class));
    }

    /**
     * Leaves automatic mode for good. Each press toggles between HD and normal by comparing the
     * current URL with the stream's HD entry, then restarts playback on the chosen URL.
     */
    @Click
    protected void HDButton(){

        modeAuto = false;
        isHD = flux_courant.getUrl() != currentStream.get("urlFluxHD");
        changeQualityManual();
    }

    /**
     * Alpha 0.7 marks normal quality and 1 marks HD. The service is restarted so that the new URL
     * is actually played.
     */
    protected void changeQualityManual(){
        if(! isHD){
            flux_courant = new Flux(currentStream.get("urlFlux").toString());
            HDButton.setAlpha(0.7f);
        }
        else {
            flux_courant = new Flux(currentStream.get("urlFluxHD").toString());
            HDButton.setAlpha(1f);
        }

        restartService();
    }

    /**
     * Chooses flux_courant for currentStream. Without an HD URL, the normal URL is used and the
     * button is hidden. In automatic mode, Wi-Fi selects HD and any other network selects normal.
     * In manual mode, isHD decides. Must be called again whenever currentStream changes.
     */
    protected void setFluxQuality(){

        if(currentStream.get("urlFluxHD") == null){
            flux_courant = new Flux(currentStream.get("urlFlux").toString());
            HDButton.setVisibility(View.GONE);
        } else {
            HDButton.setVisibility(View.VISIBLE);
            if(modeAuto){
                if(isOnWifiNetwork())
                    flux_courant = new Flux(currentStream.get("urlFluxHD").toString());
                else
                    flux_courant = new Flux(currentStream.get("urlFlux").toString());
            }
            else {
                flux_courant = isHD ? new Flux(currentStream.get("urlFluxHD").toString()) : new Flux(currentStream.get("urlFlux").toString());
            }
        }

        // The button's opacity mirrors the chosen URL: full when the HD URL is playing, dimmed
        // otherwise.
        if(flux_courant.getUrl() == currentStream.get("urlFluxHD")){
            HDButton.setAlpha(1f);
        }else {
            HDButton.setAlpha(0.7f);
        }
    }

    /**
     * Enables sharing whenever a track exists. An artist given as null or as the text "null"
     * leaves the previous artist label unchanged.
     */
    @UiThread
    protected void changeTitreCourant(){
        if(currentTrack != null){
            enableBtnPartage();
            if(currentTrack.artiste != null && !"null".equals(currentTrack.artiste)) {
                currentArtist.setText(currentTrack.artiste);
            }
            if(currentTrack.titre != null) {
                currentTitle.setText(currentTrack.titre);
            }
        } else {
            disableBtnPartage();
        }
    }

    /**
     * Runs on a background thread: the cover and the buy link are fetched from the network.
     */
    @Background
    protected void setTitrage(Song newTrack){
        // No answer from the API resets the screen to an empty track with the default cover, and
        // disables both share and buy.
        if(newTrack == null){
            currentTrack = new Song("","","");
            changeTitreCourant();
            setDefaultCover();
            disableBtnPartage();
            disableBtnAchat();

        }else if(!currentTrack.equals(newTrack)){
            currentTrack = newTrack;
            changeTitreCourant();

            if(currentTrack != null){
                String image;

                if(currentTrack.pochette != null)
                    image = currentTrack.pochette;
                else {
                    // Tracks without a cover URL ask the API for one, using the current stream id.
                    image = apiRK.getPochette(currentTrack, String.valueOf(currentStream.get("id")));
                }

                if (getResources().getBoolean(R.bool.display_covers) && image != null) {
                    try {
                        //url image
                        URL url_img = new URL(image);
                        // The URL is recorded before the download. If the download fails,
                        // setDefaultCover clears it again, so sharing never points at a cover that
                        // is not shown.
                        currentCoverURL = Uri.parse(image);
                        URLConnection urlConnection_img = url_img.openConnection();
                        InputStream is_img = urlConnection_img.getInputStream();
                        currentCover = null;

                        byte[] bytetab;
                        try {
                            bytetab = Utils.getBytes(is_img);
                        } finally {
                            is_img.close();
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // First pass: with inJustDecodeBounds set, decoding only fills the image's
                        // width and height without allocating pixels. Utils uses these to compute
                        // a sample size for a 300×300 target before the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);

                        int requestSize = 300;

                        options.inSampleSize = Utils.calculateInSampleSize(options, requestSize, requestSize);
                        options.inJustDecodeBounds = false;

                        Bitmap bit = BitmapFactory.decodeByteArray(bytetab, 0, bytetab.length, options);

                        currentCover = new BitmapDrawable(getResources(), bit);

                        // makeCover runs on the UI thread, so calling it from this background
                        // method is how the new image reaches the view.
                        makeCover();

                    }catch (Exception e){
                        setDefaultCover();
                    }
                }else {
                    setDefaultCover();
                }
            }

            // A buy link fetched from the API is stored on the track, so that buyButton and later
            // equal tracks reuse it without another request.
            if(achatOption.equals("YES") && currentTrack != null) {
                String lien_itunes;
                if(currentTrack.lien_achat != null) {
                    lien_itunes = currentTrack.lien_achat;
                } else {
                    lien_itunes = apiRK.getItunesLink(currentTrack, String.valueOf(currentStream.get("id")));
                    currentTrack.lien_achat = lien_itunes;
                }

                if (lien_itunes != null) {
                    enableBtnAchat();
                } else {
                    disableBtnAchat();
                }
            }
        }
    }

    /**
     * Shows currentCover in whichever image view the cover type uses. It does nothing when no
     * cover is set.
     */
    @UiThread
    protected void makeCover(){
        if(currentCover != null){
            Bitmap bitmap = ((BitmapDrawable)currentCover).getBitmap();

            if(theme3_coverType.equals("square")){
                cover.setImageBitmap(bitmap);
            } else {
                roundCover.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * When nothing is bound or playing, it starts and binds the service with the current URL and
     * stream id, shows the loader, and stops polling. Otherwise it stops and unbinds the service
     * and restores the play icon.
     */
    @Click({R.id.playButtonTop, R.id.playButtonBottom})
    @UiThread
    protected void playButton(){

        if (! serviceBound && !isPlaying) {

            Intent playerIntent = new Intent(this, PlayerService_.class);

            playerIntent.putExtra("media", flux_courant.getUrl());
            playerIntent.putExtra("flux_id", String.valueOf(currentStream.get("id")));

            loader.setVisibility(View.VISIBLE);
            // The button is made invisible by alpha while the loader spins. The ACTION_PLAY
            // broadcast sets it back to 1 with the pause icon.
            playButton.setAlpha(0);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            timer.cancel();
            timerTaskTitrage.cancel();

        } else {
            // The service is stopped by its intent: player is null until the connection arrives.
            stopService(new Intent(this, PlayerService_.class));
            unbindService(serviceConnection);
            serviceBound = false;
            isPlaying = false;
            loader.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playButton.setAlpha(1);
            playButton.setText(getString(R.string.fa_play));

        }
    }

    @UiThread
    protected void disableBtnAchat(){
        // Each of these four helpers null-checks its view and dims the icon to alpha 120 of 255
        // when disabled, or restores 255 when enabled.
        if(buyButton != null) {
            buyButton.setEnabled(false);
            buyButton.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnAchat(){
        if(buyButton != null) {
            buyButton.setEnabled(true);
            buyButton.getDrawable().setAlpha(255);
        }
    }

    @UiThread
    protected void disableBtnPartage(){
        if(shareButton != null) {
            shareButton.setEnabled(false);
            shareButton.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnPartage(){
        if(shareButton != null) {
            shareButton.setEnabled(true);
            shareButton.getDrawable().setAlpha(255);
        }
    }

    /**
     * Not tied to a thread itself. It can be called from setTitrage's background thread because
     * makeCover posts the image change to the UI thread.
     */
    protected void setDefaultCover(){
        currentCover = pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover);
        currentCoverURL = null;
        makeCover();
    }

    /**
     * Stops any bound service, then starts and binds a new one on flux_courant with the
     * changeStream flag, and stops title polling. It is used after a quality or stream change, and
     * starts playback even if nothing was playing.
     */
    protected void restartService(){


        if(serviceBound){
            player.stopSelf();
            unbindService(serviceConnection);
            serviceBound = false;
            loader.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playButton.setAlpha(1);
            playButton.setText(getString(R.string.fa_play));

        }

        Intent playerIntent = new Intent(this, PlayerService_.class);

        playerIntent.putExtra("media", flux_courant.getUrl());
        playerIntent.putExtra("flux_id", String.valueOf(currentStream.get("id")));
        playerIntent.putExtra("changeStream", true);

        loader.setVisibility(View.VISIBLE);
        playButton.setAlpha(0);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        timer.cancel();
        timerTaskTitrage.cancel();
    }

    /**
     * Opens an SMS composer addressed to smsNumber, using an sms: URI.
     */
    protected void sendSMS() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + smsNumber)));
    }

    /**
     * The message/rfc822 type narrows the chooser to mail apps. The subject is empty and the
     * recipient is emailAddress.
     */
    protected void sendEmail() {
        final Intent emailIntent = new Intent( android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ emailAddress });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    protected void sendCall() {
        Uri callUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
        startActivity(intent);
    }

    private boolean isOnWifiNetwork(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public  void onStart() {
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
     * Back asks before leaving. The dialog cannot be dismissed by tapping outside, and Cancel
     * simply closes it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.leave_app))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.leave), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        quitter();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Tears down before ending the process. purge only drops cancelled tasks from the timers'
     * queues, and the final System.exit ends the remaining threads along with the process.
     */
    private void quitter() {
        try {
            if(timer != null)
                timer.purge();
            if(timer_reveil != null)
                timer_reveil.purge();
        } catch (Exception e){}

        // Releases the player's Wi-Fi lock if it is still held, so the lock does not outlive the
        // app.
        if (player != null && player.wifiLock != null && player.wifiLock.isHeld())
            player.wifiLock.release();

        unregisterReceiver(myReceiver);

        if (serviceBound) {
            serviceBound = false;
            // The playback notification is removed explicitly, together with stopping and
            // unbinding the service.
            notificationManager.cancel(PlayerService.NOTIFICATION_ID);
            player.stopSelf();

            unbindService(serviceConnection);
        }

        finish();
        System.exit(0);
    }

    /**
     * Saves the bound flag so that onRestoreInstanceState can read it back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The previous screen's onDestroy stopped and unbound the service: this one is bound only
        // once it holds the player again.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && player != null;
    }

    /**
     * Cancels both timers, unregisters the receiver and stops the bound service. timer and
     * timer_reveil must be non-null, which init guarantees.
     */
    @Override
    protected void onDestroy() {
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
     * Marks the service bound at once, before onServiceConnected runs. The intent carries no media
     * or stream extras; it only reaches the service that is already playing.
     */
    private void startServiceFromOutside() {
        Intent playerIntent = new Intent(this, PlayerService_.class);
        serviceBound = true;
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Fills the stream drawer and handles picks in it. Each row highlights the stream whose id was
     * last saved in the "flux_info" preferences.
     */
    private class FluxItemAdapter extends ArrayAdapter<Map<String, Object>> implements View.OnClickListener {

        private final int textViewLayoutId;
        private final List<Map<String, Object>> listFlux;

        public FluxItemAdapter(Context context, int textViewResourceId, List<Map<String, Object>> objects) {
            super(context, textViewResourceId, objects);
            this.textViewLayoutId = textViewResourceId;
            this.listFlux = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // The selected id is read on every row bind, defaulting to the current stream's id, so
            // the highlight follows the latest saved pick.
            currentFlux = preferences.getInt("id_flux",((Double)currentStream.get("id")).intValue());

            ViewHolderFlux holder;

            // A new row inflates its views once and keeps them in a holder stored as the tag.
            // Recycled rows reuse that holder.
            if (convertView == null) {
                LayoutInflater inflater;
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(textViewLayoutId, null);
                holder = new ViewHolderFlux();
                holder.titreflux = (TextView) convertView.findViewById(R.id.titreflux);
                holder.logoflux = (ImageView) convertView.findViewById(R.id.logoflux);
                holder.flux_separator = convertView.findViewById(R.id.flux_separator);
                holder.content_flux_cell = (LinearLayout)convertView.findViewById(R.id.content_flux_cell);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolderFlux)convertView.getTag();
            }

            // The adapter itself is each row's click listener. onClick finds the row through the
            // position stored in the holder.
            convertView.setOnClickListener(this);

            Map<String, Object> fluxItem = listFlux.get(position);

            String titre = (String) fluxItem.get("nomFlux");
            holder.idFlux = fluxItem.get("id").toString();
            holder.titreflux.setTextColor(Color.parseColor(menuColor));
            int separatorcol = Color.parseColor(menuColor);
            // The separator uses the menu colour at 30% of its alpha. For example, an opaque
            // colour gives round(255 × 0.3) = 77.
            holder.flux_separator.setBackgroundColor(Color.argb(Math.round(Color.alpha(separatorcol) * 0.3f), Color.red(separatorcol), Color.green(separatorcol), Color.blue(separatorcol)));
            holder.position = position;

            if(fluxlogo){
                holder.logoflux.setImageDrawable(AppConfig.getInstance(LectureTheme3.this).images.get(fluxItem.get("logoappfield").toString()));
            }else{
                holder.titreflux.setText(titre);
            }

            if(currentFlux == ((Double)fluxItem.get("id")).intValue()){
                // The selected stream gets a faint dark overlay with alpha 30 of 255; other rows
                // are cleared, because recycled rows may carry an old highlight.
                holder.content_flux_cell.setBackgroundColor(Color.argb(30,0,0,0));
            }else{
                holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;

        }

        /**
         * Switching streams closes the drawer, makes the picked stream current, chooses its URL,
         * restarts playback, updates the header logo or name, and saves the new id.
         */
        @Override
        public void onClick(View view) {

            drawer_layout.closeDrawer(right_view);

            int position = ((ViewHolderFlux) view.getTag()).position;

            currentStream = listFlux.get(position);

            setFluxQuality();
            restartService();
            if(fluxlogo){
                streamLogo.setImageDrawable(AppConfig.getInstance(LectureTheme3.this).images.get(fluxs.get(position).get("logoappfield").toString()));
            }else {
                streamName.setText(((ViewHolderFlux) view.getTag()).titreflux.getText());
            }

            SharedPreferences.Editor editor = preferences.edit();
            // idFlux comes from a Double's text, such as "12.0", so it is parsed as a double and
            // truncated to 12 to match getView's integer compare.
            editor.putInt("id_flux", (int)Double.parseDouble(((ViewHolderFlux) view.getTag()).idFlux));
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

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }
    }

    /**
     * Holds a row's views, plus the row's position and stream id, for reuse and for click
     * handling.
     */
    static class ViewHolderFlux
    {
        TextView titreflux;
        ImageView logoflux;
        int position;
        String idFlux;
        View flux_separator;
        LinearLayout content_flux_cell;
    }

    /**
     * Walks alarms stored as JSON strings under "reveil0", "reveil1" and so on. It stops at the
     * first missing key, which returns the "" default. "count" only decides whether to look at
     * all.
     */
    private final TimerTask timerTaskReveil = new TimerTask() {
        @Override
        public void run() {
            SharedPreferences prefs = getSharedPreferences("reveils", MODE_PRIVATE);
            int count = prefs.getInt ("count", 0);

            if(count>0) {
                String reveil = prefs.getString("reveil0", "");
                int i=1;
                Calendar c = Calendar.getInstance();
                int seconds = c.get(Calendar.SECOND);
                int mins = c.get(Calendar.MINUTE);
                int hours = c.get(Calendar.HOUR_OF_DAY);
                int dayofweek = c.get(Calendar.DAY_OF_WEEK);
                // The time is built without zero padding. For example, 7:05:09 becomes "7:5:9",
                // and it is parsed with the same pattern as the alarm time.
                String currenthour = String.valueOf(hours)+":"+String.valueOf(mins)+":"+String.valueOf(seconds);
                while (reveil!= "") {
                    String jsondate= "";
                    String jsonactif = "";
                    String jsontoday = "";
                    try {
                        JSONObject json =  new JSONObject(reveil);
                        // Key "9" holds the alarm time as hours and minutes. ":00" completes it to
                        // the HH:mm:ss pattern; for example, "07:30" becomes "07:30:00".
                        jsondate = json.getString("9")+":00";
                        jsonactif = json.getString("0");
                        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, and that number is the
                        // key holding today's on/off flag.
                        jsontoday = json.getString(String.valueOf(dayofweek));


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A malformed entry leaves these strings empty, so it fails the checks and is
                    // skipped.
                    if(jsonactif.equals("1")){
                        if(jsontoday.equals("1")){
                            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
                            try {
                                Date current_date = dateformat.parse(currenthour);
                                Date reveil_date = dateformat.parse(jsondate);
                                // Both times parse onto the same day, so this is the offset in
                                // seconds. For example, 07:30:12 against 07:30:00 gives 12, which
                                // is within ±15, and play is pressed if nothing is playing.
                                long diffseconde = (current_date.getTime()-reveil_date.getTime())/1000;
                                if((diffseconde<=15)&&(diffseconde>=-15) && (isPlaying==false)) {
                                    // Called from the timer thread. playButton is @UiThread, so
                                    // the start is posted to the UI thread.
                                    playButton();
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Moves to the next stored alarm. A missing key ends the loop.
                    reveil = prefs.getString("reveil" + String.valueOf(i), "");
                    i++;
                }
            }
        }
    };

}
