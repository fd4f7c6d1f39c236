// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        String dump = new Yaml(o).dump(map);
        return dump.equals("{}\n") ? "" : dump;
    }

    public void loadFromString(String contents) {
        Object o = new Yaml(new SafeConstructor()).load(contents);
        // A non-map document throws ClassCastException here, where Bukkit throws
        // InvalidConfigurationException.
        map = o == null ? new LinkedHashMap<>() : keys((Map<?, ?>) o);
    }

    private static Map<String, Object> keys(Map<?, ?> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        m.forEach((k, v) -> r.put(String.valueOf(k), v instanceof Map ? keys((Map<?, ?>) v) : v));
        return r;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (NoSuchFileException e) {
            // a missing file is an empty configuration
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }
}
