/*
 * Builds a request path under applications/ followed by the application id, fetches it through
 * Webservices.get and takes one string key out of the JSON object that comes back. getTitrage
 * reads the key titre and wraps it in a Song; getPochette and getItunesLink send the stream id
 * with the song's artiste and titre and read the key url.
 */
package com.zenrano.radiodjtom2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Ce que le serveur sait des titres d'une application : le titre en cours sur un flux, la pochette
 * et le lien d'achat d'un titre. Each call gives null when the server has no answer.
 */
public class API {

    private final String idapplications;

    /**
     * The server knows an application by its id alone; the bundle id is not sent.
     */
    public API(String bundleId, String idapplications) {
        this.idapplications = idapplications;
    }

    /**
     * Le titre en cours sur le flux flux.get("flux_id"), "Artiste - Titre" découpé par Song.
     */
    public Song getTitrage(Map<String, String> flux) {
        String titre = lire("titrage?flux_id=" + Webservices.encode(flux.get("flux_id")), "titre");
        // An absent answer, or an answer without titre, gives null rather than an empty Song.
        return titre == null ? null : new Song(titre);
    }

    public String getPochette(Song song, String fluxId) {
        return lire("pochette?" + parametres(song, fluxId), "url");
    }

    public String getItunesLink(Song song, String fluxId) {
        return lire("achat?" + parametres(song, fluxId), "url");
    }

    private String parametres(Song song, String fluxId) {
        // Every value is encoded, so an ampersand or a space in an artist or title stays inside
        // its own parameter.
        return "flux_id=" + Webservices.encode(fluxId) + "&artiste=" + Webservices.encode(song.artiste) + "&titre=" + Webservices.encode(song.titre);
    }

    /**
     * One key of the server's JSON answer, or null.
     */
    private String lire(String requete, String cle) {
        String json = Webservices.get("applications/" + idapplications + "/" + requete);
        if (json == null) return null;
        // The answer is read as a flat object of strings, and a missing key yields null from get.
        Map<String, String> reponse = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        return reponse.get(cle);
    }
}
