/*
 * Lets the app run by itself from its launcher. run sets up the server and the media, opens the
 * launcher screen, then loops. Each turn advances the main looper and lets pasDuTelephone answer
 * at most one event: a permission request, a started service, a started activity or a new dialog.
 * The fields keep the current screen and the last request and dialog already answered, so each is
 * handled once. services keeps one instance per service class, shared by binds and starts.
 */
package com.zenrano.radiodjtom2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command (not a test; left out of the normal test run): starts the server replacement
 * with a copy of the sample data and runs the app from the manifest's launcher under Robolectric,
 * which stands for the phone. It does a phone's part only: grants the permissions the app asks
 * for, runs the services the app starts, plays the streams the server serves. It prints what
 * each screen and dialog shows and writes target/StartApp.png of the screen it ends on.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /** The run ends when nothing new happened for this long. */
    private static final long CALME_MS = 6000;

    private Application app;
    /**
     * The screen built last; permission requests are read from it and the final text and picture
     * come from it.
     */
    private Activity ecran;
    /**
     * Last dialog already printed, compared by identity, so the same dialog isn't reported on
     * every turn.
     */
    private Dialog dialogue;
    /**
     * Last permission request already answered; the shadow keeps returning the same object until a
     * new request comes.
     */
    private ShadowActivity.PermissionsRequest demande;
    /**
     * One instance per service class, so a bind and later starts reach the same service.
     */
    private final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * startId counter for onStartCommand: the first start gets 1, the next 2.
     */
    private int demarrages;

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File data = TestServer.start();
        // TestServer.start returns the data directory the server reads, printed so the run can be
        // followed.
        System.out.println("Server replacement on " + Webservices.serverUrl() + ", data " + data);

        // The phone plays what the server serves until it is stopped; a stream that the server
        // doesn't answer ends in an I/O error as soon as it starts.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A duration of Integer.MAX_VALUE ms means playback never completes by itself; 200
                // is the preparation delay in ms.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 200);
                // The source's private dataSource field holds the address the app set;
                // reachability is checked once per source, over real HTTP.
                if (!joignable(ReflectionHelpers.<String>getField(source, "dataSource"))) {
                    // The error is scheduled 1 ms into playback, reported as an unknown error with
                    // the I/O extra.
                    info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
                return info;
            }
        });

        // The launcher activity declared in the manifest, as a phone's home screen would start it.
        Intent lancement = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ouvrir(lancement);

        // The quiet timer restarts on every event. If the last event happens 10 s into the run,
        // the loop ends about 16 s in, when CALME_MS of quiet have gone by.
        long calme = System.currentTimeMillis();
        while (System.currentTimeMillis() - calme < CALME_MS) {
            // The phone's clock runs with the run's own, so that delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (pasDuTelephone()) {
                calme = System.currentTimeMillis();
            }
            // Real time also has to pass, so that network work on other threads can finish between
            // turns.
            Thread.sleep(50);
        }
        // ecran is never null here, since ouvrir set it from the launcher intent before the loop.
        System.out.println("== ends on " + ecran.getClass().getSimpleName());
        textes(ecran.getWindow().getDecorView());
        capture(new File("target/StartApp.png"));
    }

    /** One step of the phone's part; true when something happened. */
    private boolean pasDuTelephone() throws Exception {
        // The checks run in a fixed order and only one event is handled per call; returning true
        // makes run restart its quiet timer and call again.
        ShadowActivity.PermissionsRequest d = shadowOf(ecran).getLastRequestedPermission();
        if (d != null && d != demande) {
            demande = d;
            System.out.println("-- permissions granted: " + Arrays.toString(d.requestedPermissions));
            shadowOf(app).grantPermissions(d.requestedPermissions);
            // Every permission asked for is answered as granted, in the same order as requested.
            int[] resultats = new int[d.requestedPermissions.length];
            Arrays.fill(resultats, PackageManager.PERMISSION_GRANTED);
            ecran.onRequestPermissionsResult(d.requestCode, d.requestedPermissions, resultats);
            return true;
        }
        // Taking the intent removes it from the shadow's queue, so each start is handled once.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            lancerService(service);
            return true;
        }
        // Starts with no component or for another package, such as a browser link, are taken off
        // the queue and ignored; they don't count as activity.
        Intent activite = shadowOf(app).getNextStartedActivity();
        if (activite != null && activite.getComponent() != null
                && activite.getComponent().getPackageName().equals(app.getPackageName())) {
            ouvrir(activite);
            return true;
        }
        Dialog d2 = ShadowDialog.getLatestDialog();
        // A dialog that is already dismissed is skipped; its buttons are only printed, never
        // pressed.
        if (d2 != null && d2 != dialogue && d2.isShowing()) {
            dialogue = d2;
            System.out.println("-- dialog:");
            if (d2 instanceof AlertDialog) {
                System.out.println("   " + shadowOf((AlertDialog) d2).getTitle());
                System.out.println("   " + shadowOf((AlertDialog) d2).getMessage());
                // null when the dialog has no positive button.
                Button bouton = ((AlertDialog) d2).getButton(DialogInterface.BUTTON_POSITIVE);
                if (bouton != null) {
                    System.out.println("   [" + bouton.getText() + "]");
                }
            } else {
                textes(d2.getWindow().getDecorView());
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void ouvrir(Intent intent) throws Exception {
        // The intent must name its component; the launcher intent and the in-package starts passed
        // from pasDuTelephone do.
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== screen " + classe.getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        // Services are made only after the launcher screen; the service() cache makes the later
        // calls cheap.
        if (ecran != null) {
            servicesPrets();
        }
        // The new screen replaces the old one, which is neither paused nor destroyed.
        ecran = Robolectric.buildActivity(classe, intent).setup().get();
        // Runs work the screen posted while starting, so the printed texts are the ones it shows.
        shadowOf(Looper.getMainLooper()).idle();
        textes(ecran.getWindow().getDecorView());
    }

    /**
     * The app's own services (declared in its manifest) are there to be bound, as on a phone:
     * made once the app is past its launcher, so that a bindService that comes with the
     * startService gets that service.
     */
    @SuppressWarnings("unchecked")
    private void servicesPrets() throws Exception {
        // services is null when the manifest declares none, hence the empty array below.
        ServiceInfo[] declares = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declares == null ? new ServiceInfo[0] : declares) {
            Class<?> classe = Class.forName(info.name);
            // IntentServices are skipped here: lancerService builds a new one for each start.
            if (!IntentService.class.isAssignableFrom(classe)) {
                service((Class<? extends Service>) classe);
            }
        }
    }

    private Service service(Class<? extends Service> classe) {
        Service service = services.get(classe);
        if (service == null) {
            // Built and created only on first use; later calls return the cached instance.
            service = Robolectric.buildService(classe).create().get();
            services.put(classe, service);
            Intent intent = new Intent(app, classe);
            // Whatever binder onBind returns for an explicit intent to this class is handed to any
            // bindService aimed at the same component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return service;
    }

    /** A started service runs as the phone would run it: an IntentService handles its intent. */
    @SuppressWarnings("unchecked")
    private void lancerService(Intent intent) throws Exception {
        // A start for another package is printed and dropped, as this run plays only the app's own
        // services.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("-- service not for this app: " + intent);
            return;
        }
        Class<? extends Service> classe = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-- service " + classe.getSimpleName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        if (IntentService.class.isAssignableFrom(classe)) {
            Service service = Robolectric.buildService(classe, intent).create().get();
            // The method is looked up on IntentService because it is declared there as protected;
            // it runs synchronously on this thread.
            ReflectionHelpers.callInstanceMethod(IntentService.class, service, "onHandleIntent",
                    ClassParameter.from(Intent.class, intent));
        } else {
            // Other services get the shared instance, flags 0 and the next startId.
            service(classe).onStartCommand(intent, 0, ++demarrages);
        }
    }

    private static boolean joignable(String adresse) {
        try {
            // Any address that isn't http(s) fails the cast, and a malformed or refused one
            // throws; both end in false.
            HttpURLConnection connection = (HttpURLConnection) new URL(adresse).openConnection();
            // Only status 200 counts, so a 404 from the server also makes the stream fail.
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /** The texts of the visible TextViews and Buttons. */
    private static void textes(View vue) {
        // A view that isn't shown hides its whole subtree, so the recursion stops here.
        if (!vue.isShown()) {
            return;
        }
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            String texte = ((TextView) vue).getText().toString().replace('\n', ' ');
            // Buttons are TextViews too; they are told apart by brackets, and empty texts are left
            // out.
            System.out.println("   " + (vue instanceof Button ? "[" + texte + "]" : texte));
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                textes(((ViewGroup) vue).getChildAt(i));
            }
        }
    }

    /** The screen, with the dialog that shows on it. */
    private void capture(File fichier) throws Exception {
        View decor = ecran.getWindow().getDecorView();
        // The picture has the size of the screen's laid-out decor view, at the qualifiers set on
        // the class.
        Bitmap image = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        decor.draw(canvas);
        if (dialogue != null && dialogue.isShowing()) {
            View vue = dialogue.getWindow().getDecorView();
            // The dialog's decor is centred on the screen: with a decor 720 wide and a dialog 600
            // wide, it is shifted 60 to the right.
            canvas.translate((decor.getWidth() - vue.getWidth()) / 2f, (decor.getHeight() - vue.getHeight()) / 2f);
            vue.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(fichier);
        // PNG is lossless, so the quality value 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screen written to " + fichier.getAbsolutePath());
    }
}
