/*
 * Stateless static helpers; nothing is kept between calls.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Outils communs aux lecteurs : lecture d'un flux, réduction des images, taille de l'écran.
 */
public class Utils {

    /**
     * Lit tout le flux dans un tableau d'octets.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        // Reads 4096-byte chunks until read returns -1; an empty stream gives an empty array, and
        // the stream is left open for the caller to close.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int lus;
        while ((lus = inputStream.read(data)) != -1) {
            buffer.write(data, 0, lus);
        }
        return buffer.toByteArray();
    }

    /**
     * Plus grande puissance de 2 qui garde l'image au moins aussi grande que la taille demandée.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // options must already hold the image's outWidth and outHeight. For 2000x1500 asked down
        // to 400x300, 2 gives 1000x750, 4 gives 500x375, and 8 would give 250 wide, under 400, so
        // 4 is returned.
        while ((options.outHeight / (inSampleSize * 2)) >= reqHeight && (options.outWidth / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Taille de l'écran en pixels, clés "width" et "height".
     */
    public static Map<String, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A new map is built on each call from the context's current display metrics.
        Map<String, Integer> dimensions = new HashMap<>();
        dimensions.put("width", metrics.widthPixels);
        dimensions.put("height", metrics.heightPixels);
        return dimensions;
    }
}
