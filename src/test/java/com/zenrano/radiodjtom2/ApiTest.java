/*
 * Checks Webservices and API against the local TestServer. Once the server is stopped, every call
 * must come back null or false. A dedication's special characters must survive the form encoding
 * and reach the server intact.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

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
    /**
     * Built with the package name and the application id 1234 that the tests use throughout.
     */
    private API api = new API("com.zenrano.radiodjtom2", "1234");

    @Before
    public void setUp() throws Exception {
        // start returns the directory where the server keeps what it receives.
        data = TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void nothingWhenTheServerIsDown() {
        // Stopping the server first makes every call fail to connect.
        TestServer.stop();
        assertNull(Webservices.getStatus("1234", context));
        assertNull(Webservices.getPlist("1234", context));
        assertNull(api.getTitrage(Collections.singletonMap("flux_id", "1.0")));
        assertFalse(Webservices.sendDedicace("1234", "Zoé", "Bonjour", context));
    }

    @Test
    public void aDedicationReachesTheServerWithItsAmpersandsEqualsPlusAndAccents() throws Exception {
        assertTrue(Webservices.sendDedicace("1234", "Zoé & Léa", "Bonjour à tous = merci + bises", context));
        // The server writes the dedications it receives to this file as JSON, so the decoded name
        // and message must appear in it verbatim.
        String dedicaces = new String(Files.readAllBytes(new File(data, "applications/1234/dedicaces.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(dedicaces, dedicaces.contains("\"nom\":\"Zoé & Léa\",\"message\":\"Bonjour à tous = merci + bises\""));
    }
}
