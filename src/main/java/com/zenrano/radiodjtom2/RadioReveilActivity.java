/*
 * Shows a digital clock screen. init sets the header and a list button, picks the background and
 * applies two asset fonts. It then scans the "reveils" preferences and shows a bell icon if any
 * stored JSON entry is active, paints the current time and enlarges today's label. Finally it
 * starts a thread that posts a UI update each second, refreshing hours, minutes and seconds and
 * blinking the first pair of separators; onDestroy interrupts that thread. The @Extra and
 * @ViewById fields are filled by RadioReveilActivity_ in injectExtras_ and onViewChanged.
 */
package com.zenrano.radiodjtom2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_radio_reveil)
public class RadioReveilActivity extends BaseOtherActivity {

    @ViewById
    LinearLayout bgreveil;

    @ViewById
    TextView j_lun;

    @ViewById
    TextView j_mar;

    @ViewById
    TextView j_mer;

    @ViewById
    TextView j_jeu;

    @ViewById
    TextView j_ven;

    @ViewById
    TextView j_sam;

    @ViewById
    TextView j_dim;

    @ViewById
    TextView heure1;

    @ViewById
    TextView min1;

    @ViewById
    TextView sec1;

    @ViewById
    TextView point1;

    @ViewById
    TextView point11;

    @ViewById
    TextView heure2;

    @ViewById
    TextView min2;

    @ViewById
    TextView sec2;

    @ViewById
    TextView point2;

    @ViewById
    TextView point22;

    private Drawable dr_bgreveil;

    /**
     * The clock's ticking thread, interrupted when the screen is destroyed.
     */
    private Thread t;

    /**
     * Header colours and title; the list button forwards these three unchanged to
     * ListeReveilsActivity_.
     */
    @Extra
    protected String headerColor;

    @Extra
    protected String headerTextColor;

    @Extra
    protected String titre;

    /**
     * Read only when backgroundreveiliphone5appfield is null; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    @Extra
    protected String backgroundColor;

    @Extra
    protected String backgroundreveilappfield;

    /**
     * Key into AppConfig images; any non-null value makes that image replace the plain colour
     * background.
     */
    @Extra
    protected String backgroundreveiliphone5appfield;

    @Extra
    protected int idonglet;

    @SystemService
    protected LayoutInflater layoutInflaterService;

    @Override
    protected void init() {

        super.initHeader(headerColor, headerTextColor, titre, false);

        // currentItem is assigned before addListeReveilButton runs, so that call already sees the
        // value from idonglet.
        currentItem = idonglet;
        super.addListeReveilButton();

        // The layout must hold btn_liste; if it does not, findViewById returns null and the next
        // line throws NullPointerException.
        ImageButton listeBtn = (ImageButton) findViewById(R.id.btn_liste);
        listeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the header colours and title reach the list screen; the background extras
                // and idonglet are not passed on.
                Intent intent = new Intent(RadioReveilActivity.this, ListeReveilsActivity_.class);
                intent.putExtra("headerColor", headerColor);
                intent.putExtra("headerTextColor", headerTextColor);
                intent.putExtra("titre",titre);
                startActivity(intent);
            }
        });

        if(backgroundreveiliphone5appfield == null)
        {
            bgreveil.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        else
        {
            bgreveil.setBackgroundDrawable(AppConfig.getInstance(this).images.get(backgroundreveiliphone5appfield));
        }

        final Typeface tf;
        final Typeface tf_jours;

        // createFromAsset throws a runtime exception when the asset is missing, so both font files
        // must be present under assets/fonts.
        tf = Typeface.createFromAsset(getAssets(), "fonts/Segment7Standard.otf");
        tf_jours = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGII.TTF");

        // Its image changes only when an active entry is found; otherwise the image set by the
        // layout stays.
        ImageView img_alarme  = (ImageView) findViewById(R.id.alarme_actif);

        j_lun.setTypeface(tf_jours);
        j_mar.setTypeface(tf_jours);
        j_mer.setTypeface(tf_jours);
        j_jeu.setTypeface(tf_jours);
        j_ven.setTypeface(tf_jours);
        j_sam.setTypeface(tf_jours);
        j_dim.setTypeface(tf_jours);
        heure1.setTypeface(tf);
        heure2.setTypeface(tf);
        min1.setTypeface(tf);
        min2.setTypeface(tf);
        sec1.setTypeface(tf);
        sec2.setTypeface(tf);
        point1.setTypeface(tf_jours);
        point11.setTypeface(tf_jours);
        point2.setTypeface(tf_jours);
        point22.setTypeface(tf_jours);


        int nbr_reveil = 0;

        // "count" only decides whether the scan below runs.
        SharedPreferences prefs = getSharedPreferences("reveils", MODE_PRIVATE);

        nbr_reveil = prefs.getInt("count",0);

       if( nbr_reveil > 0 )
        {

            // Entries sit under the keys reveil0, reveil1 and so on; the scan stops at the first
            // absent key, which yields the "" default, or at the first active entry.
            String reveil_existe = prefs.getString("reveil" + 0, "");

            // i is the next key index, because reveil0 is read before the loop. Example: reveil0
            // inactive, reveil1 active: pass one parses reveil0 and reads reveil1 with i=1; pass
            // two parses reveil1, shows the bell, reads reveil2, and the loop then ends on actif.
            int i=1;
            boolean actif = false;

            // Show the bell as soon as one stored alarm is active
            while (reveil_existe != "" && !actif){

                try {

                    JSONObject json = new JSONObject(reveil_existe);

                    // An entry counts as active when its key "0" holds 1; a missing or non-numeric
                    // value throws JSONException, so that entry is skipped and the scan goes on.
                    if (json.getInt("0") == 1) {

                        actif = true;
                        img_alarme.setImageResource(R.drawable.ios7_bell);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reveil_existe = prefs.getString("reveil" + String.valueOf(i), "");
                i++;
            }
        }

        // This first paint fills the digits at once; the ticking thread only updates them after
        // its first one-second sleep.
        Calendar c = Calendar.getInstance();

        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int heures = c.get(Calendar.HOUR_OF_DAY);

        sec1.setText(String.valueOf(seconds));
        // Zero padding overwrites the text just set: 7 becomes "07", while 42 stays "42". Minutes
        // and hours follow the same rule.
        if(seconds < 10)
        {
            sec1.setText("0"+String.valueOf(seconds));
        }

        min1.setText(String.valueOf(minutes));
        if(minutes < 10)
        {
            min1.setText("0"+String.valueOf(minutes));
        }

        heure1.setText(String.valueOf(heures));
        if(heures < 10)
        {
            heure1.setText("0"+String.valueOf(heures));
        }

        // Today's label is shown larger.
        final int day_of_week = c.get(Calendar.DAY_OF_WEEK);

        // Calendar runs from SUNDAY=1 to SATURDAY=7, and each value maps to one label;
        // setTextSize(float) takes scaled pixels, so today's label becomes 25sp and the others
        // keep their layout size.
        switch(day_of_week)
        {
            case Calendar.SUNDAY:
                j_dim.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.MONDAY:
                j_lun.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.TUESDAY:
                j_mar.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.WEDNESDAY:
                j_mer.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.THURSDAY:
                j_jeu.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.FRIDAY:
                j_ven.setTextSize(Float.valueOf("25"));
                break;
            case Calendar.SATURDAY:
                j_sam.setTextSize(Float.valueOf("25"));
                break;
        }

        // The thread only sleeps and posts; every view change runs inside runOnUiThread, because
        // Android views may be changed only on the main thread.
        t = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop ends either when the interrupt flag is seen here, or when an
                    // interrupt arrives during sleep, which throws InterruptedException and leaves
                    // through the empty catch.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh Calendar on each tick reads the real clock, so delays in
                                // sleep timing do not add up in the display.
                                Calendar c = Calendar.getInstance();

                                int seconds = c.get(Calendar.SECOND);
                                int minutes = c.get(Calendar.MINUTE);
                                int heures = c.get(Calendar.HOUR_OF_DAY);

                                sec1.setText(String.valueOf(seconds));
                                if(seconds < 10)
                                {
                                    sec1.setText("0"+String.valueOf(seconds));
                                }

                                min1.setText(String.valueOf(minutes));
                                if(minutes < 10)
                                {
                                    min1.setText("0"+String.valueOf(minutes));
                                }

                                heure1.setText(String.valueOf(heures));
                                if(heures < 10)
                                {
                                    heure1.setText("0"+String.valueOf(heures));
                                }

                                // isShown is false while point1 is INVISIBLE, so the pair toggles
                                // on each tick (visible, invisible, visible) for a two-second
                                // blink cycle; point11 always follows point1.
                                if (point1.isShown()) {
                                    point1.setVisibility(View.INVISIBLE);
                                    point11.setVisibility(View.INVISIBLE);

                                }
                                else{
                                    point1.setVisibility(View.VISIBLE);
                                    point11.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();

    }

    @Override
    protected void onDestroy() {
        // Interrupting stops further posts that would touch this screen's views after it is
        // destroyed.
        t.interrupt();
        super.onDestroy();
    }

    /**
     * Left empty, so the share action does nothing on this screen.
     */
    @Override
    protected void shareOnFacebook() {

    }
}
