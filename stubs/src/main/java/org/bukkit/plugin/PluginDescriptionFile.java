// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile, parsed from plugin.yml with snakeyaml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> map = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here; Bukkit throws
        // InvalidDescriptionException instead.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        if (map.get("authors") instanceof List<?> list) {
            list.forEach(a -> authors.add(String.valueOf(a)));
        }
        section(map.get("commands"), commands);
        section(map.get("permissions"), permissions);
    }

    @SuppressWarnings("unchecked")
    private static void section(Object raw, Map<String, Map<String, Object>> into) {
        if (raw instanceof Map<?, ?> m) {
            m.forEach((k, v) -> into.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        // The live, changeable list; Bukkit's is immutable.
        return authors;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    // Stand-in only (Bukkit returns Permission objects): each permission node with its raw plugin.yml entries (default, children...).
    public Map<String, Map<String, Object>> getRawPermissions() {
        return permissions;
    }
}
