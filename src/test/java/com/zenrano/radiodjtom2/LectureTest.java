/*
 * Exercises the three player screens (Lecture_, LectureTheme2_, LectureTheme3_) and PlayerService_
 * under Robolectric, using the configuration the test server gives application 1234. setUp fetches
 * that configuration as a plain map so a test can change its radio tab before ouvrir stores it and
 * opens the first tab. ouvrir also binds a new service, so play and stop reach a real instance.
 * The helpers read what the screens asked for from Robolectric's queues of started services,
 * stopped services and started activities; each read consumes what it returns. tearDown destroys
 * every opened screen, restores the time zone and stops the server.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /**
     * Server address prefix: every stream and feed address is this plus a relative path, for
     * example S + "files/stream1.mp3".
     */
    private static final String S = Webservices.serverUrl();
    private Application app;
    private File data;
    private Map<String, Object> config;
    private PlayerService_ service;
    /**
     * Saved before any test shifts the default zone, so that tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every screen ouvrir opens, so that tearDown can destroy them and cancel their timers.
     */
    private final List<ActivityController<?>> ouverts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = TestServer.start();
        TestServer.nouveauProcessus();
        // Gson reads the JSON into nested maps and lists and turns numbers into doubles, so a
        // stream id 1 becomes 1.0; the flux_id checks below expect "1.0".
        config = new Gson().fromJson(Webservices.getPlist("1234", app), Map.class);
    }

    @After
    public void tearDown() throws Exception {
        // Closed screens stop their title timers, which would otherwise read the next test's configuration
        for (ActivityController<?> ouvert : ouverts) {
            ouvert.destroy();
        }
        TimeZone.setDefault(zone);
        TestServer.stop();
        TestServer.nouveauProcessus();
    }

    /** The radio tab's settings, to change before ouvrir() stores the configuration. */
    private Map<String, Object> radio() {
        // Assumes the radio tab is the first entry of onglets. Changes made to the returned map
        // take effect at the next ouvrir.
        return ((List<Map<String, Object>>) config.get("onglets")).get(0);
    }

    private List<Map<String, Object>> fluxs() {
        // The radio tab's stream list. Tests rely on it holding at least two streams, with index 0
        // being the one played by default.
        return (List<Map<String, Object>>) radio().get("flux");
    }

    /** Stores the configuration and opens its first tab in the given theme, as the splash screen does. */
    private <T extends Activity> T ouvrir(Class<T> theme) {
        // storePlist must accept the edited map; otherwise the test stops here instead of opening
        // a screen on stale data.
        assertTrue(AppConfig.getInstance(app).storePlist(new Gson().toJson(config)));
        // The bound service the player gets is the host's part
        service = Robolectric.buildService(PlayerService_.class).create().get();
        // Each call builds a new service, so the field always holds the one bound to the most
        // recently opened screen. Registering its binder for this intent lets the screen's
        // bindService connect to that instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PlayerService_.class),
                new ComponentName(app, PlayerService_.class), service.onBind(null));
        Intent intent = new Intent(app, theme);
        // Each of the first tab's settings becomes a string extra, because the screens read their
        // settings from the intent.
        for (Map.Entry<String, String> e : AppConfig.getInstance(app).getFirstOnglet().getConfig().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // setup takes the screen through create, start and resume, so its views, receivers and
        // timers are live before the test touches them.
        ActivityController<T> controleur = Robolectric.buildActivity(theme, intent).setup();
        ouverts.add(controleur);
        return controleur.get();
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected; the first test expects the first theme to pick the stream's HD
        // address in that case.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    private static void idle() {
        // Runs the main looper's pending tasks, which delivers broadcasts and runs posted work
        // such as the effects of a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object image(String nom) {
        // The drawables AppConfig holds. Tests compare them with assertSame to prove a screen
        // shows that very object.
        return AppConfig.getInstance(app).images.get(nom);
    }

    /** The last start of PlayerService_ the player asked for (it starts, then binds, the same intent), or null. */
    private Intent demarrage() {
        Intent intent, dernier = null;
        // Drains the whole queue and keeps the last intent that names a component, so a later call
        // sees only starts made after this one.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                dernier = intent;
            }
        }
        return dernier;
    }

    /** Whether the player asked PlayerService_ to stop. */
    private boolean arrete() {
        // Takes a single stopped-service intent, so a test that expects several stops must call
        // this once for each.
        Intent intent = shadowOf(app).getNextStoppedService();
        return intent != null && PlayerService_.class.getName().equals(intent.getComponent().getClassName());
    }

    private Intent ecran(Activity activity) {
        // Consumes the next started activity, so successive calls return successive screens.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void diffuser(String action) {
        // Idling after sending lets the screens' receivers run before the next assertion.
        app.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void theme1ShowsTheStreamPlaysItsHdAddressOnWifiAndStops() {
        wifi();
        Lecture_ lecture = ouvrir(Lecture_.class);
        TextView nomflux = lecture.findViewById(R.id.nomflux);
        assertEquals(View.VISIBLE, nomflux.getVisibility());
        assertEquals("DJ Tom Live", nomflux.getText().toString());
        assertSame(image("logo"), ((ImageView) lecture.findViewById(R.id.logo)).getDrawable());
        ImageButton play = lecture.findViewById(R.id.btn_play);
        ProgressBar loader = lecture.findViewById(R.id.loader);
        assertSame(image("play1"), play.getBackground());

        // The press posts the start of the service; idle runs it so that demarrage can find it.
        play.performClick();
        idle();
        Intent intent = demarrage();
        assertEquals(PlayerService_.class.getName(), intent.getComponent().getClassName());
        // With Wi-Fi connected, the first stream's HD address is the one chosen.
        assertEquals(S + "files/stream1_hd.mp3", intent.getStringExtra("media"));
        assertEquals("1.0", intent.getStringExtra("flux_id"));
        // The loader stays visible until the service reports that playback has begun.
        assertEquals(View.VISIBLE, loader.getVisibility());

        // ACTION_PLAY is the broadcast that says playback is running; the screen then hides the
        // loader and shows the stop image.
        diffuser(PlayerService.ACTION_PLAY);
        assertEquals(View.INVISIBLE, loader.getVisibility());
        assertSame(image("stop1"), play.getBackground());

        // Pressing again while playing stops the service and brings back the play image.
        play.performClick();
        idle();
        assertTrue(arrete());
        assertSame(image("play1"), play.getBackground());
    }

    @Test
    public void theme2ShowsTheStreamNamePlaysAndStops() {
        LectureTheme2_ lecture = ouvrir(LectureTheme2_.class);
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.flux_t2_nologo).getVisibility());
        assertEquals("DJ Tom Live", ((TextView) lecture.findViewById(R.id.nomflux)).getText().toString());
        ImageButton play = lecture.findViewById(R.id.btn_play);
        assertSame(image("play1_theme2"), play.getBackground());

        play.performClick();
        idle();
        // Without the wifi() call, the plain address is expected instead of the HD one.
        assertEquals(S + "files/stream1.mp3", demarrage().getStringExtra("media"));
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.loader).getVisibility());
        diffuser(PlayerService.ACTION_PLAY);
        assertEquals(View.INVISIBLE, lecture.findViewById(R.id.loader).getVisibility());
        assertSame(image("stop1_theme2"), play.getBackground());
        play.performClick();
        idle();
        assertTrue(arrete());
        assertSame(image("play1_theme2"), play.getBackground());
    }

    @Test
    public void theme3ShowsTheStreamLogoPlaysAndStops() {
        // Both streams name the logo image as their logo, so theme 3's stream logo must be that
        // same drawable.
        fluxs().get(0).put("logoappfield", "logo");
        fluxs().get(1).put("logoappfield", "logo");
        LectureTheme3_ lecture = ouvrir(LectureTheme3_.class);
        assertSame(image("logo"), ((ImageView) lecture.findViewById(R.id.streamLogo)).getDrawable());
        Button play = lecture.findViewById(R.id.playButtonBottom);

        play.performClick();
        idle();
        assertEquals(S + "files/stream1.mp3", demarrage().getStringExtra("media"));
        assertEquals(View.VISIBLE, lecture.findViewById(R.id.loaderBottom).getVisibility());
        diffuser(PlayerService.ACTION_PLAY);
        assertEquals(View.INVISIBLE, lecture.findViewById(R.id.loaderBottom).getVisibility());
        // Theme 3's play button is text: it reads fa_pause while playing and fa_play once stopped.
        assertEquals(app.getString(R.string.fa_pause), play.getText().toString());
        play.performClick();
        idle();
        assertTrue(arrete());
        assertEquals(app.getString(R.string.fa_play), play.getText().toString());
    }

    @Test
    public void theTitleFromTheServerShowsWithItsCoverAndBuyLink() throws Exception {
        Lecture_ lecture = ouvrir(Lecture_.class);
        final TextView artiste = lecture.findViewById(R.id.artiste);
        ImageView pochette = lecture.findViewById(R.id.pochetteview);
        final ImageButton achat = lecture.findViewById(R.id.btn_achat);
        // The buy button only becomes enabled once the title fetched from the server carries a buy
        // link, so this waits for that fetch to finish.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return achat.isEnabled();
            }
        });
        assertEquals("Les Exemples", artiste.getText().toString());
        assertEquals("Premier Titre", ((TextView) lecture.findViewById(R.id.titre)).getText().toString());
        // A cover was loaded, so the default cover object is no longer the one shown.
        assertNotSame(image("pochette_defaut"), pochette.getDrawable());
        achat.performClick();
        // The button opens the buy link as the data of a new activity.
        assertEquals("https://music.example.com/album/premier-titre?i=1001&app=itunes&at=djtom1234", ecran(lecture).getDataString());

        // A title without cover nor buy link, as the player service sends it
        app.sendBroadcast(new Intent(PlayerService.CURRENT_SONG).putExtra("SONG", new Song("Orchestre Factice - Sans Pochette")));
        // The broadcast Song is built from "artist - title" text. The screen is expected to show
        // the part before " - " as the artist, and to disable the buy button because no link came
        // with it.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return artiste.getText().toString().equals("Orchestre Factice") && !achat.isEnabled();
            }
        });
        // Without a cover, the very same default drawable comes back.
        assertSame(image("pochette_defaut"), pochette.getDrawable());
    }

    @Test
    public void hdButtonSwitchesTheQualityAndRestartsTheStream() {
        Lecture_ lecture = ouvrir(Lecture_.class);
        ImageButton hd = lecture.findViewById(R.id.bouton_hd);
        // A positive width means the HD button is shown for this stream.
        assertTrue(hd.getLayoutParams().width > 0);

        // Switching quality restarts the stream: the new start carries the HD address and
        // changeStream set to true.
        hd.performClick();
        idle();
        Intent intent = demarrage();
        assertEquals(S + "files/stream1_hd.mp3", intent.getStringExtra("media"));
        assertTrue(intent.getBooleanExtra("changeStream", false));
        assertEquals(R.drawable.hd_on, shadowOf(hd.getDrawable()).getCreatedFromResId());
        hd.performClick();
        idle();
        // Going back to normal quality stops the running service before the plain address is
        // started.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(S + "files/stream1.mp3", demarrage().getStringExtra("media"));
        assertEquals(R.drawable.hd_off, shadowOf(hd.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void twoStreamsAreListedInTheRightDrawerWhereATapSwitchesAndOneStreamHasNoDrawer() {
        Lecture_ lecture = ouvrir(Lecture_.class);
        DrawerLayout drawer = lecture.findViewById(R.id.drawer_layout);
        lecture.findViewById(R.id.btn_flux_mini).performClick();
        // The drawer slides while the screen is drawn
        Canvas ecran = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // The drawer's slide advances only with looper time and drawing: 20 steps of 50 ms give it
        // one second to finish.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            lecture.getWindow().getDecorView().draw(ecran);
        }
        assertTrue(drawer.isDrawerOpen(lecture.findViewById(R.id.right_view)));
        ListView liste = lecture.findViewById(R.id.flux_liste);
        // populateItems lays out the adapter's rows as children so they can be read and clicked.
        shadowOf(liste).populateItems();
        assertEquals("DJ Tom Lounge", ((TextView) liste.getChildAt(1).findViewById(R.id.titreflux)).getText().toString());
        // Row 0, the stream currently playing, is shaded black at alpha 20.
        assertEquals(Color.argb(20, 0, 0, 0), ((ColorDrawable) liste.getChildAt(0).getBackground()).getColor());

        // Tapping row 1 starts the second stream at once, renames the screen and stores the stream
        // id 2 in flux_info.
        liste.getChildAt(1).performClick();
        Intent intent = demarrage();
        assertEquals(S + "files/stream2.mp3", intent.getStringExtra("media"));
        assertEquals("2.0", intent.getStringExtra("flux_id"));
        assertEquals("DJ Tom Lounge", ((TextView) lecture.findViewById(R.id.nomflux)).getText().toString());
        assertEquals(2, app.getSharedPreferences("flux_info", Context.MODE_PRIVATE).getInt("id_flux", 0));

        // With a single stream left, none of the three themes builds a right drawer; each ouvrir
        // stores the shortened list first.
        fluxs().remove(1);
        for (Class<? extends Activity> theme : Arrays.asList(Lecture_.class, LectureTheme2_.class, LectureTheme3_.class)) {
            assertEquals(null, ouvrir(theme).findViewById(R.id.right_view));
        }
    }

    @Test
    public void leftDrawerListsTheTabsAndOpensThemAndMenuOpensTheGrid() {
        LectureTheme2_ lecture = ouvrir(LectureTheme2_.class);
        ListView menu = lecture.findViewById(R.id.menu_liste);
        // The served configuration gives seven entries in the tab menu.
        assertEquals(7, menu.getAdapter().getCount());
        shadowOf(menu).populateItems();
        assertEquals("Actualités", ((TextView) menu.getChildAt(1).findViewById(R.id.titre_onglet)).getText().toString());
        shadowOf(menu).performItemClick(1);
        // Row 1 is the news tab: it opens ActusActivity_ with its feed address in urlFlux.
        Intent intent = ecran(lecture);
        assertEquals(ActusActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(S + "files/news.xml", intent.getStringExtra("urlFlux"));
        lecture.findViewById(R.id.btn_menu).performClick();
        assertEquals(MenuActivity_.class.getName(), ecran(lecture).getComponent().getClassName());
    }

    @Test
    public void volumeSliderSetsTheVolumeAndFollowsTheKeysWhilePlaying() {
        LectureTheme3_ lecture = ouvrir(LectureTheme3_.class);
        AudioManager audio = (AudioManager) lecture.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = lecture.findViewById(R.id.volumeBar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        // Moving the slider sets the music stream's volume directly.
        volume.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        lecture.findViewById(R.id.playButtonBottom).performClick();
        idle();
        diffuser(PlayerService.ACTION_PLAY);
        // The volume is changed outside the slider, and the key release then makes the screen copy
        // the current volume into it. The slider shows 5, the volume itself, rather than adding a
        // step to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        lecture.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(5, volume.getProgress());
    }

    @Test
    public void contactOpensTheDialerSmsAndMailByButtonsOrByAChooser() {
        Lecture_ lecture = ouvrir(Lecture_.class);
        // Theme 1 has separate buttons for calling, texting and mailing.
        lecture.findViewById(R.id.btn_appeler).performClick();
        Intent intent = ecran(lecture);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:0102030405", intent.getDataString());
        lecture.findViewById(R.id.btn_envoyer_sms).performClick();
        assertEquals("smsto:0601020304", ecran(lecture).getDataString());
        lecture.findViewById(R.id.btn_envoyer_email).performClick();
        // Mail goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT.
        Intent mail = ecran(lecture).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("studio@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        LectureTheme2_ theme2 = ouvrir(LectureTheme2_.class);
        ((ViewGroup) theme2.findViewById(R.id.btn_actions)).getChildAt(0).performClick();
        // Theme 2 has a single contact button that offers the three choices in a dialog.
        ShadowAlertDialog choix = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Téléphone", "SMS", "Email"), Arrays.asList(choix.getItems()));
        choix.clickOnItem(0);
        assertEquals("tel:0102030405", ecran(theme2).getDataString());

        LectureTheme3_ theme3 = ouvrir(LectureTheme3_.class);
        theme3.findViewById(R.id.contactButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Theme 3 texts with the sms: scheme, where theme 1 uses smsto:.
        assertEquals("sms:0601020304", ecran(theme3).getDataString());
    }

    @Test
    public void shareOffersFacebookTwitterAndEmail() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        Lecture_ lecture = ouvrir(Lecture_.class);
        lecture.findViewById(R.id.btn_partager).performClick();
        ShadowAlertDialog choix = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("Facebook", "Twitter", "Email"), Arrays.asList(choix.getItems()));
        choix.clickOnItem(1);
        // In this test environment the Twitter choice ends with the no_twitter toast instead of
        // opening a screen.
        assertEquals(app.getString(R.string.no_twitter), ShadowToast.getTextOfLatestToast());
        choix.clickOnItem(2);
        Intent mail = ecran(lecture).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Radio DJ Tom sur Android"));
        choix.clickOnItem(0);
        assertEquals("com.facebook.FacebookActivity", ecran(lecture).getComponent().getClassName());
    }

    @Test
    public void infoButtonOpensTheAppsNameAndVersionAndBackAsksBeforeLeaving() {
        LectureTheme3_ lecture = ouvrir(LectureTheme3_.class);
        lecture.findViewById(R.id.zenraNoInfos).performClick();
        // The information screen is built from the intent the info button started.
        ZenranoInformationsActivity_ infos = Robolectric.buildActivity(ZenranoInformationsActivity_.class, ecran(lecture)).setup().get();
        assertEquals("Radio DJ Tom", ((TextView) infos.findViewById(R.id.nom_application)).getText().toString());
        // The version line is R.string.version filled in with the package's versionName.
        assertEquals("Version 1.0", ((TextView) infos.findViewById(R.id.version)).getText().toString());
        infos.findViewById(R.id.btn_retour).performClick();
        assertTrue(infos.isFinishing());

        lecture.onBackPressed();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.leave_app), shadowOf(question).getMessage().toString());
        // The negative answer closes the dialog and keeps the player open.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(question.isShowing());
        assertFalse(lecture.isFinishing());
    }

    @Test
    public void anActiveAlarmForTodayAtThisMinuteStartsPlayback() throws Exception {
        // The player plays an alarm up to 15 s either side of its minute, checked at once and every
        // 30 s: the app's clock is set 10 s before a minute, the alarm's (tearDown sets it back)
        TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 60000) - 10000, "test"));
        Calendar maintenant = Calendar.getInstance();
        // Adding 10 s lands on the whole minute the alarm is set for, 12:00 in the example.
        maintenant.add(Calendar.SECOND, 10);
        JSONObject reveil = new JSONObject().put("0", "1").put("9", String.format("%02d:%02d",
                maintenant.get(Calendar.HOUR_OF_DAY), maintenant.get(Calendar.MINUTE)));
        // The day keys 1 to 7 follow Calendar.DAY_OF_WEEK; only today's is set to "1", so the
        // alarm is due today.
        for (int jour = 1; jour <= 7; jour++) {
            reveil.put(String.valueOf(jour), jour == maintenant.get(Calendar.DAY_OF_WEEK) ? "1" : "0");
        }
        // Stored as a single alarm, with count 1 and its JSON under reveil0, in the reveils
        // preferences the player reads.
        app.getSharedPreferences("reveils", Context.MODE_PRIVATE).edit().putInt("count", 1).putString("reveil0", reveil.toString()).commit();

        // Only themes 2 and 3 are checked for the alarm.
        for (Class<? extends Activity> theme : Arrays.asList(LectureTheme2_.class, LectureTheme3_.class)) {
            ouvrir(theme);
            // The array keeps the first start found, because each demarrage call drains the queue.
            final Intent[] intent = new Intent[1];
            attendre(new Callable<Boolean>() {
                public Boolean call() {
                    if (intent[0] == null) {
                        intent[0] = demarrage();
                    }
                    return intent[0] != null;
                }
            });
            assertEquals(S + "files/stream1.mp3", intent[0].getStringExtra("media"));
        }
    }

    @Test
    public void aClosedPlayerScreenStopsItsTitleAndAlarmTimers() {
        for (Class<? extends Activity> theme : Arrays.asList(Lecture_.class, LectureTheme2_.class, LectureTheme3_.class)) {
            // A second screen on the same intent is destroyed right away, and its timers must then
            // be cancelled.
            ActivityController<? extends Activity> controleur = Robolectric.buildActivity(theme, ouvrir(theme).getIntent()).setup();
            controleur.destroy();
            for (String timer : Arrays.asList("timer", "timer_reveil")) {
                try {
                    // Timer.schedule throws IllegalStateException on a cancelled timer, so
                    // reaching fail means the timer was left running.
                    ReflectionHelpers.<Timer>getField(controleur.get(), timer).schedule(new TimerTask() {
                        public void run() {
                        }
                    }, 0);
                    fail(theme.getSimpleName() + " keeps its " + timer);
                } catch (IllegalStateException annule) {
                    // A cancelled timer takes no more tasks
                }
            }
        }
    }

    @Test
    public void stopWorksBeforeTheServiceConnectsAndPlayAfterTheScreenTurns() {
        // Turned while playing: the new screen plays again and closes
        ActivityController<LectureTheme3_> controleur = Robolectric.buildActivity(LectureTheme3_.class, ouvrir(LectureTheme3_.class).getIntent()).setup();
        controleur.get().findViewById(R.id.playButtonBottom).performClick();
        idle();
        // Clears the first start so the check after recreate sees only the new screen's start.
        demarrage();
        // recreate destroys the screen and builds it again, as a rotation does.
        controleur.recreate();
        controleur.get().findViewById(R.id.playButtonBottom).performClick();
        idle();
        assertEquals(S + "files/stream1.mp3", demarrage().getStringExtra("media"));
        controleur.destroy();

        // The service's connection hasn't come yet
        Lecture_ lecture = ouvrir(Lecture_.class);
        // From here on, binding never connects, so stopping must work without the service
        // connection.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PlayerService_.class));
        lecture.findViewById(R.id.btn_play).performClick();
        idle();
        // btn_vide is pressed while the start is still pending, and the service must still be
        // asked to stop.
        lecture.findViewById(R.id.btn_vide).performClick();
        idle();
        assertTrue(arrete());
        // Theme 3, with playback started elsewhere
        LectureTheme3_ theme3 = ouvrir(LectureTheme3_.class);
        // Theme 3 learns of playback only from the broadcast, so its button now acts as stop.
        diffuser(PlayerService.ACTION_PLAY);
        theme3.findViewById(R.id.playButtonBottom).performClick();
        idle();
        assertTrue(arrete());
        // The played broadcast stopped the title timers; their service connection never comes, so they stay open
        ouverts.clear();
    }

    @Test
    public void theme2DrawsTheBlurredCoverAsBackground() throws Exception {
        fluxs().get(0).put("typeTitrage", "aucun");
        LectureTheme2_ lecture = ouvrir(LectureTheme2_.class);
        final View fond = lecture.findViewById(R.id.background_image);
        final int largeur = Utils.getScreenSize(lecture).get("width");
        // The background is ready once it is a bitmap exactly as wide as the screen.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return fond.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) fond.getBackground()).getBitmap().getWidth() == largeur;
            }
        });

        // The blur mixes the colours of a cover of two
        int[] pixels = new int[40 * 40];
        // i % 40 is the column, so the left 20 columns are black and the right 20 white; for
        // example, i = 45 is column 5 and black.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 40 < 20 ? Color.BLACK : Color.WHITE;
        }
        // With radius 25, pixels near the middle mix both halves, so more than the two starting
        // colours must appear.
        Bitmap floue = Blur.fastblur(lecture, Bitmap.createBitmap(pixels, 40, 40, Bitmap.Config.ARGB_8888), 25);
        assertTrue(couleurs(floue) > 2);
    }

    /** How many colours a picture holds. */
    private static int couleurs(Bitmap bitmap) {
        // Counts distinct ARGB values, so pixels that differ only in alpha count as different
        // colours.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Set<Integer> couleurs = new HashSet<>();
        for (int pixel : pixels) {
            couleurs.add(pixel);
        }
        return couleurs.size();
    }

    @Test
    public void theme3TakesItsColoursAndSquareOrRoundCoverFromItsSettings() throws Exception {
        fluxs().get(0).put("typeTitrage", "aucun");
        LectureTheme3_ lecture = ouvrir(LectureTheme3_.class);
        // The screen background is a gradient; the header, title and play colours come from the
        // tab's settings in the served configuration.
        assertTrue(lecture.findViewById(R.id.background).getBackground() instanceof GradientDrawable);
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) lecture.findViewById(R.id.headerLayout).getBackground()).getColor());
        assertEquals(Color.parseColor("#BDBDBD"), ((TextView) lecture.findViewById(R.id.currentTitle)).getCurrentTextColor());
        Button play = lecture.findViewById(R.id.playButtonBottom);
        assertEquals(Color.parseColor("#FF9800"), play.getCurrentTextColor());
        assertEquals(app.getString(R.string.fa_play), play.getText().toString());
        // The cover is square by default, so the round one is hidden.
        assertEquals(View.GONE, lecture.findViewById(R.id.roundCover).getVisibility());
        final ImageView cover = lecture.findViewById(R.id.cover);
        assertSame(image("pochette_defaut"), cover.getDrawable());
        // A title with a cover, then one without: the default cover comes back
        final Bitmap defaut = ((BitmapDrawable) image("pochette_defaut")).getBitmap();
        // The bitmaps are compared by identity, so each wait ends only when the default bitmap
        // object itself is replaced or shown again.
        app.sendBroadcast(new Intent(PlayerService.CURRENT_SONG).putExtra("SONG", new Song("Les Exemples - Premier Titre")));
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return ((BitmapDrawable) cover.getDrawable()).getBitmap() != defaut;
            }
        });
        app.sendBroadcast(new Intent(PlayerService.CURRENT_SONG).putExtra("SONG", new Song("Orchestre Factice - Sans Pochette")));
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return ((BitmapDrawable) cover.getDrawable()).getBitmap() == defaut;
            }
        });

        radio().put("theme3_coverType", "round");
        radio().put("theme3_header", "NO");
        lecture = ouvrir(LectureTheme3_.class);
        // With theme3_header set to NO, the header is transparent (colour 0).
        assertEquals(0, ((ColorDrawable) lecture.findViewById(R.id.headerLayout).getBackground()).getColor());
        assertEquals(View.GONE, lecture.findViewById(R.id.cover).getVisibility());
        // The round type shows the default cover in roundCover and hides the square one; the play
        // button then sits in playButtonTop.
        assertSame(image("pochette_defaut"), ((ImageView) lecture.findViewById(R.id.roundCover)).getDrawable());
        assertEquals(app.getString(R.string.fa_play), ((Button) lecture.findViewById(R.id.playButtonTop)).getText().toString());
    }

    @Test
    public void playerServicePlaysTheStreamShowsItsTitleAndPausesDuringACall() throws Exception {
        assertTrue(AppConfig.getInstance(app).storePlist(new Gson().toJson(config)));
        // Records each broadcast as its action, followed by the song's text when it carries one.
        final List<String> diffusions = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Song song = (Song) intent.getSerializableExtra("SONG");
                diffusions.add(intent.getAction() + (song == null ? "" : " " + song));
            }
        }, new IntentFilter(PlayerService.ACTION_PLAY) {{
            addAction(PlayerService.ACTION_PAUSE);
            addAction(PlayerService.CURRENT_SONG);
        }});
        // As on a device, a call that a player's state doesn't allow throws
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer lecteur, ShadowMediaPlayer ombre) {
                ombre.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            }
        });
        String url = S + "files/stream1.mp3";
        // The stream is declared 60 s long and ready with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // startCommand with start id 1 delivers the play request the way the system would.
        ServiceController<PlayerService_> controleur = Robolectric.buildService(PlayerService_.class,
                new Intent(app, PlayerService_.class).putExtra("media", url).putExtra("flux_id", "1.0")).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return diffusions.contains(PlayerService.CURRENT_SONG + " Les Exemples - Premier Titre");
            }
        });
        // Playback is reported before the title.
        assertEquals(PlayerService.ACTION_PLAY, diffusions.get(0));
        Notification notification = shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID);
        assertEquals("Les Exemples - Premier Titre", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // While the stream plays, the notification's first action is pause.
        assertEquals(PlayerService.ACTION_PAUSE, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());

        TelephonyManager telephone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the stream, and the notification's action switches to play.
        shadowOf(telephone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(PlayerService.ACTION_PAUSE, diffusions.get(diffusions.size() - 1));
        notification = shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID);
        assertEquals(PlayerService.ACTION_PLAY, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        // The call ends: the stream plays again, and its title is asked for again every 30 s
        MediaPlayer lecteur = ReflectionHelpers.getField(controleur.get(), "mediaPlayer");
        shadowOf(telephone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(lecteur.isPlaying());
        // Scheduling succeeds only if timerTitrage has not been cancelled, which shows that title
        // polling resumed.
        ReflectionHelpers.<Timer>getField(controleur.get(), "timerTitrage").schedule(new TimerTask() {
            public void run() {
            }
        }, 0);

        // Paused, then played again from the notification: a new player replaces the old one
        controleur.withIntent(new Intent(app, PlayerService_.class).setAction(PlayerService.ACTION_PAUSE)).startCommand(0, 2);
        controleur.withIntent(new Intent(app, PlayerService_.class).setAction(PlayerService.ACTION_PLAY)).startCommand(0, 3);
        idle();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(controleur.get(), "mediaPlayer").isPlaying());
        // The first player was released, so its shadow is in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());
        controleur.destroy();
    }

    @Test
    public void playerServiceOutlivesARestartWithoutIntentAStreamItCantOpenAndAnEndWithoutStream() {
        assertTrue(AppConfig.getInstance(app).storePlist(new Gson().toJson(config)));
        // Only bound, then ended
        Robolectric.buildService(PlayerService_.class).create().destroy();
        // Restarted by the system with no intent
        Robolectric.buildService(PlayerService_.class).create().get().onStartCommand(null, 0, 1);
        // A stream the device can't open: the service stops itself
        String url = S + "files/absent.mp3";
        // addException makes setting this address as the data source throw the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("introuvable"));
        ServiceController<PlayerService_> controleur = Robolectric.buildService(PlayerService_.class,
                new Intent(app, PlayerService_.class).putExtra("media", url).putExtra("flux_id", "1.0")).create().startCommand(0, 1);
        // Failing to open the stream ends with the service stopping itself.
        assertTrue(shadowOf(controleur.get()).isStoppedBySelf());
    }
}
