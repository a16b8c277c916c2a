/*
 * Keeps warnings and mutes per player in memory, mirrored into punishments.yml in the data folder.
 * loadConfig rebuilds both maps from the file and skips mutes whose expiry has passed. save writes
 * the maps back into the same config object and persists it. warn appends a warning, messages the
 * player, saves, and may then kick or ban based on thresholds in the main config. A mute expiry is
 * epoch milliseconds, with -1 marking a permanent mute, and isMuted drops expired mutes when they
 * are queried.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PunishmentManager {
    
    private final DraberiaAuthority plugin;
    private File file;
    private FileConfiguration config;
    /**
     * Each player's list keeps file order after a load and append order after warn.
     */
    private final Map<UUID, List<Warning>> warnings;
    private final Map<UUID, Long> mutes;
    
    public PunishmentManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.warnings = new HashMap<>();
        this.mutes = new HashMap<>();
        loadConfig();
    }
    
    public void loadConfig() {
        file = new File(plugin.getDataFolder(), "punishments.yml");
        if (!file.exists()) {
            // When no file exists, the default bundled with the plugin is copied out. Passing
            // false means an existing file is never overwritten.
            plugin.saveResource("punishments.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
        
        // Load warnings
        warnings.clear();
        if (config.contains("warnings")) {
            // Every key under warnings must be a UUID string; UUID.fromString throws on a
            // malformed key, which aborts the load.
            for (String uuidStr : config.getConfigurationSection("warnings").getKeys(false)) {
                UUID uuid = UUID.fromString(uuidStr);
                List<Warning> playerWarnings = new ArrayList<>();
                
                // Warning keys are the indices that save writes: 0, 1, 2 and so on.
                for (String warnId : config.getConfigurationSection("warnings." + uuidStr).getKeys(false)) {
                    String reason = config.getString("warnings." + uuidStr + "." + warnId + ".reason");
                    String issuer = config.getString("warnings." + uuidStr + "." + warnId + ".issuer");
                    long timestamp = config.getLong("warnings." + uuidStr + "." + warnId + ".timestamp");
                    
                    playerWarnings.add(new Warning(reason, issuer, timestamp));
                }
                
                warnings.put(uuid, playerWarnings);
            }
        }
        
        // Load mutes
        mutes.clear();
        if (config.contains("mutes")) {
            for (String uuidStr : config.getConfigurationSection("mutes").getKeys(false)) {
                UUID uuid = UUID.fromString(uuidStr);
                long expiry = config.getLong("mutes." + uuidStr);
                
                // Skip expired mutes
                if (expiry > System.currentTimeMillis() || expiry == -1) {
                    mutes.put(uuid, expiry);
                }
            }
        }
    }
    
    public void save() {
        try {
            // Save warnings
            for (Map.Entry<UUID, List<Warning>> entry : warnings.entrySet()) {
                // Warnings are written by index into the existing config. save never deletes keys,
                // so clearWarnings and unmute null their own sections before saving.
                int i = 0;
                for (Warning warning : entry.getValue()) {
                    String path = "warnings." + entry.getKey().toString() + "." + i;
                    config.set(path + ".reason", warning.reason);
                    config.set(path + ".issuer", warning.issuer);
                    config.set(path + ".timestamp", warning.timestamp);
                    i++;
                }
            }
            
            // Save mutes
            for (Map.Entry<UUID, Long> entry : mutes.entrySet()) {
                config.set("mutes." + entry.getKey().toString(), entry.getValue());
            }
            
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save punishments.yml: " + e.getMessage());
        }
    }
    
    // Warning methods
    public void warn(Player target, Player issuer, String reason) {
        UUID uuid = target.getUniqueId();
        
        // computeIfAbsent returns the stored list, so the add below is visible in the map. The
        // list is created on a player's first warning.
        List<Warning> playerWarnings = warnings.computeIfAbsent(uuid, k -> new ArrayList<>());
        playerWarnings.add(new Warning(reason, issuer.getName(), System.currentTimeMillis()));
        
        // Notify player
        target.sendMessage(plugin.getLanguageManager().colorize("&c&l⚠ WARNING ⚠"));
        target.sendMessage(plugin.getLanguageManager().colorize("&7You have been warned by &e" + issuer.getName()));
        target.sendMessage(plugin.getLanguageManager().colorize("&7Reason: &f" + reason));
        target.sendMessage(plugin.getLanguageManager().colorize("&7Total warnings: &c" + playerWarnings.size()));
        
        // The warning is persisted before the threshold check, which may kick the player.
        save();
        
        // Check for auto-kick/ban based on warning count
        checkWarningThreshold(target, playerWarnings.size());
    }
    
    private void checkWarningThreshold(Player target, int warningCount) {
        // Thresholds come from the main config and default to 3 and 5. A value of zero or less
        // disables that action.
        int kickThreshold = plugin.getConfig().getInt("punishments.warnings.kick-threshold", 3);
        int banThreshold = plugin.getConfig().getInt("punishments.warnings.ban-threshold", 5);
        
        // The ban is checked first, so only the ban applies when both thresholds are reached. With
        // the defaults, counts 3 and 4 kick and a count of 5 bans. The ban is by name with a null
        // expiry, which Bukkit treats as permanent.
        if (banThreshold > 0 && warningCount >= banThreshold) {
            String banReason = "Exceeded warning limit (" + warningCount + "/" + banThreshold + ")";
            Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), banReason, null, "AutoMod");
            target.kickPlayer(plugin.getLanguageManager().colorize("&cYou have been banned!\n&7" + banReason));
        } else if (kickThreshold > 0 && warningCount >= kickThreshold) {
            target.kickPlayer(plugin.getLanguageManager().colorize("&cYou have been kicked!\n&7Too many warnings (" + warningCount + "/" + kickThreshold + ")"));
        }
    }
    
    public List<Warning> getWarnings(UUID uuid) {
        // When a player has no warnings, a fresh empty list is returned but not stored, so adding
        // to it changes nothing. For a player who has warnings, the returned list is the live
        // stored one.
        return warnings.getOrDefault(uuid, new ArrayList<>());
    }
    
    public int getWarningCount(UUID uuid) {
        return warnings.getOrDefault(uuid, new ArrayList<>()).size();
    }
    
    public void clearWarnings(UUID uuid) {
        warnings.remove(uuid);
        config.set("warnings." + uuid.toString(), null);
        save();
    }
    
    // Mute methods
    public void mute(Player target, CommandSender issuer, long duration, String reason) {
        // A duration of -1 is permanent. Any other duration is relative milliseconds added to now;
        // for example, 600000 gives an expiry ten minutes ahead.
        long expiry = (duration == -1) ? -1 : System.currentTimeMillis() + duration;
        mutes.put(target.getUniqueId(), expiry);
        
        String durationStr = (duration == -1) ? "Permanent" : formatDuration(duration);
        
        target.sendMessage(plugin.getLanguageManager().colorize("&c&l🔇 MUTED 🔇"));
        target.sendMessage(plugin.getLanguageManager().colorize("&7You have been muted by &e" + issuer.getName()));
        target.sendMessage(plugin.getLanguageManager().colorize("&7Reason: &f" + reason));
        target.sendMessage(plugin.getLanguageManager().colorize("&7Duration: &f" + durationStr));
        
        save();
    }
    
    public void unmute(UUID uuid) {
        mutes.remove(uuid);
        // The config key is removed explicitly because save only writes entries that are still in
        // the map.
        config.set("mutes." + uuid.toString(), null);
        save();
    }
    
    public boolean isMuted(UUID uuid) {
        if (!mutes.containsKey(uuid)) return false;
        
        long expiry = mutes.get(uuid);
        if (expiry == -1) return true; // Permanent
        
        // An expired mute is removed and persisted the first time it is checked after expiry.
        if (System.currentTimeMillis() > expiry) {
            unmute(uuid); // Auto-expire
            return false;
        }
        
        return true;
    }
    
    public long getMuteExpiry(UUID uuid) {
        // Returns 0 when the player is not muted and -1 for a permanent mute.
        return mutes.getOrDefault(uuid, 0L);
    }
    
    /**
     * Truncates to whole units and shows the two largest units. For example, 90061000 ms gives
     * 90061 s, 1501 min, 25 h and 1 d, so the result is "1d 1h". Anything under one second gives
     * "0s".
     */
    public String formatDuration(long millis) {
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        if (days > 0) return days + "d " + (hours % 24) + "h";
        if (hours > 0) return hours + "h " + (minutes % 60) + "m";
        if (minutes > 0) return minutes + "m " + (seconds % 60) + "s";
        return seconds + "s";
    }
    
    public String formatTimestamp(long timestamp) {
        // A new formatter is built on each call and uses the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timestamp));
    }
    
    public void reload() {
        loadConfig();
    }
    
    // Warning class
    public static class Warning {
        public final String reason;
        public final String issuer;
        public final long timestamp;
        
        public Warning(String reason, String issuer, long timestamp) {
            this.reason = reason;
            this.issuer = issuer;
            this.timestamp = timestamp;
        }
    }
}
