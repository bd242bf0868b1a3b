/*
 * Shows one news item handed over as a map from the list screen and plays what it links to. init
 * fills the texts and decides which parts stay visible from the item's image, enclosure and
 * enclosureType keys. A video enclosure goes to the video player, and an audio one goes to a
 * MediaPlayer driven by the play and pause buttons. avancement, jouer and the seek bar share
 * mediaPlayer and the handler, and btn_retour tears both down before leaving.
 */
package com.zenrano.radiodjtom2;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * One news item: its picture or video, title, date and author, an audio enclosure in the podcast
 * player, its content when rssContenu is YES, and a button to the whole article.
 */
@EActivity(R.layout.activity_actus_details)
public class ActusDetailsActivity extends BaseOtherActivity {

    @ViewById
    protected WebView content;

    @ViewById
    protected ImageView photo, play, pause;

    @ViewById
    protected JCVideoPlayerStandard video;

    @ViewById
    protected TextView titleArticle, date_auteur, run_time, total_time;

    @ViewById
    protected Button show_article;

    @ViewById
    protected LinearLayout player_podcast, textArticle;

    @ViewById
    protected RelativeLayout image_layout;

    @ViewById
    protected SeekBar media_seekbar;

    @ViewById
    protected FrameLayout header_full;

    @Extra
    protected HashMap<String, Object> item;

    @Extra
    protected String dateFormatted;

    @Extra
    protected String partage;

    @Extra
    protected String rssContenu;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected String headerText;

    /**
     * Null until the first play, then created once and reused for later resumes; it is released
     * only on leaving.
     */
    private MediaPlayer mediaPlayer;

    private Handler handler = new Handler();

    // Moves the seek bar and the elapsed time each second while the podcast plays
    private Runnable avancement = new Runnable() {
        @Override
        public void run() {
            // Because it reschedules only while playing, a pause ends the loop by itself, and
            // jouer posts it again on resume.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Positions are in milliseconds, matching the maximum that onPrepared gives the
                // seek bar.
                media_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                run_time.setText(formatTemps(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, headerText, true);

        titleArticle.setText((String) item.get("title"));
        String auteur = (String) item.get("author");
        // Without an author the line is just the date, with no trailing dash.
        date_auteur.setText(auteur != null ? dateFormatted + " - " + auteur : dateFormatted);

        if ("YES".equals(rssContenu)) {
            // The full content is preferred, and the description is the fallback when the feed
            // gave none.
            String texte = item.get("content") != null ? (String) item.get("content") : (String) item.get("description");
            content.loadDataWithBaseURL(null, texte, "text/html", "UTF-8", null);
        } else {
            content.setVisibility(View.GONE);
        }

        String image = (String) item.get("image");
        if (image != null) {
            UrlImageViewHelper.setUrlDrawable(photo, image);
        } else {
            image_layout.setVisibility(View.GONE);
        }

        final String enclosure = (String) item.get("enclosure");
        String type = (String) item.get("enclosureType");
        // Only an enclosure whose type starts with video sets up the video player, and an image
        // and a video can both be visible.
        if (enclosure != null && type != null && type.startsWith("video")) {
            video.setUp(enclosure, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL, item.get("title"));
        } else {
            video.setVisibility(View.GONE);
        }
        // The header block is hidden only when neither the picture nor the video has anything to
        // show.
        if (image == null && video.getVisibility() == View.GONE) {
            header_full.setVisibility(View.GONE);
        }

        if (enclosure != null && type != null && type.startsWith("audio")) {
            // Pause starts hidden, and the two buttons swap so that exactly one of them shows at a
            // time.
            pause.setVisibility(View.GONE);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jouer(enclosure);
                }
            });
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pause becomes visible only inside jouer, which assigns mediaPlayer in the
                    // same call, so the player exists here.
                    mediaPlayer.pause();
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                }
            });
            media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser skips the changes made by avancement itself, so only a drag by the
                    // user seeks the player.
                    if (fromUser && mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        run_time.setText(formatTemps(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            // Anything other than an audio enclosure hides the podcast controls, and their
            // listeners are never set.
            player_podcast.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the podcast: prepared the first time, resumed after a pause.
     */
    private void jouer(String url) {
        play.setVisibility(View.GONE);
        pause.setVisibility(View.VISIBLE);
        // A later call resumes the existing player instead of preparing the stream again.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            handler.post(avancement);
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    media_seekbar.setMax(mp.getDuration());
                    total_time.setText(formatTemps(mp.getDuration()));
                    mp.start();
                    handler.post(avancement);
                }
            });
            // Preparation is asynchronous, so the UI thread never waits on the network; playback
            // and the progress loop start from onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatTemps(int millisecondes) {
        int secondes = millisecondes / 1000;
        // Minutes are not capped at 60: 125000 ms gives 125 s and 02:05, and 3725000 ms gives
        // 62:05.
        return String.format("%02d:%02d", secondes / 60, secondes % 60);
    }

    @Click
    protected void show_article() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) item.get("link"))));
    }

    /**
     * Stops the podcast and the video before leaving.
     */
    @Click
    @Override
    protected void btn_retour() {
        // The loop is stopped first so that avancement never touches the player after release;
        // setting it to null makes any later play build a new one.
        handler.removeCallbacks(avancement);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        JCVideoPlayer.releaseAllVideos();
        super.btn_retour();
    }

    @Override
    protected void shareOnFacebook() {

    }
}
