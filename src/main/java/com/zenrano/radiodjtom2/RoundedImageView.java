/*
 * Draws its image clipped to a rectangle whose rounded corners have a radius of a tenth of the
 * view's smaller side.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * La pochette du thème 2 : une image aux coins arrondis.
 */
public class RoundedImageView extends ImageView {

    private final Path contour = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 300 view the radius is 20 pixels; dividing by 10f keeps the fraction, so a
        // 205-pixel side gives 20.5.
        float rayon = Math.min(getWidth(), getHeight()) / 10f;
        contour.reset();
        contour.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rayon, rayon, Path.Direction.CW);
        // The path is rebuilt on every draw, so a size change is picked up, and clipping before
        // super.onDraw keeps the image inside the outline.
        canvas.clipPath(contour);
        super.onDraw(canvas);
    }
}
