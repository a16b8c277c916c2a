/*
 * Keeps one YAML configuration per player UUID, loaded lazily from a playerdata folder under the
 * plugin data folder, and writes each change straight back to that player's file. Vanish, god mode
 * and nickname reads check an in-memory map first and fall back to the YAML; their setters update
 * both the map and the file. Stats, first join and last seen live only in the YAML. reload saves
 * every loaded configuration, then empties all caches so later reads go back to disk.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataManager {
    
    private final DraberiaAuthority plugin;
    private File folder;
    /**
     * Cache of loaded configurations. Every accessor goes through getPlayerData, so a UUID is
     * added here on its first read even when no file exists yet.
     */
    private final Map<UUID, FileConfiguration> playerData;
    /**
     * Filled only by setVanished, never when reading from the file. An entry here takes precedence
     * over the stored YAML value in isVanished.
     */
    private final Map<UUID, Boolean> vanishedPlayers;
    private final Map<UUID, Boolean> godModePlayers;
    private final Map<UUID, String> nicknames;
    
    public PlayerDataManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.playerData = new HashMap<>();
        this.vanishedPlayers = new HashMap<>();
        this.godModePlayers = new HashMap<>();
        this.nicknames = new HashMap<>();
        
        init();
    }
    
    private void init() {
        // Creates the playerdata directory up front so later saves have somewhere to write.
        folder = new File(plugin.getDataFolder(), "playerdata");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
    
    // Get player data file configuration
    public FileConfiguration getPlayerData(UUID uuid) {
        // Returning the cached instance means every caller edits the same object, and the next
        // save writes all their combined changes.
        if (playerData.containsKey(uuid)) {
            return playerData.get(uuid);
        }
        
        File file = new File(folder, uuid.toString() + ".yml");
        FileConfiguration config;
        
        if (file.exists()) {
            config = YamlConfiguration.loadConfiguration(file);
        } else {
            // A player with no file gets an empty config that is cached but not written until
            // something saves it.
            config = new YamlConfiguration();
        }
        
        playerData.put(uuid, config);
        return config;
    }
    
    // Save player data
    public void savePlayerData(UUID uuid) {
        // Only cached configurations can be saved; a UUID that was never read is skipped silently.
        if (!playerData.containsKey(uuid)) return;
        
        File file = new File(folder, uuid.toString() + ".yml");
        
        try {
            playerData.get(uuid).save(file);
        } catch (IOException e) {
            // Save failures are logged and not thrown, so callers carry on with the in-memory
            // state.
            plugin.getLogger().severe("Failed to save player data for " + uuid + ": " + e.getMessage());
        }
    }
    
    // Unload player data from memory
    public void unloadPlayerData(UUID uuid) {
        // Saving before removal keeps unsaved edits. The vanish, god mode and nickname maps keep
        // their entries.
        savePlayerData(uuid);
        playerData.remove(uuid);
    }
    
    // Vanished players
    public void setVanished(UUID uuid, boolean vanished) {
        // The map is updated first so isVanished can answer without touching the YAML.
        vanishedPlayers.put(uuid, vanished);
        
        FileConfiguration config = getPlayerData(uuid);
        config.set("vanished", vanished);
        savePlayerData(uuid);
    }
    
    public boolean isVanished(UUID uuid) {
        if (vanishedPlayers.containsKey(uuid)) {
            return vanishedPlayers.get(uuid);
        }
        
        // The fallback loads and caches the file if needed; a missing key counts as not vanished.
        return getPlayerData(uuid).getBoolean("vanished", false);
    }
    
    // God mode
    public void setGodMode(UUID uuid, boolean godMode) {
        godModePlayers.put(uuid, godMode);
        
        FileConfiguration config = getPlayerData(uuid);
        config.set("godmode", godMode);
        savePlayerData(uuid);
    }
    
    public boolean isGodMode(UUID uuid) {
        if (godModePlayers.containsKey(uuid)) {
            return godModePlayers.get(uuid);
        }
        
        return getPlayerData(uuid).getBoolean("godmode", false);
    }
    
    // Nicknames
    public void setNickname(UUID uuid, String nickname) {
        nicknames.put(uuid, nickname);
        
        FileConfiguration config = getPlayerData(uuid);
        config.set("nickname", nickname);
        savePlayerData(uuid);
    }
    
    public String getNickname(UUID uuid) {
        if (nicknames.containsKey(uuid)) {
            return nicknames.get(uuid);
        }
        
        // Returns null when no nickname is held in memory or stored in the file.
        return getPlayerData(uuid).getString("nickname", null);
    }
    
    public void removeNickname(UUID uuid) {
        nicknames.remove(uuid);
        
        FileConfiguration config = getPlayerData(uuid);
        // Setting a key to null removes it from the YAML, so getNickname returns null afterwards.
        config.set("nickname", null);
        savePlayerData(uuid);
    }
    
    // Stats
    public void incrementStat(UUID uuid, String stat) {
        FileConfiguration config = getPlayerData(uuid);
        // Stats are stored under "stats.<name>" and start from 0, so the first call writes 1. For
        // example, a stored "kills" value of 4 becomes 5.
        int current = config.getInt("stats." + stat, 0);
        config.set("stats." + stat, current + 1);
        savePlayerData(uuid);
    }
    
    public int getStat(UUID uuid, String stat) {
        return getPlayerData(uuid).getInt("stats." + stat, 0);
    }
    
    // First join and last seen
    public void setFirstJoin(UUID uuid, long timestamp) {
        FileConfiguration config = getPlayerData(uuid);
        // Only the first recorded value is kept; later calls are ignored even if they pass an
        // earlier timestamp.
        if (!config.contains("first-join")) {
            config.set("first-join", timestamp);
            savePlayerData(uuid);
        }
    }
    
    public long getFirstJoin(UUID uuid) {
        // 0 means no first join was ever recorded.
        return getPlayerData(uuid).getLong("first-join", 0);
    }
    
    public void setLastSeen(UUID uuid, long timestamp) {
        FileConfiguration config = getPlayerData(uuid);
        config.set("last-seen", timestamp);
        savePlayerData(uuid);
    }
    
    public long getLastSeen(UUID uuid) {
        return getPlayerData(uuid).getLong("last-seen", 0);
    }
    
    // Save all data
    public void saveAll() {
        for (UUID uuid : playerData.keySet()) {
            savePlayerData(uuid);
        }
    }
    
    // Clear cache
    public void reload() {
        // Saving before clearing keeps pending edits. Because the setters already persisted their
        // flags, reads after the clear return the same values from the YAML.
        saveAll();
        playerData.clear();
        vanishedPlayers.clear();
        godModePlayers.clear();
        nicknames.clear();
    }
}
