package com.zenrano.radiodjtom2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EService;

/**
 * Plays the stream given in the "media" extra. It fetches titrage every 30 s, reflects the state
 * in a notification and broadcasts changes.
 */
@EService
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Les actions diffusées et reçues par le service.
     */
    public static final String CURRENT_SONG = "com.zenrano.radioking.CURRENT_SONG";
    public static final String ACTION_PLAY = "com.zenrano.radioking.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.zenrano.radioking.ACTION_PAUSE";
    public static final String LOG_NAME = PlayerService.class.getSimpleName();
    public static final int NOTIFICATION_ID = 101;
    /**
     * pbStatus is static, so it is shared by every instance and outlives the service object within
     * the process.
     */
    private static PlaybackStatus pbStatus = PlaybackStatus.PAUSED;

    /**
     * Les variables de la radio.
     */
    private API apiRK;
    private MediaPlayer mediaPlayer;
    private String mediaFile;
    private Timer timerTitrage;
    private Song currentTrack;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    protected WifiManager.WifiLock wifiLock;

    private final IBinder iBinder = new LocalBinder();
    /**
     * This is read once, when the service object is built.
     */
    private Map<String, Object> configGenerale = AppConfig.getInstance(this).properties;
    private Map<String, String> fluxIDObj = new HashMap<>();


    /**
     * Récupération du titrage, mise à jour de la notification et diffusion du titre courant.
     */
    private final TimerTask timerTaskTitrage = new TimerTask() {
        @Override
        public void run() {
            currentTrack  = apiRK.getTitrage(fluxIDObj);
            buildNotification(pbStatus);
            broadcastSender(CURRENT_SONG, currentTrack);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        callStateListener(); // Execute la fonction pour reconnaitre les appel
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The API is rebuilt on every start command from "com.zenrano." + bundleId and
        // idapplications.
        apiRK = new API("com.zenrano."+configGenerale.get("bundleId"), String.valueOf(configGenerale.get("idapplications")));

        // A sticky restart after the process was killed brings no intent, and no stream to play.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A start with extras means a new stream. A start without extras prepares a new player
        // only while the status is PAUSED.
        if (intent.getExtras() != null) {

            // Timer(true) runs on a daemon thread, so it does not keep the process alive. The
            // previous stream's timer ends here.
            if (timerTitrage != null) {
                timerTitrage.cancel();
            }
            timerTitrage = new Timer(true);
            // Récupération de la valeur de la clé "media" passée dans l'intent
            mediaFile = intent.getExtras().getString("media");
            String flux_id = intent.getExtras().getString("flux_id");
            fluxIDObj = new HashMap<>();
            fluxIDObj.put("flux_id", flux_id);

            // Changement de flux : on arrête la lecture en cours
            if (intent.getBooleanExtra("changeStream", false)) {
                stopMedia();
            }
            initMediaPlayer();
        } else if (pbStatus == PlaybackStatus.PAUSED) {

            // The new player starts itself once prepared (onPrepared), so a play action has
            // nothing more to do.
            initMediaPlayer();
            return super.onStartCommand(intent, flags, startId);
        }

        //Gestion des actions de la notification.
        handleIncomingActions(intent);

        // Keeps the default Service restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Returning false makes MediaPlayer call its completion listener next, but none is set
        // here.
        pbStatus = PlaybackStatus.PAUSED;

        // Libération du wifilock
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playMedia();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Configuration du player.
     */
    private void initMediaPlayer() {
        // The previous stream's player is let go before a new one takes its place.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // Listener pour la lecture
        mediaPlayer.setOnErrorListener(this);
        // The listeners are set before prepareAsync so that onPrepared reaches this service.
        mediaPlayer.setOnPreparedListener(this);

        // Préparation de la source du flux
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mediaFile);
        } catch (IOException e) {
            // Erreur sur la source ou le chemin
            e.printStackTrace();
            stopSelf();
            return;
        }
        // This is asynchronous; playback begins in onPrepared through playMedia.
        mediaPlayer.prepareAsync();
    }

    /**
     * Démarre la lecture
     */
    private void playMedia() {

        /**
         * Démarre le player.
         */
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            pbStatus = PlaybackStatus.PLAYING;
            broadcastSender(ACTION_PLAY, null);
        }

        /**
         * Lance le timer toutes les 30 secondes.
         */
        if (timerTaskTitrage.scheduledExecutionTime() == 0) {
            timerTitrage.scheduleAtFixedRate(timerTaskTitrage, 0, 30000L);
        } else {
            // The task was scheduled once and its timer may be cancelled: a new timer runs it
            // from now on, on its own thread.
            timerTitrage.cancel();
            timerTitrage = new Timer(true);
            timerTitrage.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    timerTaskTitrage.run();
                }
            }, 0, 30000L);
        }

        /**
         * On installe le wifilock pour les mises en veille
         */
        mediaPlayer.setWakeMode(this,PowerManager.PARTIAL_WAKE_LOCK);
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "playRadioLock");
        wifiLock.acquire();
    }

    /**
     * Arrête la lecture
     */
    private void stopMedia() {
        // The timer, the task and the PAUSE broadcast are handled only if the player is playing.
        // The Wi-Fi lock is released either way.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                pbStatus = PlaybackStatus.PAUSED;
                broadcastSender(ACTION_PAUSE, null);
                buildNotification(pbStatus);
                timerTitrage.cancel();
                timerTaskTitrage.cancel();
            }
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }

    /**
     * Activité selon l'état de l'appel
     */
    private boolean ongoingCall = false;

    private void callStateListener() {
        // Recupère le service téléphonique
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Pause pendant un appel, reprise à la fin de l'appel.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // A ringing call and a call in progress both stop playback.
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            stopMedia();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null) {
                            if(ongoingCall){
                                ongoingCall = false;
                                // The stopped player is prepared again; onPrepared plays it.
                                mediaPlayer.prepareAsync();
                            }
                        }
                        break;
                }
            }
        };

        // Listener d'appel
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Construction de la notification
     */
    private void buildNotification(PlaybackStatus playbackStatus) {
        // PLAYING shows a pause button that sends ACTION_PAUSE (request code 1). PAUSED shows a
        // play button that sends ACTION_PLAY (request code 0).
        int notificationAction = android.R.drawable.ic_media_pause; //needs to be initialized
        PendingIntent play_pauseAction = null;


        if (playbackStatus == PlaybackStatus.PLAYING) {
            notificationAction = android.R.drawable.ic_media_pause; //Create the pause action
            play_pauseAction = playbackAction(1);
        } else if (playbackStatus == PlaybackStatus.PAUSED) {
            notificationAction = android.R.drawable.ic_media_play; //Create the play action
            play_pauseAction = playbackAction(0);
        }

        // The builder is final so the cover callback can rebuild the same notification.
        final NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                    .setShowWhen(false)
                    .setStyle(new NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0))
                        .setSmallIcon(R.drawable.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentText(currentTrack != null ? currentTrack.toString() : "")
                        .setContentTitle(getString(R.string.NomApplication))
                        .addAction(notificationAction, "pause", play_pauseAction);

        // The notification is posted at once with the app icon, then again with the cover once it
        // loads. The same NOTIFICATION_ID makes the second post replace the first.
        if (currentTrack != null) {
            Ion.with(this)
                    .load(currentTrack.pochette)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap mutable) {
                            if (e == null) {
                                // A copy is passed so the notification does not hold the loaded
                                // bitmap itself.
                                notificationBuilder.setLargeIcon(mutable.copy(mutable.getConfig(), true));
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                            }
                        }
                    });
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void broadcastSender(String state, Song song) {
        Intent intent = new Intent();
        intent.setAction(state);
        if (song != null) {
            // Song must be Serializable or Parcelable for this putExtra call to compile.
            intent.putExtra("SONG", song);
        }
        sendBroadcast(intent);
    }

    /**
     * 0 maps to ACTION_PLAY and 1 to ACTION_PAUSE; any other number returns null.
     */
    private PendingIntent playbackAction(int actionNumber) {
        // The intent targets PlayerService_, so the action comes back through onStartCommand and
        // then handleIncomingActions.
        Intent playbackAction = new Intent(this, PlayerService_.class);
        PendingIntent  pendingIntent = null;
        switch (actionNumber) {
            case 0:
                playbackAction.setAction(ACTION_PLAY);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);
                break;
            case 1:
                playbackAction.setAction(ACTION_PAUSE);
                pendingIntent = PendingIntent.getService(this, actionNumber, playbackAction, 0);
                break;
        }
        return pendingIntent;
    }

    private void handleIncomingActions(Intent playbackAction) {
        // A start without an action does nothing here. The action is matched ignoring case.
        if (playbackAction == null || playbackAction.getAction() == null) return;

        String actionString = playbackAction.getAction();
        if (actionString.equalsIgnoreCase(ACTION_PLAY)) {
            playMedia();
        } else if (actionString.equalsIgnoreCase(ACTION_PAUSE)) {
            stopMedia();
        }
    }

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopMedia runs before release, because a released MediaPlayer cannot be stopped.
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
        }
        // Desactive le listener d'appel
        if (phoneStateListener != null) {
            // Unregistering stops call events from reaching this service after it is destroyed.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (timerTitrage != null) {
            timerTitrage.cancel();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);

        // This releases the Wi-Fi lock even when mediaPlayer was null and stopMedia did not run.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public enum PlaybackStatus {
        PLAYING,
        PAUSED
    }
}
