/*
 * Runs on an IntentService worker thread. It reads the application id from the bundled plist, asks
 * Instance ID for a token using that id as sender, and posts the token through
 * Webservices.registerDevice. Any failure along the way is printed and the intent ends without a
 * retry.
 */
package com.zenrano.radiodjtom2.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.zenrano.radiodjtom2.Webservices;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import xmlwise.Plist;

/**
 * Started by the splash screen: gets this device's push token and registers it with the server
 * for the application named in assets/application.plist.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationService";

    public RegistrationIntentService() {
        // TAG becomes the name of the worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // idapplications is read from the assets the way SplashScreenActivity reads it: the
            // configuration may not be downloaded yet on a first launch.
            InputStream input = getAssets().open("application.plist");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            // The lines are concatenated with their line breaks dropped, and the result is handed
            // to the plist parser as one string.
            String content = "";
            String line;
            while ((line = reader.readLine()) != null) {
                content += line;
            }
            input.close();
            Map<String, Object> configApplication = Plist.fromXml(content);
            String idapplications = (String) configApplication.get("idapplications");

            // getToken blocks on the network, which is allowed here because onHandleIntent never
            // runs on the main thread.
            String token = InstanceID.getInstance(this).getToken(idapplications, "GCM");

            Webservices.registerDevice(idapplications, token, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
