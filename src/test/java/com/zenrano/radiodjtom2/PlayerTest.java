/*
 * Drives the shared Player through three streams while an observer records every state it
 * announces, then compares the whole sequence. The shadow media player can only open sources
 * registered with addMediaInfo: one with no preparation delay starts playing once the main looper
 * runs, an unregistered one fails, and one with a delay is stopped before it is ready.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playsAStreamStopsItAndReportsASourceThatFails() {
        final List<Object> etats = new ArrayList<>();
        Observer observateur = new Observer() {
            @Override
            public void update(Observable o, Object etat) {
                etats.add(etat);
            }
        };
        Player.player.addObserver(observateur);
        // As on a device, a call that the player's state doesn't allow throws
        shadowOf(Player.player.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The device's part: the stream is known to the shadow media player
        String url = "http://localhost:8089/files/flux1.mp3";
        // MediaInfo(60000, 0): 60-second duration, prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Player.player.setFlux(new Flux(url));
        Player.player.play();
        // Running the looper delivers the prepared callback, which gives EN_LECTURE after
        // CHARGEMENT.
        shadowOf(Looper.getMainLooper()).idle();
        Player.player.stop();
        // A source the device can't open
        Player.player.setFlux(new Flux("http://localhost:8089/files/inconnu.mp3"));
        // This source is not registered, so it reports EN_ERREUR with no CHARGEMENT before it.
        Player.player.play();
        // Stopped while it loads, it stays stopped
        String lent = "http://localhost:8089/files/lent.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lent), new ShadowMediaPlayer.MediaInfo(60000, 500));
        Player.player.setFlux(new Flux(lent));
        Player.player.play();
        Player.player.stop();
        // One second passes the 500 ms preparation; the sequence ends with EN_ARRET, so the late
        // preparation must not start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Player.player is shared by all tests, so the observer is removed before any assertion
        // can fail.
        Player.player.deleteObserver(observateur);

        assertEquals(Arrays.asList(PlayerState.CHARGEMENT, PlayerState.EN_LECTURE, PlayerState.EN_ARRET, PlayerState.EN_ERREUR,
                PlayerState.CHARGEMENT, PlayerState.EN_ARRET), etats);
    }
}
