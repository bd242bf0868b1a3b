/*
 * Tests that AppConfig.storePlist keeps an accepted configuration across a simulated restart, and
 * refuses configurations that have no tabs or no images. Each test starts and ends with the server
 * stopped and TestServer.nouveauProcessus called, so a later AppConfig.getInstance reads only what
 * was stored.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void oublieLaConfiguration() throws Exception {
        TestServer.stop();
        TestServer.nouveauProcessus();
    }

    @Test
    public void storesAConfigurationWithItsImagesAndGivesItsFirstTab() throws Exception {
        // The server has to run while the configuration is stored, because the image's url points
        // at it.
        TestServer.start();
        String json = "{\"idapplications\":\"1234\",\"images\":[{\"key\":\"radio\",\"nom\":\"icon_radio\",\"url\":\""
                + Webservices.serverUrl() + "images/icon_radio.png\"}],\"onglets\":[{\"titre\":\"Radio\",\"icon\":\"icon_radio\","
                + "\"type\":\"radio\",\"autoPlay\":\"NO\",\"rssLimite\":3,\"flux\":[{\"id\":1}]}]}";
        assertTrue(AppConfig.getInstance(app).storePlist(json));

        // A new process reads what was stored
        oublieLaConfiguration();
        AppConfig config = AppConfig.getInstance(app);
        assertEquals("1234", config.properties.get("idapplications"));
        assertNotNull(config.images.get("icon_radio"));
        MenuItem onglet = config.getFirstOnglet();
        assertEquals("radio", onglet.getType());
        assertEquals("icon_radio", onglet.getIcon());
        assertEquals("NO", onglet.getConfig().get("autoPlay"));
        // rssLimite is the JSON number 3 and is expected back as the string "3.0", the form a
        // number takes once it has been parsed as a double.
        assertEquals("3.0", onglet.getConfig().get("rssLimite"));
        // The stream list is not copied into the tab's string settings.
        assertFalse(onglet.getConfig().containsKey("flux"));

        // A configuration that is refused doesn't replace the stored one
        assertFalse(config.storePlist("{\"idapplications\":\"5678\",\"onglets\":[]}"));
        // The refused store left the earlier configuration in place, so a fresh read must still
        // show id 1234.
        oublieLaConfiguration();
        assertEquals("1234", AppConfig.getInstance(app).properties.get("idapplications"));
    }

    @Test
    public void refusesAConfigurationWithoutTabsAndForgetsTheDateOfOneThatFails() {
        SharedPreferences prefs = app.getSharedPreferences("radiokingpreferences", Context.MODE_PRIVATE);
        // An update date is planted first so the test can check that a refused configuration
        // removes it.
        prefs.edit().putString("date_derniere_maj_phone", "2026-12-01T10:00:00+00:00").commit();
        AppConfig config = AppConfig.getInstance(app);

        // An empty tab list is refused even when an image list is present.
        assertFalse(config.storePlist("{\"idapplications\":\"1234\",\"onglets\":[],\"images\":[]}"));
        // Without its list of images the configuration can't be stored
        assertFalse(config.storePlist("{\"idapplications\":\"1234\",\"onglets\":[{\"type\":\"radio\"}]}"));
        // After both refusals, no update date remains in the preferences.
        assertNull(prefs.getString("date_derniere_maj_phone", null));
    }
}
