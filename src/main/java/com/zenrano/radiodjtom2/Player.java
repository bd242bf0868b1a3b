/*
 * Wraps one MediaPlayer in a single shared instance that streams the current Flux URL and notifies
 * Observers with each new PlayerState. play resets the player, sets the source, moves to
 * CHARGEMENT and prepares asynchronously. onPrepared then starts playback and moves to EN_LECTURE,
 * while any exception in play or any player error moves to EN_ERREUR. setFlux must be called
 * before play.
 */
package com.zenrano.radiodjtom2;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Observable;

// singleton pour gestion du player
public class Player extends Observable implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Created when the class loads, so the constructor runs once per process.
     */
    public static final Player player = new Player();
    private final MediaPlayer p;
    private PlayerState state;
    private Flux flux_courant ;

    private Player() {
        p = new MediaPlayer();
        if(p != null) {
            p.setOnPreparedListener(this);
            p.setOnErrorListener(this);
            p.setAudioStreamType(AudioManager.STREAM_MUSIC);
            changeState(PlayerState.INITIALISE);
        }
    }

    protected MediaPlayer getPlayer(){
        return this.p;
    }

    private void changeState(PlayerState state){
        this.state = state;
        // Observable only delivers notifyObservers after setChanged, so dropping this line would
        // silence every observer.
        setChanged();
        notifyObservers(state);
    }

    public void setFlux(Flux courant){
        flux_courant = courant;
    }

    public void play(){
        if(p != null) {

            try {
                p.reset();
                // flux_courant starts as null until setFlux is called.
                String url_flux = flux_courant.getUrl();
                p.setDataSource(url_flux);
                changeState(PlayerState.CHARGEMENT);
                p.prepareAsync();
            } catch (IllegalStateException | IllegalArgumentException | IOException e) {
                enErreur();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        changeState(PlayerState.EN_LECTURE);
    }

    public void stop(){
        // Stopping when the state is already EN_ARRET does nothing. MediaPlayer takes stop only
        // once prepared; reset also ends a preparation, or an error.
        if(p != null && state != PlayerState.EN_ARRET) {
            try{
                if (state == PlayerState.EN_LECTURE) {
                    p.stop();
                }
                p.reset();
                changeState(PlayerState.EN_ARRET);
            }
            catch(IllegalStateException e){
                enErreur();
            }
        }
    }

    public boolean playing(){
        return p.isPlaying();
    }

    public void enErreur(){
        changeState(PlayerState.EN_ERREUR);
    }

    /**
     * The player is final and built only in the constructor, so once it is released this instance
     * cannot play again.
     */
    public void release(){
        if(p != null){
            p.release();
        }
    }

    public PlayerState state() {
        return state;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        enErreur();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
}
