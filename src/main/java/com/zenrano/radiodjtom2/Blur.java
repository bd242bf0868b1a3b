/*
 * Blurs a copy of a bitmap with a box filter: one pass along the rows into a scratch array, then
 * one along the columns back into the pixel array.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Flou de l'arrière-plan du thème 2, en Java : une moyenne glissante horizontale puis verticale
 * sur les pixels d'une copie de l'image.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // Copying to a mutable ARGB_8888 bitmap leaves the caller's bitmap unchanged and fixes the
        // pixel layout that passe unpacks.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        passe(pix, tmp, w, h, radius, 1, w);
        // Swapping longueur with lignes and the two steps turns the same routine into a vertical
        // pass.
        passe(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Moyenne de chaque canal sur 2*radius+1 pixels le long des lignes (pas entre deux pixels :
     * step, entre deux lignes : lineStep), les bords étant prolongés.
     */
    private static void passe(int[] src, int[] dst, int longueur, int lignes, int radius, int step, int lineStep) {
        int div = 2 * radius + 1;
        for (int l = 0; l < lignes; l++) {
            int debut = l * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is filled using clamped indices: for radius 2 it sums pixels 0, 0,
            // 0, 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int p = src[debut + Math.min(Math.max(i, 0), longueur - 1) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < longueur; x++) {
                dst[debut + x * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Sliding keeps the sum exact: after writing x, the pixel at x - radius leaves and
                // the one at x + radius + 1 enters, both clamped to the line.
                int sort = src[debut + Math.max(x - radius, 0) * step];
                int entre = src[debut + Math.min(x + radius + 1, longueur - 1) * step];
                a += (entre >>> 24) - (sort >>> 24);
                r += ((entre >> 16) & 0xff) - ((sort >> 16) & 0xff);
                g += ((entre >> 8) & 0xff) - ((sort >> 8) & 0xff);
                b += (entre & 0xff) - (sort & 0xff);
            }
        }
    }
}
