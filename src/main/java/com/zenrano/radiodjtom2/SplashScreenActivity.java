/*
 * Runs the startup sequence before the first screen: a permission request, notification
 * registration, a one-time wipe of local files, and reading the application id from a bundled
 * plist. A status and update-date check then decides whether to download the configuration again.
 * After that an AdMob interstitial may be shown, and the activity for the first tab starts with
 * the configured language and the tab's parameters as extras. Methods marked @Background run on a
 * worker thread and those marked @UiThread are posted to the main thread, so checkStatus and
 * telechargerApplication make their network calls off the main thread and hand back through
 * launchApplication. checkStatus leaves its result in infos for telechargerApplication, and
 * idapplications, set in startApp, feeds both.
 */
package com.zenrano.radiodjtom2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrano.radiodjtom2.notifications.RegistrationIntentService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import xmlwise.Plist;

@EActivity(R.layout.activity_splash_screen)
public class SplashScreenActivity extends Activity {

    /**
     * Preference file holding the date of the last configuration download; it is emptied on the
     * first run.
     */
    private static final String PREFS_NAME = "radiokingpreferences";

    /**
     * Counts retries for a missing configuration: values 0, 1 and 2 each start a download, and the
     * check after the third retry shows errorDownload instead.
     */
    private int test_telechargerApplication = 0;
    /**
     * Server status map from checkStatus, null when no status was obtained.
     */
    private Map<String, String> infos;

    private static final int STOPSPLASH = 0;

    protected String idapplications;
    private InterstitialAd interstitial;
    /**
     * Set once the interstitial is closed or fails, so launchApplication is re-entered a single
     * time and then skips the ad.
     */
    private boolean alreadyLoad;

    @AfterViews
    protected void init() {

        // Reset on each run, including the retry from alertePremierLancement.
        infos = null;
        alreadyLoad = false;

        if (Build.VERSION.SDK_INT >= 23) {
            // If either write storage or fine location is missing, all four permissions are
            // requested under request code 1; the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                startApp();
            }
        } else {
            // Below API 23 permissions are granted at install, so startup goes on directly.
            startApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result, the write storage permission, decides whether startup
            // continues.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startApp();

                } else {
                    // A denial finishes the activity because write storage is in the list; an
                    // empty result array finishes nothing and starts nothing.
                    for(String permission : permissions) {
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            finish();
                        }
                    }
                }
            }
        }
    }

    private void startApp() {
        // The notification registration service is started on every startApp, not only on the
        // first run.
        Intent intent_notification = new Intent(this, RegistrationIntentService.class);
        startService(intent_notification);

        // Get preferences
        SharedPreferences prefs = this.getSharedPreferences(
                "com.zenrano.radiokingappv5", Context.MODE_PRIVATE);

        // Check if first launch
        if (prefs.getBoolean("firstrunv5", true)) {

            // Update preferences for the next launch
            prefs.edit().putBoolean("firstrunv5", false).apply();

            // If this is the first time run, delete all local files
            File folder = this.getFilesDir();
            // The first-run flag is already stored as false above, so this wipe runs on one launch
            // only.
            File[] listOfFiles = folder.listFiles();

            for (File f : listOfFiles) {
                f.delete();
                // PREFS_NAME is cleared inside the loop, so with an empty files folder the stored
                // download date survives.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                settings.edit().clear().apply();
            }
        }

        // Get idapplication in config file
        AssetManager assetManager = getAssets();

        try {
            InputStream input = assetManager.open("application.plist");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            // Lines are joined with their line breaks removed before parsing.
            String content = "";
            String line;
            while ((line = reader.readLine()) != null) {
                content += line;
            }
            input.close();

            // A parse failure or a non-String idapplications throws into the catch below, which
            // only logs, so startup stops on the splash.
            Map<String, Object> configApplication = Plist.fromXml(content);
            idapplications = (String) configApplication.get("idapplications");

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            // Null means no configuration download has been recorded.
            String date_derniere_maj_phone = settings.getString("date_derniere_maj_phone", null);

            SharedPreferences.Editor editor = this.getSharedPreferences("flux_info", Context.MODE_PRIVATE).edit();
            // The stored stream id is reset to 0 on every start.
            editor.putInt("id_flux", 0);
            editor.apply();

            // Only a device that has never downloaded and is offline gets the first-launch alert,
            // whose retry runs init again; otherwise checkStatus runs even when offline.
            if (date_derniere_maj_phone == null && !isNetworkOnline()) {
                alertePremierLancement();
            } else {
                checkStatus();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @UiThread
    protected void launchApplication() {

        AppConfig config = AppConfig.getInstance(this);

        // A configuration lacking properties, idapplications or onglets triggers a new download
        // with first set to true, so a failed store shows errorDownload.
        if (config.properties == null || config.properties.get("idapplications") == null || config.properties.get("onglets") == null) {
            if (test_telechargerApplication > 2) {
                errorDownload();
            } else {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Removing the stored date makes a later offline start look like a first launch in
                // startApp.
                editor.remove("date_derniere_maj_phone");
                editor.apply();

                telechargerApplication(true);
                test_telechargerApplication++;
            }
        } else {

            // check if there is a admob interstitial ad to display
            if (config.properties.get("pubOption").equals("YES") && config.properties.get("pubProvider").equals("admob")) {
                // interstitial ad
                if (!alreadyLoad) {

                    // Reached on the first pass when pubOption is "YES" and pubProvider is
                    // "admob"; without an admobId the first tab starts directly.
                    if (config.properties.get("admobId") != null) {

                        // Create the interstitial.
                        interstitial = new InterstitialAd(this);
                        interstitial.setAdUnitId((String) config.properties.get("admobId"));

                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Both callbacks share the guard, so launchApplication runs once
                                // even if both fire.
                                if (!alreadyLoad) {
                                    alreadyLoad = true;
                                    launchApplication();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (!alreadyLoad) {
                                    alreadyLoad = true;
                                    launchApplication();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // Called when the user has left the app.
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLoaded() {
                                // Show the interstitial once it is loaded
                                if (interstitial.isLoaded()) {
                                    // The ad is shown as soon as it loads; closing it resumes
                                    // startup through onAdClosed.
                                    interstitial.show();
                                }
                            }
                        });

                        // Create ad request.
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // Begin loading your interstitial.
                        interstitial.loadAd(adRequest);

                    } else {
                        launchActivity();
                    }


                } else {
                    launchActivity();
                }


            } else {
                launchActivity();
            }
        }
    }

    @UiThread
    protected void errorDownload() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.missing_config)).setTitle(getString(R.string.error));
        builder.setPositiveButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // Closing the error dialog exits the whole process.
                        System.exit(0);
                    }
                }
        );
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setFocusable(true);
                positive.requestFocus();
            }
        });
        dialog.show();
    }

    @UiThread
    protected void launchActivity() {

        AppConfig config = AppConfig.getInstance(this);
        // getFirstOnglet chooses the tab whose activity and extras are set below.
        MenuItem onglet = config.getFirstOnglet();

        String themeGeneral = config.properties.get("themeGeneral").toString();
        String lang = config.properties.get("lang").toString();

        // The configured language is applied to the base context resources and as the default
        // locale before the next activity starts, so that activity opens in that language.
        Locale locale = new Locale(lang);
        Configuration configLocale = new Configuration();
        configLocale.locale = locale;
        getBaseContext().getResources().updateConfiguration(configLocale,
                getBaseContext().getResources().getDisplayMetrics());
        Locale.setDefault(locale);

        // If the first onglet is a Radio type, then start the reading of the radio
        Intent intent = new Intent(this, Lecture_.class);

        // Only a radio tab can pick a themed player: themeGeneral "2" gives LectureTheme2_ and "3"
        // gives LectureTheme3_. Any other value, or a non-radio tab, keeps Lecture_.
        if (onglet.getType().equals("radio")) {
            if (themeGeneral.equals("2")) {
                intent = new Intent(this, LectureTheme2_.class);
            } else if (themeGeneral.equals("3")) {
                intent = new Intent(this, LectureTheme3_.class);
            }
        }

        Map<String, String> parametres = onglet.getConfig();
        for (Map.Entry<String, String> entry : parametres.entrySet()) {
            String cle = entry.getKey();
            String valeur = entry.getValue();

            // A value that is the text "null" is passed on as a real null extra.
            if (entry.equals(null) || "null".equals(entry.getValue())) {
                valeur = null;
            }

            intent.putExtra(cle, valeur);
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack.
        finish();

    }

    @Background
    protected void telechargerApplication(boolean first) {

        String plist = Webservices.getPlist(idapplications, getApplicationContext());
        AppConfig config = AppConfig.getInstance(this);
        boolean storeSuccess = config.storePlist(plist);
        // A failed store ends in errorDownload only for a first download; otherwise
        // launchApplication runs on the old configuration and retries if that is incomplete.
        if (!storeSuccess && first) {
            errorDownload();
        } else {
            // Save the last download time
            if (storeSuccess) {
                // infos is the map filled by checkStatus, null when the status could not be had:
                // then no date is stored, and the next check downloads the configuration again.
                String dateDerniereMaj = infos != null ? infos.get("dateDerniereMaj") : null;

                SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("date_derniere_maj_phone", dateDerniereMaj);
                editor.apply();
            }

            // Re-checks the stored configuration, which leads either to the retry count or to the
            // ad and the first tab.
            launchApplication();

        }

    }

    @UiThread
    protected void alerteAppDesactivee() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_app_disabled)).setTitle(getString(R.string.app_disabled));
        builder.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry asks the server for the status again on a worker thread.
                        checkStatus();
                    }
                }
        );
        builder.show();
    }

    @UiThread
    protected void alertePremierLancement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.need_connected)).setTitle(getString(R.string.first_launch));
        builder.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole startup again, permission check included.
                        init();
                    }
                }
        );
        builder.show();
    }

    @Background
    protected  void checkStatus() {

        infos = Webservices.getStatus(idapplications, getApplicationContext());

        // A status of "desactivee" blocks startup behind a dialog until a retry sees another
        // status.
        if (infos != null && infos.get("status").equals("desactivee")) {
            alerteAppDesactivee();
        } else if (infos != null) {

            // Check the date of the last update
            String dateStr = infos.get("dateDerniereMaj");

            // The offset is literal text in the pattern, so both dates are read in the device's
            // default time zone; because they parse alike, they stay comparable.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
            Date dateMaj = null;
            try {
                dateMaj = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Get the download date saved in the preferences
            SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            Date dateStored = null;
            // Without a stored date the default is an early fixed date, so any readable server
            // date is later and triggers a download; dateStored is null only when the stored text
            // cannot be parsed.
            String date_derniere_maj_phone = settings.getString("date_derniere_maj_phone", "2001-01-01T15:45:29+00:00");
            try {
                dateStored = sdf.parse(date_derniere_maj_phone);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateMaj != null) {
                // Only download the config again when it changed since the last download,
                // or when the stored date is missing
                if (dateStored == null || dateMaj.after(dateStored)) {
                    // first is true only when the stored date was unreadable, and in that case a
                    // failed store shows errorDownload.
                    telechargerApplication(dateStored == null);
                } else {
                    launchApplication();
                }
            } else {
                // An unreadable server date keeps the current configuration.
                launchApplication();
            }
        } else {
            // With no status, startup continues on whatever configuration is stored.
            launchApplication();
        }
    }

    public boolean isNetworkOnline() {
        boolean status=false;
        try{
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // True only when an active network is reported as CONNECTED; any exception gives
            // false.
            if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
                status= true;
            }}catch(Exception e){
            e.printStackTrace();
        }
        return status;

    }

}
