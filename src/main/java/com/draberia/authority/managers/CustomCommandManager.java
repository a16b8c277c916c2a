/*
 * Loads named command bundles from custom-commands.yml in the plugin data folder and runs them for
 * a player. loadConfig copies the bundled default file out when it is missing, then turns each key
 * under "commands" into a map of display name, description, icon, command list, console flag and
 * permission, with defaults for fields left out. executeCommand looks a bundle up by key, checks
 * its permission, fills in player placeholders and dispatches each line either as the console or
 * as the player.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CustomCommandManager {

    private final DraberiaAuthority plugin;
    private File file;
    private FileConfiguration config;
    /**
     * Each value is a Map<String, Object> built in loadConfig; executeCommand relies on this when
     * it casts.
     */
    private Map<String, Object> commands;

    public CustomCommandManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.commands = new HashMap<>();
        loadConfig();
    }

    public void loadConfig() {
        file = new File(plugin.getDataFolder(), "custom-commands.yml");
        if (!file.exists()) {
            plugin.saveResource("custom-commands.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
        // Cleared so that bundles deleted from the file disappear on reload.
        commands.clear();
        
        if (config.contains("commands")) {
            // getKeys(false) returns only the direct children of "commands", one per bundle.
            for (String key : config.getConfigurationSection("commands").getKeys(false)) {
                Map<String, Object> cmdData = new HashMap<>();
                cmdData.put("display-name", config.getString("commands." + key + ".display-name", key));
                cmdData.put("description", config.getString("commands." + key + ".description", "No description"));
                cmdData.put("icon", config.getString("commands." + key + ".icon", "COMMAND_BLOCK"));
                // A missing list reads as empty, so such a bundle runs nothing but still sends the
                // "Executed" message.
                cmdData.put("commands", config.getStringList("commands." + key + ".commands"));
                cmdData.put("console", config.getBoolean("commands." + key + ".console", false));
                cmdData.put("permission", config.getString("commands." + key + ".permission", ""));
                commands.put(key, cmdData);
            }
        }
    }

    /**
     * Returns the live map, so changes by callers affect later lookups.
     */
    public Map<String, Object> getCommands() {
        return commands;
    }

    @SuppressWarnings("unchecked")
    public void executeCommand(Player player, String commandKey) {
        if (!commands.containsKey(commandKey)) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cCommand not found!"));
            return;
        }

        Map<String, Object> cmdData = (Map<String, Object>) commands.get(commandKey);
        String permission = (String) cmdData.getOrDefault("permission", "");
        
        // An empty permission string means any player may run the bundle.
        if (!permission.isEmpty() && !player.hasPermission(permission)) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cYou don't have permission!"));
            return;
        }

        List<String> commandList = (List<String>) cmdData.get("commands");
        boolean asConsole = (boolean) cmdData.getOrDefault("console", false);

        for (String command : commandList) {
            command = command.replace("{player}", player.getName());
            command = command.replace("{uuid}", player.getUniqueId().toString());
            command = command.replace("{world}", player.getWorld().getName());
            // The int cast truncates toward zero, so x = -3.7 becomes -3.
            command = command.replace("{x}", String.valueOf((int)player.getLocation().getX()));
            command = command.replace("{y}", String.valueOf((int)player.getLocation().getY()));
            command = command.replace("{z}", String.valueOf((int)player.getLocation().getZ()));
            
            // Console dispatch runs with the console's rights; otherwise the command runs with the
            // player's own permissions.
            if (asConsole) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            } else {
                player.performCommand(command);
            }
        }
        
        // Sent after the loop no matter whether the individual commands succeeded.
        player.sendMessage(plugin.getLanguageManager().colorize("&aExecuted: " + cmdData.get("display-name")));
    }

    public void reload() {
        loadConfig();
    }
}
