package com.pridezo.product.transaction.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the local settings (localConfig.properties in the main resources) once and serves them by
 * key.
 */
public final class ScriptManager {

    private static final String CONFIG_FILE = "localConfig.properties";

    private static final ScriptManager INSTANCE = new ScriptManager();

    private final Properties localConfig = new Properties();

    private ScriptManager() {
        try (InputStream in = ScriptManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            localConfig.load(reader);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static ScriptManager getScriptManager() {
        return INSTANCE;
    }

    /**
     * The setting under the key, or null when there is none.
     */
    public String getLocalConfig(String key) {
        return localConfig.getProperty(key);
    }
}
