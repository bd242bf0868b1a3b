/*
 * Runs the splash screen under Robolectric against the server replacement that TestServer starts
 * over a data directory. Each test first edits that directory's files for application 1234
 * (configuration, status, devices) or the shadowed network, then launches SplashScreenActivity_.
 * It then waits either for the intent of the first tab or for an alert dialog with a given
 * message. The helpers share the app and data fields set in setUp, and tearDown stops the server
 * after every test. A tab opening is seen only as a queued start intent; the tab's screen itself
 * is never built here.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.iid.InstanceID;
import com.zenrano.radiodjtom2.notifications.RegistrationIntentService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private Application app;
    /**
     * Root of the server's data as returned by TestServer.start; the tests change the server's
     * answers by editing files under it.
     */
    private File data;
    private File configuration;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = TestServer.start();
        // The server's configuration for application 1234; serveur edits it in place, and
        // laterStart also sets its modification time.
        configuration = new File(data, "applications/1234/configuration.json");
        TestServer.nouveauProcessus();
        // Granted before any launch, so permission checks for these two succeed from the first
        // screen on.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private SplashScreenActivity_ lancer() {
        // setup() takes the activity through create, start, resume and visible; anything it starts
        // is queued on the application's shadow.
        return Robolectric.buildActivity(SplashScreenActivity_.class).setup().get();
    }

    /** Starts the app and waits for the first tab it opens. */
    private Intent premierOnglet() throws Exception {
        lancer();
        return ongletOuvert();
    }

    /**
     * Waits until some activity start is queued, then takes it off the queue, so a later call sees
     * only starts that come after it.
     */
    private Intent ongletOuvert() throws Exception {
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The dialog counts only if it is the latest AlertDialog, is showing and has exactly the text
     * of the string resource message; an older dialog with another text doesn't end the wait.
     */
    private AlertDialog dialogue(final int message) throws Exception {
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && app.getString(message).equals(shadowOf(d).getMessage().toString());
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Replaces de by en in the server's configuration. The assertion fails the test when de is
     * absent, so a changed sample file can't make the edit silently do nothing;
     * serveur("\"pubOption\": \"NO\"", ...) needs that exact spacing in the file.
     */
    private void serveur(String de, String en) throws Exception {
        String json = new String(Files.readAllBytes(configuration.toPath()), "UTF-8");
        assertTrue(json.contains(de));
        Files.write(configuration.toPath(), json.replace(de, en).getBytes("UTF-8"));
    }

    /**
     * setStatus("active") writes {"status":"active"}; the value goes in unescaped, so it must hold
     * no quote.
     */
    private void setStatus(String status) throws Exception {
        Files.write(new File(data, "applications/1234/status.json").toPath(),
                ("{\"status\":\"" + status + "\"}").getBytes("UTF-8"));
    }

    /**
     * null leaves the shadowed ConnectivityManager with no active network.
     */
    private void setReseau(NetworkInfo reseau) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(reseau);
    }

    @Test
    public void firstStartDownloadsConfigurationAndOpensFirstTabInItsTheme() throws Exception {
        // Theme 2 instead of 1, so the screen class chosen shows the theme came from the
        // downloaded configuration.
        serveur("\"themeGeneral\": \"1\"", "\"themeGeneral\": \"2\"");

        Intent onglet = premierOnglet();

        assertEquals(LectureTheme2_.class.getName(), onglet.getComponent().getClassName());
        assertEquals("Radio", onglet.getStringExtra("titre"));
        assertEquals("fond_lecture", onglet.getStringExtra("backgroundappfield"));
        assertFalse(onglet.hasExtra("flux"));
        assertTrue(new File(app.getFilesDir(), "configuration.json").exists());
        assertTrue(new File(app.getFilesDir(), "logo").exists());
        assertNotNull(AppConfig.getInstance(app).images.get("logo"));
        // The date the app keeps must equal the dateDerniereMaj that Webservices.getStatus reads
        // from the server.
        assertEquals(Webservices.getStatus("1234", app).get("dateDerniereMaj"),
                app.getSharedPreferences("radiokingpreferences", Context.MODE_PRIVATE).getString("date_derniere_maj_phone", null));
    }

    @Test
    public void laterStartKeepsStoredConfigurationUntilServerDateIsNewer() throws Exception {
        premierOnglet();
        // Saved because the edit below moves the file's modification time; setting it back keeps
        // the server's date equal to the one the app stored, so the second start must keep
        // "Radio".
        long date = configuration.lastModified();
        serveur("\"titre\": \"Radio\"", "\"titre\": \"Radio 2\"");
        configuration.setLastModified(date);

        TestServer.nouveauProcessus();
        assertEquals("Radio", premierOnglet().getStringExtra("titre"));

        // One minute later than before: the server's date is now newer, and the third start
        // fetches "Radio 2".
        configuration.setLastModified(date + 60000);
        TestServer.nouveauProcessus();
        assertEquals("Radio 2", premierOnglet().getStringExtra("titre"));
    }

    @Test
    public void firstStartWithoutNetworkAsksForConnectionAndRetryStartsAgain() throws Exception {
        // Kept so that the same network can be put back before the retry.
        NetworkInfo reseau = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setReseau(null);
        lancer();
        AlertDialog d = dialogue(R.string.need_connected);
        assertNull(shadowOf(app).peekNextStartedActivity());

        setReseau(reseau);
        // With the network back, the positive button runs the start again and it reaches the first
        // tab.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Lecture_.class.getName(), ongletOuvert().getComponent().getClassName());
    }

    @Test
    public void disabledAppShowsDialogWhoseRetryAsksAgain() throws Exception {
        setStatus("desactivee");
        lancer();
        AlertDialog d = dialogue(R.string.str_app_disabled);

        // Only the status changes before the retry, so reaching Lecture_ shows that the retry
        // reads the status again.
        setStatus("active");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Lecture_.class.getName(), ongletOuvert().getComponent().getClassName());
    }

    @Test
    public void statusThatCantBeHadStillDownloadsAMissingConfiguration() throws Exception {
        // Without a status file, the configuration is still downloaded because none is stored yet,
        // but no update date is kept.
        assertTrue(new File(data, "applications/1234/status.json").delete());

        assertEquals(Lecture_.class.getName(), premierOnglet().getComponent().getClassName());
        assertNull(app.getSharedPreferences("radiokingpreferences", Context.MODE_PRIVATE).getString("date_derniere_maj_phone", null));
    }

    @Test
    public void configurationThatCantBeHadShowsErrorDialog() throws Exception {
        // An empty JSON object, which the app can't use as a configuration.
        Files.write(configuration.toPath(), "{}".getBytes("UTF-8"));
        lancer();
        dialogue(R.string.missing_config);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void admobInterstitialThatFailsStillOpensFirstTab() throws Exception {
        // The ad option makes the splash create its interstitial; the first tab must open even
        // though that ad fails here.
        serveur("\"pubOption\": \"NO\"", "\"pubOption\": \"YES\"");
        SplashScreenActivity_ splash = lancer();

        Intent onglet = ongletOuvert();

        assertNotNull(ReflectionHelpers.getField(splash, "interstitial"));
        assertEquals(Lecture_.class.getName(), onglet.getComponent().getClassName());
    }

    @Test
    public void deviceTokenReachesServer() throws Exception {
        // There is no network, yet the registration service is still started at launch.
        setReseau(null);
        lancer();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());

        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, intent).create().get();
        // onHandleIntent is protected, so it is called by reflection on this thread rather than
        // through a worker.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));

        String token = InstanceID.getInstance(app).getToken("1234", "GCM");
        // devices.txt must hold exactly the token and one newline, so one registration leaves one
        // line.
        assertEquals(token + "\n", new String(Files.readAllBytes(new File(data, "applications/1234/devices.txt").toPath()), "UTF-8"));
    }
}
