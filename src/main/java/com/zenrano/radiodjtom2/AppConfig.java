/*
 * Holds the app's remote configuration as a shared singleton: a JSON map kept in a private file,
 * plus the images it lists, cached on disk and as drawables. getInstance builds the instance once,
 * loading the saved JSON and drawables; any load failure leaves properties null. storePlist
 * validates a new JSON string, deletes image files whose key vanished or whose name changed,
 * writes the JSON, downloads absent images and reloads the drawables. getFirstOnglet turns the
 * first tab entry into a MenuItem.
 */
package com.zenrano.radiodjtom2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig
{
    /**
     * Shared instance, created lazily by getInstance and never reset in this class.
     */
    private static AppConfig config = null;

    private Context context;
    public Map<String, Object> properties;
    public Map<String, Drawable> images;

    static private final String filename = "configuration.json";

    /**
     * Keeps the application context, so no Activity is retained; the Context passed on later calls
     * is ignored once the instance exists.
     */
    public static AppConfig getInstance(Context c){
        if (config == null)
            config = new AppConfig(c.getApplicationContext());
        return config;
    }

    /**
     * Essaie de charger les preférences et les images. En cas d'échec, properties vaut null.
     */
    private AppConfig(Context c) {
        context = c;
        properties = null;
        images = null;
        try {
            properties = new HashMap<String,Object>();
            // A missing file, as on a first launch, throws here and ends in the catch, so
            // properties stays null until storePlist succeeds.
            FileInputStream fis = context.openFileInput(filename);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            String bufferString = new String(buffer, "UTF-8");
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            // Gson gives numbers in this Object map as Double, which shapes the string conversion
            // in getFirstOnglet.
            properties = new Gson().fromJson(bufferString, type);
            loadResources();
        } catch(Exception e) {
            properties = null;
        }
    }

    /**
     * Stocke les préférences sous forme json. Les préférences contiennent par exemple :
     * - tableau des onglets
     * - tableau d'images (clé, nom, url)
     */
    public boolean storePlist(String json) {
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Parsing must succeed, and the result must have idapplications and a non-empty
            // onglets list, before anything is deleted or written.
            Map<String, Object> newConfig = new Gson().fromJson(json, type);

            /* Config à minima */
            if(! newConfig.containsKey("idapplications") || !newConfig.containsKey("onglets")) return false;
            if(!(newConfig.get("onglets") instanceof List) || ((List)newConfig.get("onglets")).size() <= 0) return false;

            // images must also be a list: a missing one makes addKeyToImages throw, which reaches
            // the catch and returns false before anything is written.
            Map<String,Object> newImages = addKeyToImages((List)newConfig.get("images"));
            // Old image files are removed before properties is replaced, because their names are
            // known only from the current properties.
            if(properties != null) {
                Map<String,Object> oldImages = addKeyToImages((List)properties.get("images"));
                deleteOldImages(oldImages, newImages);
            }

            // Only a configuration that passed the checks above is stored for the next launch.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
            properties = newConfig;

            // An image is fetched only when no private file named by its nom plus .png is listed;
            // a failed download is ignored, and storePlist still returns true.
            List fileList = Arrays.asList(context.fileList());
            for(Map.Entry<String,Object> entry : newImages.entrySet()) {
                Map<String,String> image = (Map<String, String>) entry.getValue();
                String name = image.get("nom");
                String url = image.get("url");
                if ( ! fileList.contains(name + ".png")) {
                    storeImage(name, url);
                }
            }
            loadResources();
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferences settings = context.getSharedPreferences("radiokingpreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("date_derniere_maj_phone");
            editor.commit();
            return false;
        }
        return true;
    }

    /**
     * Indexes image entries by their key field and skips non-map elements; with duplicate keys the
     * later entry wins. For example, [{key:logo, nom:logo2, url:u}] gives {logo -> that map}.
     */
    private Map<String,Object> addKeyToImages(List images) {
        Map<String,Object> map = new HashMap<String,Object>();
        for(Object image : images) {
            if(image instanceof Map) {
                ((Map)map).put( ((Map)image).get("key") , image);
            }
        }
        return map;
    }

    /**
     * Returns false when the file does not exist, otherwise the result of File.delete.
     */
    private boolean deleteImage(String name) {
        File f = context.getFileStreamPath(name);
        if ( !f.exists() ) {
            return false;
        }
        return f.delete();
    }

    /**
     * Downloads a URL, decodes it as a bitmap and saves it as a PNG under the given name. Any
     * failure returns false.
     */
    private boolean storeImage(String name, String url) {
        boolean status = false;
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Bitmap image = BitmapFactory.decodeStream(is);
            is.close();
            // Data that is not an image leaves no file behind.
            if (image == null) return false;
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            status = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }


    /**
     * Rebuilds images from scratch, keyed by nom, for each listed image whose file exists; an
     * unreadable file is logged and skipped. Requires a non-null properties.
     */
    private void loadResources() {
        images = new HashMap<String,Drawable>();
        List fileList = Arrays.asList(context.fileList());
        Map<String,Object> newImages = addKeyToImages((List)properties.get("images"));

        for(Map.Entry<String,Object> entry : newImages.entrySet()) {
            String name = ((Map<String,String>)entry.getValue()).get("nom");
            if(fileList.contains(name)) {
                try {
                    File filePath = context.getFileStreamPath(name);
                    FileInputStream fi = new FileInputStream(filePath);
                    Bitmap bitmapImage = BitmapFactory.decodeStream(fi);
                    images.put(name,new BitmapDrawable(context.getResources(), bitmapImage));
                    fi.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /*
     * @param oldImages Anciennes préférences des images
     * @param newImages Nouvelles préférences des images
     */
    private void deleteOldImages(Map<String,Object> oldImages, Map<String,Object> newImages) {
        // Deletes an old file when its key is gone or now maps to another nom. For example, an old
        // logo mapped to logo1 and a new logo mapped to logo2 delete logo1, while an unchanged nom
        // keeps the file.
        for(Map.Entry<String,Object> entry : oldImages.entrySet()) {
            String cle = entry.getKey();
            String name = ((Map<String,String>)entry.getValue()).get("nom");

            Map<String,String> newImage = ((Map<String,String>)newImages.get(cle));
            if(newImage == null || !newImage.get("nom").equals(name)) {
                deleteImage(name);
            }
        }
    }

    /**
     * Reads the static config rather than this instance and takes index 0, so onglets must be
     * non-empty.
     */
    public MenuItem getFirstOnglet() {
        List<Map<String,Object>> ongletsConf = (List<Map<String,Object>>) config.properties.get("onglets");
        Map<String,Object> onglet = ongletsConf.get(0);
        Map<String,String> configuration = new HashMap<String,String>();

        String titre = (String)onglet.get("titre");
        String icon = (String)onglet.get("icon");
        String type = (String)onglet.get("type");

        /* every property except the flux are managed as parameters */
        for(Map.Entry<String,Object> entry : onglet.entrySet()) {
            String cle = entry.getKey();
            if(cle.equals("flux")) continue;
            // titre, icon and type are copied here too. String.valueOf turns a Gson Double into,
            // for example, "1.0" for a JSON 1, and a JSON null into "null".
            String valeur = String.valueOf(entry.getValue());
            configuration.put(cle, valeur);
        }

        return new MenuItem(0, titre,icon,type,configuration );
    }
}
