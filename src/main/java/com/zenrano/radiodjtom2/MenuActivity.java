/*
 * Builds the menu screen from the "onglets" list in AppConfig, placing three buttons per row under
 * a header coloured from config. Each entry becomes a MenuItem stored in a SparseArray under its
 * list index, and that index is also set as the button's view id. The touch and click listeners
 * use that id to find the item again. A click picks the target activity from the item's type and
 * hands it every copied config value as a String extra.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_menu)
public class MenuActivity extends Activity {

    /**
     * Keys run 0 to n-1 in list order; they must stay equal to the button ids set below, or the
     * listeners will find the wrong item.
     */
    private SparseArray<MenuItem> onglets;

    @ViewById
    protected LinearLayout menu_container;

    @AfterViews
    protected void init(){
        final AppConfig config = AppConfig.getInstance(this);

        /*
        Action bar de l'activité
         */
        TextView titreHeader = (TextView) findViewById(R.id.titre_header);
        titreHeader.setText("Menu");
        // The value must be text that Color.parseColor accepts, such as "#RRGGBB", or the call
        // throws IllegalArgumentException.
        String headerTextColor = (String) config.properties.get("headerTextColorOngletAutre");
        titreHeader.setTextColor(Color.parseColor(headerTextColor));
        onglets = new SparseArray<>();

        String headerColor = (String) config.properties.get("headerColorOngletAutre");
        LinearLayout headerBG = (LinearLayout) findViewById(R.id.header_bg);
        headerBG.setBackgroundColor(Color.parseColor(headerColor));

        /*
        Les boutons de l'activité
         */
        List<Map<String, Object>> ongletsConf = (List) config.properties.get("onglets");
        // The row currently being filled; starting at null makes the first entry create a row.
        LinearLayout layoutPrincipal = null;
        for (int i = 0; i < ongletsConf.size(); i++) {
            Map<String, Object> onglet = ongletsConf.get(i);
            Map<String, String> configuration = new HashMap<>();
            String titre = (String) onglet.get("titre");
            final String icon = (String) onglet.get("icon");
            final String type = (String) onglet.get("type");
            for (Map.Entry<String, Object> entry : onglet.entrySet()) {
                String cle = entry.getKey();
                // Every key except "flux" is copied as text through String.valueOf, so a number 5
                // becomes "5" and a null value becomes "null". These copies are what later travel
                // as intent extras.
                if (!cle.equals("flux")) {
                    String valeur = String.valueOf(entry.getValue());
                    configuration.put(cle, valeur);
                }
            }

            MenuItem item = new MenuItem(i, titre, icon, type, configuration);
            onglets.put(i, item);

            // A new row opens at i = 0, 3, 6, and so on, so seven entries give rows of 3, 3 and 1.
            if (i % 3 == 0 || layoutPrincipal == null) {
                layoutPrincipal = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_menu, menu_container, false);
                menu_container.addView(layoutPrincipal);
            }

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

            Button bouton = (Button) LayoutInflater.from(this).inflate(R.layout.button_menu, layout, false);
            bouton.setBackgroundDrawable(config.images.get(icon));
            // Ties this button to onglets.get(i); both listeners rely on it.
            bouton.setId(i);
            bouton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The item is looked up through the view id rather than captured from the
                    // loop.
                    MenuItem item = onglets.get(v.getId());
                    // ACTION_UP and ACTION_CANCEL restore the normal icon. Down and move show the
                    // icon name + "_on" image. Returning false lets the click listener still fire.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setBackgroundDrawable(config.images.get(item.getIcon()));
                    } else {
                        v.setBackgroundDrawable(config.images.get(item.getIcon() + "_on"));
                    }
                    return false;
                }
            });
            bouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem item = onglets.get(v.getId());

                    Map<String, String> parametres = item.getConfig();
                    Intent intent;
                    // rss, site and html open their own screens. Otherwise the copied "type"
                    // entry, which holds the same value as text, chooses between dedicaces,
                    // livefeed and reveil, and any other value, for example "radio", opens
                    // Lecture_.
                    if (item.getType().equals("rss")) {
                        intent = new Intent(MenuActivity.this, ActusActivity_.class);
                    } else if (item.getType().equals("site")) {
                        intent = new Intent(MenuActivity.this, SiteWebActivity_.class);
                    } else if (item.getType().equals("html")) {
                        intent = new Intent(MenuActivity.this, HTMLActivity_.class);
                    } else {
                        if (parametres.get("type").equals("dedicaces")) {
                            intent = new Intent(MenuActivity.this, DedicacesActivity_.class);
                        } else if (parametres.get("type").equals("livefeed")) {
                            intent = new Intent(MenuActivity.this, LivefeedActivity_.class);
                        } else if (parametres.get("type").equals("reveil")) {
                            intent = new Intent(MenuActivity.this, RadioReveilActivity_.class);
                        } else {
                            intent = new Intent(MenuActivity.this, Lecture_.class);
                        }
                    }

                    // Target activities read these extras by the original key names, for example
                    // "titre" or "type".
                    for (Map.Entry<String, String> entry : parametres.entrySet()) {
                        String cle = entry.getKey();
                        String valeur = entry.getValue();
                        intent.putExtra(cle, valeur);
                    }

                    startActivity(intent);
                }
            });
            TextView title = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_menu, layout, false);
            title.setText((String) onglet.get("titre"));

            layout.addView(bouton);
            layout.addView(title);
            layoutPrincipal.addView(layout);
        }
    }



    @Click
    protected void btn_retour(){
        // Closes the menu and returns to the activity below it on the back stack.
        finish();
    }

}
