// Stand-in for the Minecraft server API (Bukkit 1.8.8).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

/** Values by dotted path over nested maps, as snakeyaml reads and writes them. */
public abstract class FileConfiguration {
    protected Map<String, Object> map = new LinkedHashMap<>();

    /**
     * A nested path gives the raw map, where Bukkit gives a ConfigurationSection; no defaults are
     * consulted.
     */
    public Object get(String path) {
        Object o = map;
        for (String key : path.split("\\.")) {
            if (!(o instanceof Map)) return null;
            o = ((Map<?, ?>) o).get(key);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = m.get(keys[i]);
            if (!(o instanceof Map)) {
                if (value == null) return;
                m.put(keys[i], o = new LinkedHashMap<String, Object>());
            }
            m = (Map<String, Object>) o;
        }
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) { return get(path) != null; }

    public String getString(String path) {
        Object o = get(path);
        return o == null ? null : o.toString();
    }

    public int getInt(String path) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object o = get(path);
        if (o instanceof List)
            for (Object e : (List<?>) o)
                if (e instanceof String || e instanceof Number || e instanceof Boolean || e instanceof Character) list.add(String.valueOf(e));
        return list;
    }

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();
}
