/*
 * Holds a single stream URL, set once at construction and read back through getUrl.
 */
package com.zenrano.radiodjtom2;

/**
 * One stream address handed to the player.
 */
public class Flux {

    private final String url;

    public Flux(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
