/*
 * Tests the clock tab and the alarm list through the "reveils" preferences they share: "count"
 * holds the number of alarms and reveil0, reveil1 and so on each hold one alarm as JSON. In that
 * JSON, "0" is the on flag, "9" the time as HH:mm, and day buttons set the numbered keys, jour2
 * setting "2". The clock test checks the hour, today's highlighted day, the bell and that
 * destroying the screen ends its thread. The list test adds, deletes and switches off alarms and
 * checks both the stored keys and the bell on a newly built clock.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReveilTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void configuration() throws Exception {
        TestServer.nouveauProcessus();
        // The second tab is the alarm one, which idonglet 1 selects in the intent below.
        AppConfig.getInstance(app).storePlist("{\"idapplications\":\"1234\",\"menuColor\":\"#FFFFFF\",\"images\":[],"
                + "\"onglets\":[{\"titre\":\"Radio\",\"type\":\"radio\",\"flux\":[]},{\"titre\":\"Réveil\",\"type\":\"reveil\"}]}");
    }

    private RadioReveilActivity_ horloge() {
        Intent onglet = new Intent(app, RadioReveilActivity_.class).putExtra("headerColor", "#1565C0").putExtra("headerTextColor", "#FFFFFF")
                .putExtra("titre", "Réveil").putExtra("backgroundColor", "#000000").putExtra("idonglet", 1);
        return Robolectric.buildActivity(RadioReveilActivity_.class, onglet).setup().get();
    }

    private SharedPreferences reveils() {
        // The same preferences file that both screens read and write.
        return app.getSharedPreferences("reveils", Context.MODE_PRIVATE);
    }

    @Test
    public void theClockShowsTheTimeTodayTheBellAndOpensTheAlarms() throws Exception {
        // An alarm switched off, then one switched on: the bell shows
        reveils().edit().putInt("count", 2).putString("reveil0", "{\"0\":\"0\",\"9\":\"07:00\"}")
                .putString("reveil1", "{\"0\":\"1\",\"2\":\"1\",\"9\":\"08:00\"}").commit();
        Calendar avant = Calendar.getInstance();
        RadioReveilActivity_ horloge = horloge();

        // The clock read the time between these two readings: the hour it shows tells which
        String heure = ((TextView) horloge.findViewById(R.id.heure1)).getText().toString();
        // The hour may change between the two readings; for example, if avant says 9 and the clock
        // shows 10, the later reading is used.
        Calendar maintenant = heure.equals(String.format("%02d", avant.get(Calendar.HOUR_OF_DAY))) ? avant : Calendar.getInstance();
        assertEquals(String.format("%02d", maintenant.get(Calendar.HOUR_OF_DAY)), heure);
        int[] jours = {R.id.j_dim, R.id.j_lun, R.id.j_mar, R.id.j_mer, R.id.j_jeu, R.id.j_ven, R.id.j_sam};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes jours starting at j_dim.
        int aujourdhui = maintenant.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(25f, ((TextView) horloge.findViewById(jours[aujourdhui])).getTextSize(), 0.1);
        // Today's label is 25 and the others 16; % 7 makes Saturday's next day Sunday.
        assertEquals(16f, ((TextView) horloge.findViewById(jours[(aujourdhui + 1) % 7])).getTextSize(), 0.1);
        assertNotNull(((ImageView) horloge.findViewById(R.id.alarme_actif)).getDrawable());

        horloge.findViewById(R.id.btn_liste).performClick();
        Intent liste = shadowOf(horloge).getNextStartedActivity();
        assertEquals(ListeReveilsActivity_.class.getName(), liste.getComponent().getClassName());
        assertEquals("Réveil", liste.getStringExtra("titre"));

        // Leaving the screen stops its clock
        ActivityController<RadioReveilActivity_> ecran = Robolectric.buildActivity(RadioReveilActivity_.class, horloge.getIntent()).setup();
        // Clock thread read from the activity's field "t"; once the screen is destroyed it must
        // end within 5 s.
        Thread tic = ReflectionHelpers.getField(ecran.get(), "t");
        ecran.destroy();
        tic.join(5000);
        assertFalse(tic.isAlive());
    }

    @Test
    public void addingSwitchingOffAndDeletingAlarmsChangesWhatTheClockReads() throws Exception {
        RadioReveilActivity_ horloge = horloge();
        horloge.findViewById(R.id.btn_liste).performClick();
        ListeReveilsActivity_ liste = Robolectric.buildActivity(ListeReveilsActivity_.class, shadowOf(horloge).getNextStartedActivity()).setup().get();
        TimePicker heure = (TimePicker) liste.findViewById(R.id.reveil_heure);
        heure.setCurrentHour(7);
        heure.setCurrentMinute(5);
        liste.findViewById(R.id.jour2).performClick();
        liste.findViewById(R.id.btn_ajouter).performClick();
        // The minute stays at 5, so the second alarm is 21:05.
        heure.setCurrentHour(21);
        liste.findViewById(R.id.btn_ajouter).performClick();

        JSONObject premier = new JSONObject(reveils().getString("reveil0", ""));
        assertEquals(2, reveils().getInt("count", 0));
        assertEquals("07:05", premier.getString("9"));
        // New alarms are stored switched on ("0" is "1") and, of the keys checked, only the
        // clicked day (key "2") is set.
        assertEquals(Arrays.asList("1", "0", "1", "0"), Arrays.asList(premier.getString("0"), premier.getString("1"), premier.getString("2"), premier.getString("3")));

        // Deleting the first moves the second into reveil0, with no gap and count right
        ListView reveils = (ListView) liste.findViewById(R.id.liste_reveils);
        // Running the looper lets the ListView build its child rows, which getChildAt needs.
        shadowOf(Looper.getMainLooper()).idle();
        reveils.getChildAt(0).findViewById(R.id.reveil_supprimer).performClick();
        // The deleted alarm's key does not remain: only count and reveil0 are left.
        assertEquals(new HashSet<>(Arrays.asList("count", "reveil0")), reveils().getAll().keySet());
        assertEquals("21:05", new JSONObject(reveils().getString("reveil0", "")).getString("9"));
        // horloge() builds a new clock that reads the preferences when it is created, so it
        // reflects the deletion.
        assertNotNull(((ImageView) horloge().findViewById(R.id.alarme_actif)).getDrawable());

        // Switched off, the clock shows no bell
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the switch on the only alarm sets its "0" flag to "0", which leaves no alarm
        // on.
        reveils.getChildAt(0).findViewById(R.id.reveil_actif).performClick();
        assertEquals("0", new JSONObject(reveils().getString("reveil0", "")).getString("0"));
        assertNull(((ImageView) horloge().findViewById(R.id.alarme_actif)).getDrawable());
    }
}
