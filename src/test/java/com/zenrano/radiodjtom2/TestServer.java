/*
 * Test helpers around RadioServer: start copies stubs/data into a new temp folder and serves it on
 * the port of Webservices.serverUrl(), and the static field keeps that one server until stop.
 * nouveauProcessus clears AppConfig's static config field by reflection, and attendre polls a
 * condition while draining Robolectric's main looper.
 */
package com.zenrano.radiodjtom2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.RadioServer;

/**
 * For tests: the server replacement on the port of server.properties, serving a fresh copy of
 * stubs/data in a temp folder. start() returns that folder, so a test can read what the server
 * kept or change what it serves; stop() after each test.
 */
public class TestServer {

    private static RadioServer server;

    public static File start() throws IOException {
        // Stopping first frees the port if an earlier test never called stop(), so binding the
        // same port again does not fail.
        stop();
        File dataDir = Files.createTempDirectory("radiodata").toFile();
        Path source = new File("stubs/data").toPath();
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(source)) {
            paths = walk.collect(Collectors.toList());
        }
        for (Path path : paths) {
            // Each path is rebuilt under the temp folder from its relative form, e.g.
            // stubs/data/images/a.png becomes <temp>/images/a.png. Files.walk lists a directory
            // before its contents, so each folder exists before its files are copied.
            Path target = dataDir.toPath().resolve(source.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                Files.copy(path, target);
            }
        }
        server = RadioServer.start(new URL(Webservices.serverUrl()).getPort(), dataDir);
        return dataDir;
    }

    /**
     * AppConfig is a process singleton: a new start of the app begins without it.
     */
    public static void nouveauProcessus() throws Exception {
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    /**
     * Waits (20 s at most) for the app's background threads until the condition holds, running
     * what they post to the main thread meanwhile.
     */
    public static void attendre(Callable<Boolean> condition) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The deadline is checked only after the condition fails, so a condition that is
            // already true returns at once. Once 20000 ms have passed, this assertion error ends
            // the test.
            assertTrue("waited too long", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
