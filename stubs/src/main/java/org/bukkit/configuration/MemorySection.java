// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: dotted paths over nested sections kept in insertion order;
// a missing value falls back to the root's defaults, an explicit default argument wins over them (as in Bukkit).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected ConfigurationSection defaults;
    private final MemorySection root;
    private final String fullPath;

    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    // Copies a loaded map in, turning nested maps into sections and keys into strings.
    protected void putAll(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) {
            set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    private MemorySection section(String path, boolean create) {
        MemorySection s = this;
        // Splits paths on a fixed dot, where Bukkit uses the separator set in the root's options,
        // which defaults to a dot.
        for (String key : path.split("\\.")) {
            Object v = s.map.get(key);
            if (!(v instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                v = new MemorySection(s, key);
                s.map.put(key, v);
            }
            s = (MemorySection) v;
        }
        return s;
    }

    private Object getDefault(String path) {
        ConfigurationSection d = root.defaults;
        return d == null ? null : d.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        int i = path.lastIndexOf('.');
        MemorySection s = i < 0 ? this : section(path.substring(0, i), false);
        Object v = s == null ? null : s.map.get(path.substring(i + 1));
        return v == null ? def : v;
    }

    @Override
    public void set(String path, Object value) {
        int i = path.lastIndexOf('.');
        String key = path.substring(i + 1);
        MemorySection s = i < 0 ? this : section(path.substring(0, i), value != null);
        if (s == null) {
            return;
        }
        if (value == null) {
            s.map.remove(key);
        } else if (value instanceof Map<?, ?> m) {
            MemorySection child = new MemorySection(s, key);
            child.putAll(m);
            s.map.put(key, child);
        } else {
            s.map.put(key, value);
        }
    }

    // The section as plain nested maps, for saving.
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    /**
     * Returns only keys stored in this section; Bukkit also adds the default section's keys when
     * copyDefaults is on.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) {
                s.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, def);
        return v != null ? v.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    // A fresh mutable list, empty when the path holds no list; scalars become strings.
    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }
}
