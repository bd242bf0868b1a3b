/*
 * Applies theme 3's colors and shapes to views it receives. It keeps no view state, only the
 * Context used for the icon font and strings. Each method recolors a fixed group of views, so the
 * caller picks the order and may call one again to recolor. Colors are Android color ints.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.constraint.ConstraintLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Met aux couleurs du thème 3 les vues que lui passe LectureTheme3.
 */
public class Theme3Configurator {

    private final Context context;

    public Theme3Configurator(Context context) {
        this.context = context;
    }

    /**
     * Fond en dégradé du haut vers le bas ("gradient"), sinon de la couleur du haut.
     */
    public void configureBackground(ConstraintLayout background, int colorTop, int colorBottom, String backgroundType) {
        // equals is called on the literal, so null or any other value falls to the solid color and
        // colorBottom is then unused.
        if ("gradient".equals(backgroundType)) {
            background.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorTop, colorBottom}));
        } else {
            background.setBackgroundColor(colorTop);
        }
    }

    /**
     * Bandeau du haut : couleur de fond (0 : transparent), boutons et nom du flux de la couleur
     * de premier plan.
     */
    public void configureHeader(ConstraintLayout headerLayout, ImageButton menuButton, ImageButton streamButton, TextView streamName, int foregroundColor, int backgroundColor) {
        headerLayout.setBackgroundColor(backgroundColor);
        // SRC_IN keeps each icon's shape and alpha but replaces its color with foregroundColor.
        menuButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        streamButton.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        streamName.setTextColor(foregroundColor);
    }

    /**
     * Bas de l'écran : icônes de contact, partage, achat et volume, boutons HD et infos, et la
     * partie remplie de la barre de volume.
     */
    public void configureBottom(ImageButton contactButton, ImageButton shareButton, ImageButton buyButton, ImageView imgVolumeMin, SeekBar volumeBar, int iconColor, int sliderColor, Button HDButton, Button zenraNoInfos) {
        contactButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        shareButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        buyButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        imgVolumeMin.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        HDButton.setTextColor(iconColor);
        // After the text colors, the volume bar is tinted; this needs its progress drawable to be
        // a LayerDrawable with an R.id.progress layer, and only that filled layer changes color,
        // not the track or thumb.
        zenraNoInfos.setTextColor(iconColor);
        ((LayerDrawable) volumeBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress).setColorFilter(sliderColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Bouton de lecture en Font Awesome (fa_play / fa_pause), cerclé sur la pochette ronde, et
     * couleurs du titre et de l'artiste.
     */
    public void configurePlayer(Button playButton, String coverType, int buttonColor, TextView currentTitle, TextView currentArtist, int titleColor, int artistColor) {
        // The font is loaded from assets on each call, and the fa_play glyph is the starting
        // label.
        playButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf"));
        playButton.setText(context.getString(R.string.fa_play));
        playButton.setTextColor(buttonColor);
        // Only a "square" cover skips the ring; null or any other value gets a 3-pixel oval stroke
        // in buttonColor as the button's background.
        if (!"square".equals(coverType)) {
            GradientDrawable cercle = new GradientDrawable();
            cercle.setShape(GradientDrawable.OVAL);
            cercle.setStroke(3, buttonColor);
            playButton.setBackground(cercle);
        }
        currentTitle.setTextColor(titleColor);
        currentArtist.setTextColor(artistColor);
    }
}
