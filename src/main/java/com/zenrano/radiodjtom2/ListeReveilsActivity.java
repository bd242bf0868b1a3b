/*
 * Lists, adds, switches on and off, and deletes alarms kept in the "reveils" preferences. init
 * parses the stored entries into a list that backs an ArrayAdapter. Each row shows the time and
 * the chosen day names, plus an active checkbox and a delete button. btn_ajouter builds a new
 * entry from the TimePicker and the seven day checkboxes. Every change first updates the adapter's
 * JSON objects, then enregistrer rewrites the whole store from the adapter, so the adapter is the
 * only source of truth while the screen is open.
 */
package com.zenrano.radiodjtom2;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les réveils, gardés dans les préférences "reveils" : "count" et reveil0, reveil1... sans trou,
 * chacun un JSON avec "0" actif ("1"/"0"), "1" à "7" les jours du dimanche au samedi ("1"/"0") et
 * "9" l'heure HH:mm.
 */
@EActivity(R.layout.activity_liste_reveils)
public class ListeReveilsActivity extends BaseOtherActivity {

    @ViewById
    protected ListView liste_reveils;

    @ViewById
    protected TimePicker reveil_heure;

    @ViewById
    protected CheckBox jour1, jour2, jour3, jour4, jour5, jour6, jour7;

    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected String titre;

    private ArrayAdapter<JSONObject> adapter;

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, true);
        // A 24-hour picker matches the HH:mm form saved under key "9".
        reveil_heure.setIs24HourView(true);

        List<JSONObject> reveils = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("reveils", MODE_PRIVATE);
        // An entry that fails to parse is skipped, so the list can hold fewer than count items.
        // The next save then renumbers the survivors from reveil0 upward.
        for (int i = 0; i < prefs.getInt("count", 0); i++) {
            try {
                reveils.add(new JSONObject(prefs.getString("reveil" + i, "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new ArrayAdapter<JSONObject>(this, R.layout.reveil_item, reveils) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.reveil_item, parent, false);
                }
                final JSONObject reveil = getItem(position);
                // Index j maps to JSON key j+1, so key "1" is Sunday and key "7" is Saturday. For
                // example, {"9":"07:30","2":"1","6":"1"} shows "07:30" followed by the Monday and
                // Friday strings.
                int[] jours = {R.string.jour_dim, R.string.jour_lun, R.string.jour_mar, R.string.jour_mer, R.string.jour_jeu, R.string.jour_ven, R.string.jour_sam};
                String texte = reveil.optString("9");
                for (int j = 0; j < jours.length; j++) {
                    if (reveil.optString(String.valueOf(j + 1)).equals("1")) {
                        texte += " " + getString(jours[j]);
                    }
                }
                ((TextView) convertView.findViewById(R.id.reveil_texte)).setText(texte);

                CheckBox actif = (CheckBox) convertView.findViewById(R.id.reveil_actif);
                // Rows are recycled, so the checked state and both listeners are set again on each
                // bind, and they capture the item for this position.
                actif.setChecked(reveil.optString("0").equals("1"));
                actif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Changes the JSON object held in the adapter directly, so enregistrer
                            // saves the new state.
                            reveil.put("0", ((CheckBox) v).isChecked() ? "1" : "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        enregistrer();
                    }
                });
                ((Button) convertView.findViewById(R.id.reveil_supprimer)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing shifts the later items down one place, and enregistrer rewrites
                        // them under contiguous keys.
                        remove(reveil);
                        enregistrer();
                    }
                });
                return convertView;
            }
        };
        liste_reveils.setAdapter(adapter);
    }

    @Click
    protected void btn_ajouter() {
        // jour1 to jour7 map to keys "1" to "7" in order. A new alarm always starts active, with
        // "0" set to "1".
        CheckBox[] jours = {jour1, jour2, jour3, jour4, jour5, jour6, jour7};
        JSONObject reveil = new JSONObject();
        try {
            reveil.put("0", "1");
            for (int j = 0; j < jours.length; j++) {
                reveil.put(String.valueOf(j + 1), jours[j].isChecked() ? "1" : "0");
            }
            // %02d zero-pads, so 7 h 5 min becomes "07:05". Locale.US keeps the digits ASCII.
            reveil.put("9", String.format(Locale.US, "%02d:%02d", reveil_heure.getCurrentHour(), reveil_heure.getCurrentMinute()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.add(reveil);
        enregistrer();
    }

    /**
     * Réécrit tous les réveils de reveil0 à reveil(count-1) : le lecteur et le réveil s'arrêtent
     * à la première clé absente.
     */
    private void enregistrer() {
        SharedPreferences.Editor editor = getSharedPreferences("reveils", MODE_PRIVATE).edit();
        // Clearing first removes keys past the new count. Going from 3 alarms to 2 leaves no stale
        // reveil2.
        editor.clear();
        editor.putInt("count", adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            editor.putString("reveil" + i, adapter.getItem(i).toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    protected void shareOnFacebook() {

    }
}
