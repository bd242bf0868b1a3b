/*
 * Shows a news list read from an RSS feed and opens one item in a detail screen. init sets the
 * header, binds an adapter to the shared items list and starts the first load. chargerFlux, also
 * run on each pull, parses the feed on a worker thread with lireFlux and then swaps the whole list
 * on the UI thread. Each item is a map keyed by tag name, passed as is to ActusDetailsActivity_
 * with the formatted date and the tab's settings.
 */
package com.zenrano.radiodjtom2;

import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.xmlpull.v1.XmlPullParser;

/**
 * The news tab: the items of the RSS feed urlFlux, at most rssLimite of them, in the order the
 * feed gives them. A pull reloads the feed; a tap opens the item in ActusDetailsActivity.
 */
@EActivity(R.layout.activity_actus)
public class ActusActivity extends BaseOtherActivity {

    @ViewById
    protected SwipeRefreshLayout swipeContainer;

    @ViewById
    protected ListView liste;

    @Extra
    protected String urlFlux;

    @Extra
    protected String partage;

    @Extra
    protected String rssLimite;

    @Extra
    protected String rssContenu;

    @Extra
    protected String titre;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected int idonglet;

    private ProgressDialog dialog;

    // Each item of the feed: title, link, description, content, pubDate, author, enclosure,
    // enclosureType, image
    private List<HashMap<String, Object>> items = new ArrayList<>();

    private ArrayAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        // currentItem is what the tab drawer highlights, so it must hold this tab's position
        // before the drawer draws its rows.
        currentItem = idonglet;

        adapter = new ArrayAdapter<HashMap<String, Object>>(this, R.layout.row_actus, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The ListView reuses rows and only a missing one is inflated; both texts are set
                // every time, so a recycled row never keeps another item's title or date.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_actus, parent, false);
                }
                HashMap<String, Object> item = getItem(position);
                ((TextView) convertView.findViewById(R.id.titre_actu)).setText((String) item.get("title"));
                ((TextView) convertView.findViewById(R.id.date_actu)).setText(formatDate((String) item.get("pubDate")));
                return convertView;
            }
        };
        liste.setAdapter(adapter);
        liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly because the adapter is backed by this same list.
                HashMap<String, Object> item = items.get(position);
                ActusDetailsActivity_.intent(ActusActivity.this)
                        .item(item)
                        .dateFormatted(formatDate((String) item.get("pubDate")))
                        .partage(partage)
                        .rssContenu(rssContenu)
                        .headerColor(headerColor)
                        .headerTextColor(headerTextColor)
                        .headerText(titre)
                        .start();
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                chargerFlux();
            }
        });

        chargerFlux();
    }

    /**
     * Reads the feed on a background thread, then shows its items.
     */
    protected void chargerFlux() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                // Opening the URL and parsing happen here, off the UI thread, because Android
                // refuses network access on the main thread.
                final List<HashMap<String, Object>> nouveaux = lireFlux();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's list is changed only on the UI thread and is replaced
                        // whole, so a failed read leaves it empty rather than stale.
                        items.clear();
                        items.addAll(nouveaux);
                        adapter.notifyDataSetChanged();
                        swipeContainer.setRefreshing(false);
                    }
                });
                // hideDialog is annotated to run on the UI thread, so this call from the worker is
                // posted there after the list update.
                hideDialog();
            }
        }.start();
    }

    /**
     * The first rssLimite items of the feed; none when the feed can't be had.
     */
    private List<HashMap<String, Object>> lireFlux() {
        List<HashMap<String, Object>> resultat = new ArrayList<>();
        // The limit comes as text, "10" or "10.0" when the configuration held a number
        int limite = (int) Double.parseDouble(rssLimite);
        try {
            InputStream is = new URL(urlFlux).openStream();
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, prefixed names such as media:content and dc:creator reach
            // getName with their prefix, which is what the comparisons below match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            HashMap<String, Object> item = null;
            int event = parser.getEventType();
            // Reading stops once limite items are complete, without parsing the rest: with a limit
            // of 10 it ends right after the tenth closing item tag, and a limit of 0 returns no
            // items.
            while (event != XmlPullParser.END_DOCUMENT && resultat.size() < limite) {
                String nom = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    // A new map starts at each opening item tag; tags outside an item, such as the
                    // channel's own title, are skipped because item is null there.
                    if (nom.equals("item")) {
                        item = new HashMap<>();
                    } else if (item != null) {
                        if (nom.equals("enclosure")) {
                            String type = parser.getAttributeValue(null, "type");
                            String url = parser.getAttributeValue(null, "url");
                            // An image enclosure becomes the item's picture, and any other
                            // enclosure keeps its url and type, which the detail screen uses to
                            // choose between the video and the podcast player.
                            if (type != null && type.startsWith("image")) {
                                item.put("image", url);
                            } else {
                                item.put("enclosure", url);
                                item.put("enclosureType", type);
                            }
                        } else if (nom.equals("media:content") || nom.equals("media:thumbnail")) {
                            item.put("image", parser.getAttributeValue(null, "url"));
                        } else if (nom.equals("title") || nom.equals("link") || nom.equals("description") || nom.equals("pubDate")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() below moves past that tag.
                            item.put(nom, parser.nextText());
                        } else if (nom.equals("author") || nom.equals("dc:creator")) {
                            item.put("author", parser.nextText());
                        } else if (nom.equals("content:encoded")) {
                            item.put("content", parser.nextText());
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && nom.equals("item")) {
                    // Items are kept in feed order, and an item holding none of the known tags is
                    // still added as an empty map.
                    resultat.add(item);
                    item = null;
                }
                event = parser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a feed that breaks part way through, discards the items read
            // so far, so the screen shows all of the feed or nothing.
            resultat.clear();
        }
        return resultat;
    }

    /**
     * The feed's date (RFC 822) as dd/MM/yyyy HH:mm, or as given when it can't be read.
     */
    private String formatDate(String pubDate) {
        try {
            // The input is parsed with English day and month names, as RSS writes them, and then
            // written in the French pattern; any parse failure, a null date included, returns the
            // text unchanged.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate));
        } catch (Exception e) {
            return pubDate;
        }
    }

    @UiThread
    protected void showDialog() {
        // Only one dialog shows at a time, so a pull during a load does not stack a second one.
        if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressDialog.show(this, "", getString(R.string.chargement), true);
        }
    }

    @UiThread
    protected void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void shareOnFacebook() {

    }
}
