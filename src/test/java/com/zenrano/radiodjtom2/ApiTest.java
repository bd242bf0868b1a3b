package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private File data;
    private Context context;
    private API api = new API("com.zenrano.radiodjtom2", "1234");

    @Before
    public void setUp() throws Exception {
        data = TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void titleNowPlayingWithItsCoverAndBuyLink() {
        // The players hand the stream id as the text of a Double
        Song song = api.getTitrage(Collections.singletonMap("flux_id", "1.0"));
        assertEquals("Les Exemples", song.artiste);
        assertEquals("Premier Titre", song.titre);
        assertEquals("http://localhost:8089/images/pochette1.png", api.getPochette(song, "1.0"));
        assertEquals("https://music.example.com/album/premier-titre?i=1001", api.getItunesLink(song, "1.0"));
    }

    @Test
    public void noCoverNoBuyLinkNoTitleGiveNull() {
        Song song = api.getTitrage(Collections.singletonMap("flux_id", "2.0"));
        assertEquals("Orchestre Factice - Sans Pochette", song.toString());
        assertNull(api.getPochette(song, "2.0"));
        assertNull(api.getItunesLink(song, "2.0"));
        // A cover without a buy link
        Song second = new Song("Les Exemples - Second Titre");
        assertEquals("http://localhost:8089/images/pochette2.png", api.getPochette(second, "1.0"));
        assertNull(api.getItunesLink(second, "1.0"));
        assertNull(api.getTitrage(Collections.singletonMap("flux_id", "3.0")));
    }

    @Test
    public void statusAndConfiguration() throws Exception {
        Map<String, String> infos = Webservices.getStatus("1234", context);
        assertEquals("active", infos.get("status"));
        // Parsed as the splash screen does, it gives the configuration's last change
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long change = new File(data, "applications/1234/configuration.json").lastModified();
        assertEquals(change / 1000, sdf.parse(infos.get("dateDerniereMaj")).getTime() / 1000);

        Map<String, Object> configuration = new Gson().fromJson(Webservices.getPlist("1234", context), Map.class);
        assertEquals("1234", configuration.get("idapplications"));
        Map<String, String> image = (Map<String, String>) ((java.util.List) configuration.get("images")).get(0);
        assertTrue(image.get("url").startsWith("http://localhost:8089/images/"));
    }

    @Test
    public void nothingWhenTheServerIsDown() {
        TestServer.stop();
        assertNull(Webservices.getStatus("1234", context));
        assertNull(Webservices.getPlist("1234", context));
        assertNull(api.getTitrage(Collections.singletonMap("flux_id", "1.0")));
        assertFalse(Webservices.sendDedicace("1234", "Zoé", "Bonjour", context));
    }

    @Test
    public void dedicationVoteAndTokenReachTheServer() throws Exception {
        assertTrue(Webservices.sendDedicace("1234", "Zoé & Léa", "Bonjour à tous = merci", context));
        String dedicaces = new String(Files.readAllBytes(new File(data, "applications/1234/dedicaces.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(dedicaces, dedicaces.contains("\"nom\":\"Zoé & Léa\",\"message\":\"Bonjour à tous = merci\""));

        assertTrue(Webservices.registerDevice("1234", "jeton+/=1", context));
        assertEquals("jeton+/=1\n", new String(Files.readAllBytes(new File(data, "applications/1234/devices.txt").toPath()), StandardCharsets.UTF_8));

        Map<String, String> item = new Gson().fromJson(Webservices.voteSondage("1234", "5", 2, context), Map.class);
        assertEquals("2", item.get("resultat2"));
        assertTrue(Webservices.getLivefeed("1234", context).contains("\"resultat2\": \"2\""));
    }
}
