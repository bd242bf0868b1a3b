/*
 * Holds one track's title, artist, cover and purchase link, and can be parsed from an "artist -
 * title" string. Songs compare and hash by artist and title alone, so changes to the cover or the
 * link do not affect equality.
 */
package com.zenrano.radiodjtom2;

import java.io.Serializable;
import java.util.Objects;

public class Song implements Serializable {

    public final String titre;
    public final String artiste;
    public String pochette;
    public String lien_achat;

    /**
     * The empty song has "" for both names, so toString returns "".
     */
    public Song() {
        titre = "";
        artiste = "";
        pochette = null;
        lien_achat = null;
    }

    /**
     * lien_achat is left null by this constructor.
     */
    public Song(String titre, String artiste, String pochette) {
        this.titre = titre;
        this.artiste = artiste;
        this.pochette = pochette;
    }

    public Song(String titre, String artiste, String pochette, String url) {
        this.titre = titre;
        this.artiste = artiste;
        this.pochette = pochette;
        this.lien_achat = url;
    }

    public Song(String titre_courant) {
        // Exactly two parts set both names: "A - B" gives artiste "A" and titre "B". "A - B - C",
        // or a string without the separator, keeps the whole text as titre with an empty artiste.
        String titre_courant_split[] = titre_courant.split(" - ");
        if (titre_courant_split.length == 2) {
            this.artiste = titre_courant_split[0];
            this.titre = titre_courant_split[1];
        } else {
            this.artiste = "";
            this.titre = titre_courant;
        }
        this.pochette = null;
        this.lien_achat = null;
    }

    public Song(String titre_courant, String pochette) {
        String titre_courant_split[] = titre_courant.split(" - ");
        if (titre_courant_split.length == 2) {
            this.artiste = titre_courant_split[0];
            this.titre = titre_courant_split[1];
        } else {
            this.artiste = "";
            this.titre = titre_courant;
        }
        this.pochette = pochette;
        this.lien_achat = null;
    }

    @Override
    public String toString() {
        // Rebuilds the "artist - title" form that the parsing constructors split, dropping the
        // separator when the artist is empty.
        if (artiste == null || artiste.equals("")) {
            return this.titre;
        } else {
            return this.artiste + " - " + this.titre;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Song) {
            Song song = (Song) o;
            return (artiste.equals(song.artiste) && titre.equals(song.titre));
        }
        return false;
    }

    /**
     * Equal songs (same artiste and titre) give the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(artiste, titre);
    }

}
