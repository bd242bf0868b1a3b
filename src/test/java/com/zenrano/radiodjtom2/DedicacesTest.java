/*
 * Drives the dedication form through its screen. Each test starts the server, stores a
 * configuration whose second tab is the dedications tab, and opens DedicacesActivity_ with that
 * tab's header colours, title and index. envoyer types a name and a message and presses send. The
 * outcome is read from the latest toast and from the file where the server keeps the dedications
 * it receives.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DedicacesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File dedicaces;
    private DedicacesActivity_ formulaire;

    @Before
    public void ouvrir() throws Exception {
        // The tests expect this file not to exist until a dedication has been accepted.
        dedicaces = new File(TestServer.start(), "applications/1234/dedicaces.txt");
        TestServer.nouveauProcessus();
        AppConfig.getInstance(app).storePlist("{\"idapplications\":\"1234\",\"menuColor\":\"#FFFFFF\",\"images\":[],"
                + "\"onglets\":[{\"titre\":\"Radio\",\"type\":\"radio\",\"flux\":[]},{\"titre\":\"Dédicaces\",\"type\":\"dedicaces\"}]}");
        // idonglet 1 is the position of the dedications tab in the stored list, counting from 0.
        Intent intent = new Intent(app, DedicacesActivity_.class).putExtra("headerColor", "#1565C0")
                .putExtra("headerTextColor", "#FFFFFF").putExtra("titre", "Dédicaces").putExtra("idonglet", 1);
        // setup runs create, start and resume, so the form is laid out and ready for clicks.
        formulaire = Robolectric.buildActivity(DedicacesActivity_.class, intent).setup().get();
    }

    @After
    public void fermer() {
        TestServer.stop();
    }

    private void envoyer(String nom, String message) {
        ((EditText) formulaire.findViewById(R.id.dedicace_nom)).setText(nom);
        ((EditText) formulaire.findViewById(R.id.dedicace_message)).setText(message);
        // The click is all it takes to send; the result shows up later as a toast.
        formulaire.findViewById(R.id.btn_envoyer).performClick();
    }

    @Test
    public void aDedicationReachesTheServer() throws Exception {
        envoyer("Julie", "Joyeux anniversaire Marc !");
        // Sending completes asynchronously, so the test waits for the success toast before it
        // reads the server's file.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.dedicace_envoyee).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String recues = new String(Files.readAllBytes(dedicaces.toPath()), "UTF-8");
        assertTrue(recues, recues.contains("Julie") && recues.contains("Joyeux anniversaire Marc !"));
        // A successful send clears the message field.
        assertEquals("", ((EditText) formulaire.findViewById(R.id.dedicace_message)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsRefusedAndNotSent() {
        // A message of only spaces counts as empty: the refusal toast appears at once, and nothing
        // reaches the server.
        envoyer("Julie", "  ");
        assertEquals(app.getString(R.string.dedicace_vide), ShadowToast.getTextOfLatestToast());
        assertFalse(dedicaces.exists());
    }
}
