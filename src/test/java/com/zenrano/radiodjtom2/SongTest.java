package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SongTest {

    @Test
    public void splitsArtistAndTitleOnASingleSeparatorOnly() {
        Song song = new Song("Daft Punk - Around the World");
        assertEquals("Daft Punk", song.artiste);
        assertEquals("Around the World", song.titre);
        assertEquals("Daft Punk - Around the World", song.toString());

        Song titreSeul = new Song("A - B - C");
        assertEquals("", titreSeul.artiste);
        assertEquals("A - B - C", titreSeul.titre);
        assertEquals("A - B - C", titreSeul.toString());
    }
}
