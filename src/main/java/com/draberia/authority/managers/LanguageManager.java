/*
 * Loads messages.yml from the plugin folder, copying the bundled one there first if it is missing,
 * and turns message values into chat text with & colour codes translated.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final DraberiaAuthority plugin;
    private FileConfiguration messages;

    public LanguageManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public String getMessage(String key) {
        // A key missing from the file comes back as the key text itself, so a typo shows in chat
        // rather than null.
        return colorize(messages.getString(key, key));
    }

    public String getPrefix() {
        return colorize(messages.getString("prefix", ""));
    }

    public String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
