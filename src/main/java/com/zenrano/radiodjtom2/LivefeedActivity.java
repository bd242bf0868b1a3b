/*
 * Shows the application's livefeed. init builds an empty adapter, and chargerLivefeed fetches the
 * JSON on a background thread, parses it into LivefeedItem objects and passes them to
 * afficherLivefeed on the UI thread to replace the list. Each row is laid out by afficherItem
 * according to the item's type. A poll answer button calls voter in the background, and
 * afficherResultats then swaps the server's updated item into the same list position. A null
 * result from either call shows a connection-error toast and leaves the list unchanged.
 */
package com.zenrano.radiodjtom2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Le livefeed de l'application : messages, photos, vidéos YouTube, liens et sondages publiés sur le
 * serveur.
 */
@EActivity(R.layout.activity_livefeed)
public class LivefeedActivity extends BaseOtherActivity {

    @ViewById
    protected ListView liste;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected String titre;

    @Extra
    protected int idonglet;

    private String idapplications;
    private ArrayAdapter<LivefeedItem> adapter;

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        currentItem = idonglet;
        // The application id read from the configuration, used by both the feed request and the
        // vote request.
        idapplications = (String) AppConfig.getInstance(this).properties.get("idapplications");

        // Starts empty. The rows appear once the background load hands its items to the UI thread.
        adapter = new ArrayAdapter<LivefeedItem>(this, R.layout.livefeed_item, new ArrayList<LivefeedItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.livefeed_item, parent, false);
                }
                afficherItem(convertView, getItem(position));
                return convertView;
            }
        };
        liste.setAdapter(adapter);
        // Runs in the background, so init returns before the network call finishes.
        chargerLivefeed();
    }

    @Background
    protected void chargerLivefeed() {
        String json = Webservices.getLivefeed(idapplications, this);
        // null means the request failed. A parse error partway through keeps what was read so far:
        // if the third element of a five-element array is not an object, two items are shown.
        List<LivefeedItem> items = null;
        if (json != null) {
            items = new ArrayList<>();
            try {
                JSONArray tableau = new JSONArray(json);
                for (int i = 0; i < tableau.length(); i++) {
                    items.add(lireItem(tableau.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        afficherLivefeed(items);
    }

    @UiThread
    protected void afficherLivefeed(List<LivefeedItem> items) {
        // On failure the toast appears and the current list stays as it was.
        if (items == null) {
            Toast.makeText(this, getString(R.string.erreur_connexion), Toast.LENGTH_SHORT).show();
            return;
        }
        // clear then addAll replaces the whole contents. An empty array empties the list.
        adapter.clear();
        adapter.addAll(items);
    }

    /**
     * Envoie la réponse (1 à 5) au sondage ; le serveur renvoie le sondage avec ses nouveaux
     * résultats.
     */
    @Background
    protected void voter(LivefeedItem sondage, int reponse) {
        // Network call off the UI thread, passing the poll's id and the 1-based answer.
        String json = Webservices.voteSondage(idapplications, sondage.getIdlivefeeds(), reponse, this);
        LivefeedItem resultat = null;
        if (json != null) {
            try {
                resultat = lireItem(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        afficherResultats(sondage, resultat);
    }

    @UiThread
    protected void afficherResultats(LivefeedItem sondage, LivefeedItem resultat) {
        if (resultat == null) {
            Toast.makeText(this, getString(R.string.erreur_connexion), Toast.LENGTH_SHORT).show();
            return;
        }
        // The updated poll takes the old item's place. A poll at position 3 is removed, and the
        // result is inserted back at 3.
        int position = adapter.getPosition(sondage);
        adapter.remove(sondage);
        adapter.insert(resultat, position);
    }

    private LivefeedItem lireItem(JSONObject json) {
        // optString gives an empty string for any absent key, so every field is non-null.
        // afficherItem depends on this when it calls isEmpty.
        return new LivefeedItem(json.optString("idlivefeeds"), json.optString("date_publication"), json.optString("message"),
                json.optString("auteur"), json.optString("urlyoutube"), json.optString("idyoutube"), json.optString("type"),
                json.optString("auteur_nom"), json.optString("auteur_photo"), json.optString("photo"), json.optString("photo_width"),
                json.optString("photo_height"), json.optString("type_perso"), json.optString("question"), json.optString("sondageactif"),
                json.optString("reponse1"), json.optString("reponse2"), json.optString("reponse3"), json.optString("reponse4"),
                json.optString("reponse5"), json.optString("resultat1"), json.optString("resultat2"), json.optString("resultat3"),
                json.optString("resultat4"), json.optString("resultat5"), json.optString("titre"), json.optString("description"),
                json.optString("lien"));
    }

    /**
     * Une ligne du livefeed : l'auteur et la date, puis selon le type ("message", "photo",
     * "youtube", "lien", "sondage") le message, la photo, le lien ou le sondage.
     */
    private void afficherItem(View vue, final LivefeedItem item) {
        String type = item.getType();
        // Author photo loads from its URL with no placeholder.
        UrlImageViewHelper.setUrlDrawable((ImageView) vue.findViewById(R.id.auteur_photo), item.getAuteur_photo());
        ((TextView) vue.findViewById(R.id.auteur_nom)).setText(item.getAuteur_nom());
        ((TextView) vue.findViewById(R.id.date_publication)).setText(item.getDate_publication());

        TextView message = (TextView) vue.findViewById(R.id.message);
        message.setText(item.getMessage());
        // The message line collapses when the text is empty, whatever the type.
        message.setVisibility(item.getMessage().isEmpty() ? View.GONE : View.VISIBLE);

        ImageView photo = (ImageView) vue.findViewById(R.id.photo);
        // The photo is shown and made clickable only when a photo URL exists. A click opens it
        // full-size through the "imagelink" extra.
        photo.setVisibility(item.getPhoto().isEmpty() ? View.GONE : View.VISIBLE);
        if (!item.getPhoto().isEmpty()) {
            UrlImageViewHelper.setUrlDrawable(photo, item.getPhoto(), R.drawable.pochette_defaut);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LivefeedActivity.this, PhotoActivity_.class);
                    intent.putExtra("imagelink", item.getPhoto());
                    startActivity(intent);
                }
            });
        }

        TextView lien = (TextView) vue.findViewById(R.id.lien);
        // YouTube items link to urlyoutube, and every other type uses lien.
        final String url = type.equals("youtube") ? item.getUrlyoutube() : item.getLien();
        lien.setVisibility(type.equals("youtube") || type.equals("lien") ? View.VISIBLE : View.GONE);
        // Shows the title and the description on two lines, or the bare URL when there is no
        // title.
        lien.setText(item.getTitre().isEmpty() ? url : item.getTitre() + "\n" + item.getDescription());
        lien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // The poll block is visible only for the "sondage" type, but its texts are set on every
        // row.
        vue.findViewById(R.id.sondage).setVisibility(type.equals("sondage") ? View.VISIBLE : View.GONE);
        ((TextView) vue.findViewById(R.id.question)).setText(item.getQuestion());
        int[] boutons = {R.id.reponse1, R.id.reponse2, R.id.reponse3, R.id.reponse4, R.id.reponse5};
        String[] reponses = {item.getReponse1(), item.getReponse2(), item.getReponse3(), item.getReponse4(), item.getReponse5()};
        String[] resultats = {item.getResultat1(), item.getResultat2(), item.getResultat3(), item.getResultat4(), item.getResultat5()};
        for (int i = 0; i < boutons.length; i++) {
            // Answer numbers run from 1 to 5, matching reponse1 to reponse5. Each listener
            // captures its own final copy.
            final int reponse = i + 1;
            Button bouton = (Button) vue.findViewById(boutons[i]);
            // Label is the answer and its count, such as "Oui : 12".
            bouton.setText(reponses[i] + " : " + resultats[i]);
            // Empty answer slots are hidden, so a three-answer poll shows three buttons.
            bouton.setVisibility(reponses[i].isEmpty() ? View.GONE : View.VISIBLE);
            // Seul un sondage actif accepte encore des votes
            bouton.setEnabled(item.getSondageactif().equals("1"));
            bouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the displayed item so that afficherResultats can find its position
                    // and replace it.
                    voter(item, reponse);
                }
            });
        }
    }

    @Override
    protected void shareOnFacebook() {

    }
}
