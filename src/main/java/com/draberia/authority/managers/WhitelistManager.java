/*
 * Wraps the server's built-in whitelist through the Bukkit API and keeps no state of its own.
 * Players are looked up by name with getOfflinePlayer. The add and remove methods return false
 * when nothing changed, so callers can tell a duplicate add or an absent entry from a real change.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class WhitelistManager {
    private final DraberiaAuthority plugin;
    
    public WhitelistManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }
    
    public boolean isWhitelistEnabled() {
        return Bukkit.hasWhitelist();
    }
    
    public boolean toggleWhitelist() {
        // Reads the current flag and sets its opposite, returning the state now in effect.
        boolean newState = !Bukkit.hasWhitelist();
        Bukkit.setWhitelist(newState);
        return newState;
    }
    
    public void enableWhitelist() {
        Bukkit.setWhitelist(true);
    }
    
    public void disableWhitelist() {
        Bukkit.setWhitelist(false);
    }
    
    public boolean addToWhitelist(String playerName) {
        // Lookup by name yields a player object even for a name the server has never seen, so any
        // name can be whitelisted.
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        if (player.isWhitelisted()) {
            return false; // Already whitelisted
        }
        player.setWhitelisted(true);
        return true;
    }
    
    public boolean removeFromWhitelist(String playerName) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        if (!player.isWhitelisted()) {
            return false; // Not whitelisted
        }
        player.setWhitelisted(false);
        return true;
    }
    
    public boolean isWhitelisted(String playerName) {
        OfflinePlayer player = Bukkit.getOfflinePlayer(playerName);
        return player.isWhitelisted();
    }
    
    public List<OfflinePlayer> getWhitelistedPlayers() {
        return new ArrayList<>(Bukkit.getWhitelistedPlayers());
    }
    
    /**
     * Entries with no known name are skipped, and the rest are sorted in natural String order,
     * which is case-sensitive.
     */
    public List<String> getWhitelistedNames() {
        List<String> names = new ArrayList<>();
        for (OfflinePlayer player : Bukkit.getWhitelistedPlayers()) {
            if (player.getName() != null) {
                names.add(player.getName());
            }
        }
        Collections.sort(names);
        return names;
    }
    
    public int getWhitelistCount() {
        return Bukkit.getWhitelistedPlayers().size();
    }
    
    /**
     * Counts each entry it un-whitelists, so an empty whitelist returns zero.
     */
    public int clearWhitelist() {
        int count = 0;
        for (OfflinePlayer player : Bukkit.getWhitelistedPlayers()) {
            player.setWhitelisted(false);
            count++;
        }
        return count;
    }
    
    public void reloadWhitelist() {
        // Rereads the whitelist from the server's stored file.
        Bukkit.reloadWhitelist();
    }
}
