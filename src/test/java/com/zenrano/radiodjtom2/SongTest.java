/*
 * Checks how Song parses one raw line: a single " - " gives artist and title, while more
 * separators leave an empty artist and the whole line as title. toString gives the raw line back,
 * and equal lines make equal songs.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class SongTest {

    @Test
    public void splitsArtistAndTitleOnASingleSeparatorOnly() {
        Song song = new Song("Les Exemples - Premier Titre");
        assertEquals("Les Exemples", song.artiste);
        assertEquals("Premier Titre", song.titre);
        assertEquals("Les Exemples - Premier Titre", song.toString());
        // Equal songs are one in a set
        assertTrue(new HashSet<>(Arrays.asList(song)).contains(new Song("Les Exemples - Premier Titre")));

        // With two separators nothing is split, not even at the first one.
        Song titreSeul = new Song("A - B - C");
        assertEquals("", titreSeul.artiste);
        assertEquals("A - B - C", titreSeul.titre);
        assertEquals("A - B - C", titreSeul.toString());
    }
}
