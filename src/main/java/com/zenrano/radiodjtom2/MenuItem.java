/*
 * Holds a menu entry's icon name, type and settings map, set once in the constructor and read back
 * through getters.
 */
package com.zenrano.radiodjtom2;

import java.util.Map;

/**
 * One tab (onglet) of the configuration: its icon name, its type and its settings as text, which
 * become the extras of the screen it opens. The title is among the settings too.
 */
public class MenuItem {

    private final String icon;
    private final String type;
    private final Map<String, String> config;

    public MenuItem(int id, String titre, String icon, String type, Map<String, String> config) {
        this.icon = icon;
        this.type = type;
        // The map is stored as given, not copied, so later changes by the caller show through
        // getConfig.
        this.config = config;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getConfig() {
        return config;
    }
}
