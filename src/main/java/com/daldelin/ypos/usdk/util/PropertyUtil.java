/*
 * Loads config.properties from the class path on the first lookup and answers every later lookup
 * from that one Properties object.
 */
package com.daldelin.ypos.usdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of config.properties, which ships on the class path.
 */
public class PropertyUtil {
    private static Properties properties;

    /**
     * Synchronized so that two first callers cannot both load the file. After an IOException the
     * stack trace is printed, and names that were not loaded give null.
     */
    public static synchronized String getProperty(String name) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = PropertyUtil.class.getResourceAsStream("/config.properties")) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties.getProperty(name);
    }

    // 0 when the setting is missing
    public static int getPropertyInt(String name) {
        String value = getProperty(name);
        // Surrounding spaces are trimmed, so " 8080 " gives 8080.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
