/*
 * Builds a path under the server address for each call and sends it through request. It then turns
 * the reply into the caller's result: a parsed map, the raw JSON text, or a success flag. request
 * is the only method that speaks HTTP. It opens a new connection for every call and rereads
 * server.properties each time through serverUrl. Any failure or non-200 status becomes null, which
 * the public methods pass on or compare against null.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

/**
 * Calls to the app's server, whose address is server.url in the class-path resource
 * /server.properties. Each call gives null (or false) when the server can't be reached or
 * refuses the request.
 */
public class Webservices {

    /**
     * Statut de l'application ("active" ou "desactivee") et date de sa dernière mise à jour.
     */
    public static Map<String, String> getStatus(String idapplications, Context context) {
        // A null reply (no server, or an error status) stops here before Gson, so callers get null
        // rather than an empty map.
        String json = get("applications/" + idapplications + "/status");
        if (json == null) return null;
        // The anonymous TypeToken subclass keeps the generic type, so every JSON entry is read as
        // a String key with a String value.
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * La configuration de l'application (json).
     */
    public static String getPlist(String idapplications, Context context) {
        return get("applications/" + idapplications + "/configuration");
    }

    public static String getLivefeed(String idapplications, Context context) {
        return get("applications/" + idapplications + "/livefeed");
    }

    /**
     * Envoie la réponse à un sondage ; rend l'élément du livefeed avec ses nouveaux résultats (json).
     */
    public static String voteSondage(String idapplications, String idlivefeeds, int reponse, Context context) {
        // The answer is an int, so its digits need no encoding: reponse 2 gives the body
        // reponse=2. Passing a form makes request use POST.
        return request("applications/" + idapplications + "/livefeed/" + idlivefeeds + "/vote", "reponse=" + reponse);
    }

    public static boolean sendDedicace(String idapplications, String nom, String message, Context context) {
        // Each value is URL-encoded so that characters such as &, = and + stay inside it: a name
        // "a & b" goes out as nom=a+%26+b. Success means only that the server answered 200; the
        // reply's text is ignored.
        return request("applications/" + idapplications + "/dedicaces", "nom=" + encode(nom) + "&message=" + encode(message)) != null;
    }

    public static boolean registerDevice(String idapplications, String token, Context context) {
        return request("applications/" + idapplications + "/devices", "token=" + encode(token)) != null;
    }

    /**
     * L'adresse du serveur, lue dans server.properties.
     */
    static String serverUrl() {
        // If the resource can't be opened or read, the exception is printed and the empty
        // Properties gives null. request then builds the address "null" plus the path, which fails
        // to parse, so the call returns null.
        Properties properties = new Properties();
        try {
            InputStream is = Webservices.class.getResourceAsStream("/server.properties");
            properties.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is used as a prefix with no separator added, so it must end with a slash for
        // relative paths such as applications/... to join correctly.
        return properties.getProperty("server.url");
    }

    static String encode(String valeur) {
        try {
            // Java guarantees UTF-8, so this catch is not expected to run; if it ever did, the
            // field would be sent empty.
            return URLEncoder.encode(valeur, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * GET on the server: the answer's text, or null.
     */
    static String get(String chemin) {
        return request(chemin, null);
    }

    /**
     * A POST of the form when there is one, else a GET: the answer's text, or null.
     */
    private static String request(String chemin, String formulaire) {
        HttpURLConnection connection = null;
        try {
            // The full address is the configured prefix followed by the relative path.
            connection = (HttpURLConnection) new URL(serverUrl() + chemin).openConnection();
            // A null form selects GET, the connection's default method; any form, even an empty
            // one, selects POST.
            if (formulaire != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body has to be written and closed before getResponseCode, which sends the
                // request and waits for the status.
                OutputStream os = connection.getOutputStream();
                os.write(formulaire.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200 counts as failure, including other 2xx codes, and the body
            // is then not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = connection.getInputStream();
            // The body is decoded as UTF-8 whatever charset the server declares.
            String reponse = new String(Utils.getBytes(is), "UTF-8");
            is.close();
            return reponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
