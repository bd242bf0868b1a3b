/*
 * Runs the live feed screen against the local test server and checks the rows it builds for each
 * kind of item, the screens and links those rows open, and what happens when a poll is answered or
 * closed. Before each test the server is started, an app config is stored whose second tab is the
 * feed, the activity is launched on that tab and the test waits until the list holds five items.
 * Rows are then built through the adapter and checked or clicked, and votes are read back from the
 * feed file the server keeps. The server is stopped after each test.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivefeedTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Folder returned by TestServer.start; the feed the server serves is its file
     * applications/1234/livefeed.json, whose path uses the idapplications value stored in the
     * config.
     */
    private File donnees;
    private LivefeedActivity_ livefeed;
    private ListView liste;

    @Before
    public void ouvrir() throws Exception {
        donnees = TestServer.start();
        TestServer.nouveauProcessus();
        // idonglet 1 in the intent below points at the second entry of onglets, the livefeed tab.
        AppConfig.getInstance(app).storePlist("{\"idapplications\":\"1234\",\"menuColor\":\"#FFFFFF\",\"images\":[],"
                + "\"onglets\":[{\"titre\":\"Radio\",\"type\":\"radio\",\"flux\":[]},{\"titre\":\"En direct\",\"type\":\"livefeed\"}]}");
        Intent intent = new Intent(app, LivefeedActivity_.class).putExtra("headerColor", "#1565C0")
                .putExtra("headerTextColor", "#FFFFFF").putExtra("titre", "En direct").putExtra("idonglet", 1);
        livefeed = Robolectric.buildActivity(LivefeedActivity_.class, intent).setup().get();
        liste = (ListView) livefeed.findViewById(R.id.liste);
        // The list fills after the feed arrives, so every test starts only once all five items
        // (positions 0 to 4) are present.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return liste.getCount() == 5;
            }
        });
    }

    @After
    public void fermer() {
        TestServer.stop();
    }

    // The row that the list shows for an item
    private View ligne(int position) {
        // A null convertView makes the adapter build a new row on each call, so after a reload
        // ligne(0) shows the current data rather than a recycled view.
        return liste.getAdapter().getView(position, null, liste);
    }

    private String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersItemsByTypeAndOpensPhotosAndLinks() {
        // In the served feed, position 4 is a plain message, 3 a photo, 2 a YouTube link, 1 a link
        // to a server file and 0 a poll.
        View message = ligne(4);
        assertEquals("DJ Tom", texte(message, R.id.auteur_nom));
        assertEquals("2024-06-01 18:00:00", texte(message, R.id.date_publication));
        assertEquals("Ce soir à 20h, DJ Tom en direct du studio !", texte(message, R.id.message));
        assertEquals(View.GONE, message.findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, message.findViewById(R.id.sondage).getVisibility());

        ligne(3).findViewById(R.id.photo).performClick();
        Intent photo = shadowOf(livefeed).getNextStartedActivity();
        assertEquals(PhotoActivity_.class.getName(), photo.getComponent().getClassName());
        // The photo's path in the feed is joined to the server URL before it is passed as the
        // imagelink extra.
        assertEquals(Webservices.serverUrl() + "images/photo_live.png", photo.getStringExtra("imagelink"));

        ligne(2).findViewById(R.id.lien).performClick();
        Intent youtube = shadowOf(livefeed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", youtube.getDataString());
        ligne(1).findViewById(R.id.lien).performClick();
        // A relative link is resolved against the server URL, while the full YouTube address above
        // is passed on as it is.
        assertEquals(Webservices.serverUrl() + "files/page.html", shadowOf(livefeed).getNextStartedActivity().getDataString());

        View sondage = ligne(0);
        assertEquals("Quel style ce soir ?", texte(sondage, R.id.question));
        assertEquals("House : 3", texte(sondage, R.id.reponse1));
        // This poll shows no fourth answer and no link.
        assertEquals(View.GONE, sondage.findViewById(R.id.reponse4).getVisibility());
        assertEquals(View.GONE, sondage.findViewById(R.id.lien).getVisibility());
    }

    @Test
    public void anAnswerToAnActivePollReachesTheServerAndTheNewResultsShow() throws Exception {
        // Voting for answer 2 sends the vote; once the row reads "Funk : 2", the server has stored
        // the new count.
        ligne(0).findViewById(R.id.reponse2).performClick();
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return texte(ligne(0), R.id.reponse2).equals("Funk : 2");
            }
        });
        String enregistre = new String(Files.readAllBytes(new File(donnees, "applications/1234/livefeed.json").toPath()), "UTF-8");
        // Whitespace is stripped so the check holds however the stored JSON is laid out.
        assertTrue(enregistre.replaceAll("\\s", "").contains("\"resultat2\":\"2\""));
        // Only the chosen answer's count changed.
        assertEquals("House : 3", texte(ligne(0), R.id.reponse1));
    }

    @Test
    public void aClosedPollTakesNoAnswer() throws Exception {
        File fichier = new File(donnees, "applications/1234/livefeed.json");
        // The replacement needs the exact spacing `"sondageactif": "1"`; if the file is laid out
        // differently, nothing changes and the wait below never succeeds.
        String ferme = new String(Files.readAllBytes(fichier.toPath()), "UTF-8").replace("\"sondageactif\": \"1\"", "\"sondageactif\": \"0\"");
        Files.write(fichier.toPath(), ferme.getBytes("UTF-8"));
        // The activity does not see the edited file until the feed is reloaded.
        livefeed.chargerLivefeed();
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return !((Button) ligne(0).findViewById(R.id.reponse1)).isEnabled();
            }
        });
        assertFalse(((Button) ligne(0).findViewById(R.id.reponse2)).isEnabled());
    }
}
