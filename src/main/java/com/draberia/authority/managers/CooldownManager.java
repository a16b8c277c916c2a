/*
 * Stores cooldown expiry times keyed by command name and then by player UUID. setCooldown records
 * an absolute expiry in epoch milliseconds, and the query methods compare it against the current
 * clock, so expired entries read as inactive but stay in the maps until they are removed or
 * cleared.
 */
package com.draberia.authority.managers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CooldownManager {

    private final Map<String, Map<UUID, Long>> cooldowns;

    public CooldownManager() {
        this.cooldowns = new HashMap<>();
    }

    /**
     * Overwrites any earlier expiry; 0 seconds sets the expiry to now, which isOnCooldown already
     * treats as expired.
     */
    public void setCooldown(String command, UUID uuid, int seconds) {
        cooldowns.computeIfAbsent(command, k -> new HashMap<>())
                .put(uuid, System.currentTimeMillis() + (seconds * 1000L));
    }

    public boolean isOnCooldown(String command, UUID uuid) {
        Map<UUID, Long> commandCooldowns = cooldowns.get(command);
        if (commandCooldowns == null) return false;
        
        Long expiry = commandCooldowns.get(uuid);
        if (expiry == null) return false;
        
        return System.currentTimeMillis() < expiry;
    }

    public int getRemainingCooldown(String command, UUID uuid) {
        Map<UUID, Long> commandCooldowns = cooldowns.get(command);
        if (commandCooldowns == null) return 0;
        
        Long expiry = commandCooldowns.get(uuid);
        if (expiry == null) return 0;
        
        long remaining = expiry - System.currentTimeMillis();
        // Rounds up, so 1500 ms remaining reports 2 seconds.
        return remaining > 0 ? (int)Math.ceil(remaining / 1000.0) : 0;
    }

    public void removeCooldown(String command, UUID uuid) {
        Map<UUID, Long> commandCooldowns = cooldowns.get(command);
        if (commandCooldowns != null) {
            commandCooldowns.remove(uuid);
        }
    }

    /**
     * Removes the player from every command but leaves any emptied per-command maps in place.
     */
    public void clearPlayerCooldowns(UUID uuid) {
        for (Map<UUID, Long> commandCooldowns : cooldowns.values()) {
            commandCooldowns.remove(uuid);
        }
    }

    public void clearAll() {
        cooldowns.clear();
    }
}
