/*
 * Base of every tab screen. Once the views are bound, initActivity reads the app configuration,
 * builds the tab drawer and keeps the radio tab's streams, then calls the subclass's init. Tapping
 * a tab closes the drawer and starts the screen chosen by ongletIntent, with the tab's settings
 * and its position as extras. Subclasses set currentItem and their header in init, and the stream
 * fields fluxs, currentFlux and flux_courant are left for them.
 */
package com.zenrano.radiodjtom2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * Every screen of a tab: the content between a left drawer that lists the tabs and a right drawer
 * that lists the streams of the radio tab.
 */
public abstract class BaseActivity extends Activity {

    @ViewById
    protected DrawerLayout drawer_layout;

    @ViewById
    protected FrameLayout content_frame, left_view, right_view;

    @ViewById
    protected ConstraintLayout mainLayout;

    @ViewById
    protected RelativeLayout background_image_menu, background_image_flux;

    @ViewById
    protected ListView menu_liste, flux_liste;

    @ViewById
    protected ImageView logo_menu, logo;

    @ViewById
    protected TextView nomflux;

    @SystemService
    protected NotificationManager notificationManager;

    // The streams of the radio tab, each a map of its configuration (id, nomFlux, urlFlux, ...)
    protected List<Map<String, Object>> fluxs;
    // False when the streams are shown by name instead of by logo
    protected boolean fluxlogo = true;
    /**
     * Colour string for the tab titles, passed to Color.parseColor for every row.
     */
    protected String menuColor;
    // The app's logo: the image that the radio tab names
    protected String logoappfield;
    // The id of the stream being played, and the position of the tab being shown
    protected int currentFlux, currentItem;
    protected Flux flux_courant;

    /**
     * Reads the configuration, fills the tab drawer and the drawers' backgrounds and logo, then
     * hands over to the screen's own init().
     */
    @AfterViews
    protected void initActivity() {
        AppConfig config = AppConfig.getInstance(this);
        menuColor = (String) config.properties.get("menuColor");
        final List<MenuItem> onglets = new ArrayList<>();
        fluxs = new ArrayList<>();
        Map<String, Object> ongletRadio = null;
        // Each tab becomes a MenuItem whose first argument is its position in the list.
        for (Map<String, Object> onglet : (List<Map<String, Object>>) config.properties.get("onglets")) {
            Map<String, String> configuration = new HashMap<>();
            for (Map.Entry<String, Object> entry : onglet.entrySet()) {
                // Every setting except the nested stream list is turned into text with
                // String.valueOf, so a Double 10 becomes 10.0 and a null value becomes the text
                // null.
                if (!entry.getKey().equals("flux")) {
                    configuration.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            onglets.add(new MenuItem(onglets.size(), (String) onglet.get("titre"), (String) onglet.get("icon"), (String) onglet.get("type"), configuration));
            // Only the first radio tab counts: its flux list becomes fluxs and its logo becomes
            // the drawer logo. With no radio tab, fluxs stays an empty list and the logo is not
            // set.
            if (ongletRadio == null && "radio".equals(onglet.get("type"))) {
                ongletRadio = onglet;
                fluxs = (List<Map<String, Object>>) onglet.get("flux");
            }
        }

        Drawable fond = config.images.get(config.properties.get("menuBackground"));
        background_image_menu.setBackgroundDrawable(fond);
        background_image_flux.setBackgroundDrawable(fond);
        if (ongletRadio != null) {
            logoappfield = (String) ongletRadio.get("logoappfield");
            logo_menu.setImageDrawable(config.images.get(logoappfield));
        }

        menu_liste.setAdapter(new ArrayAdapter<MenuItem>(this, R.layout.menu_item, onglets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.menu_item, parent, false);
                }
                MenuItem item = getItem(position);
                TextView titre = (TextView) convertView.findViewById(R.id.titre_onglet);
                // The title is read from the settings map, so it is the configured titre as text.
                titre.setText(item.getConfig().get("titre"));
                titre.setTextColor(Color.parseColor(menuColor));
                ((ImageView) convertView.findViewById(R.id.icon_onglet)).setImageDrawable(AppConfig.getInstance(BaseActivity.this).images.get(item.getIcon()));
                // The tab being shown stands out
                convertView.setBackgroundColor(position == currentItem ? Color.argb(40, 0, 0, 0) : Color.TRANSPARENT);
                return convertView;
            }
        });
        menu_liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the new screen starts, so it is shut when the user
                // comes back.
                drawer_layout.closeDrawer(left_view);
                Intent intent = ongletIntent(onglets.get(position));
                // This is added after the settings, so the int replaces any idonglet setting of
                // the same key, and the screens read it with getInt.
                intent.putExtra("idonglet", position);
                startActivity(intent);
            }
        });

        // init runs last, once the drawers and the fields above are ready, so subclasses can rely
        // on them.
        init();
    }

    /**
     * The screen of a tab, as MenuActivity opens it, with the tab's settings as extras: "rss",
     * "site" and "html" each pick a screen directly. Otherwise the "type" entry of the settings decides, and any unmatched value
     * opens Lecture_.
     */
    private Intent ongletIntent(MenuItem item) {
        Map<String, String> parametres = item.getConfig();
        Class<?> ecran;
        // The checks run in order and the first match wins, so a tab of type rss never reaches the
        // settings tests.
        if (item.getType().equals("rss")) {
            ecran = ActusActivity_.class;
        } else if (item.getType().equals("site")) {
            ecran = SiteWebActivity_.class;
        } else if (item.getType().equals("html")) {
            ecran = HTMLActivity_.class;
        } else if (parametres.get("type").equals("dedicaces")) {
            ecran = DedicacesActivity_.class;
        } else if (parametres.get("type").equals("livefeed")) {
            ecran = LivefeedActivity_.class;
        } else if (parametres.get("type").equals("reveil")) {
            ecran = RadioReveilActivity_.class;
        } else {
            ecran = Lecture_.class;
        }
        Intent intent = new Intent(this, ecran);
        // Each setting is forwarded under its own key as a String extra
        for (Map.Entry<String, String> entry : parametres.entrySet()) {
            // Every forwarded extra is a String, so screens must read numbers and flags from text,
            // as ActusActivity does with its limit.
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    protected abstract void init();

    protected abstract void shareOnFacebook();

    @Click({R.id.btn_menu, R.id.menuButton})
    protected void btn_menu() {
        startActivity(new Intent(this, MenuActivity_.class));
    }

    @Click({R.id.btn_flux, R.id.streamButton, R.id.btn_flux_mini})
    protected void btn_flux() {
        // Any of the three buttons opens the stream drawer on the right.
        drawer_layout.openDrawer(right_view);
    }
}
