/*
 * Exposes a player's moderation and status state to PlaceholderAPI under the identifier
 * "r1musauthority", reading live values from the player, the economy hook and the punishment
 * manager on each request. Nothing is registered until setup() finds PlaceholderAPI loaded. After
 * that, placeholder text is resolved through onPlaceholderRequest.
 */
package com.draberia.authority.hooks;

import com.draberia.authority.DraberiaAuthority;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceholderHook extends PlaceholderExpansion {
    
    private final DraberiaAuthority plugin;
    /**
     * Stays false unless setup() has registered the expansion, so isEnabled() tells callers
     * whether placeholders are live.
     */
    private boolean enabled;
    
    public PlaceholderHook(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.enabled = false;
    }
    
    /**
     * Returns false and leaves the expansion unregistered when no plugin named PlaceholderAPI is
     * loaded. register() has to run before enabled is set, so isEnabled() is only true once
     * registration has been attempted.
     */
    public boolean setup() {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            plugin.getLogger().warning("PlaceholderAPI not found! Placeholders will be disabled.");
            return false;
        }
        
        this.register();
        this.enabled = true;
        plugin.getLogger().info("Hooked into PlaceholderAPI!");
        return true;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public @NotNull String getIdentifier() {
        return "r1musauthority";
    }
    
    @Override
    public @NotNull String getAuthor() {
        // The author list is rendered with List.toString, so two authors come out as "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }
    
    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    @Override
    public boolean persist() {
        // True asks PlaceholderAPI to keep this expansion registered when PlaceholderAPI itself
        // reloads.
        return true;
    }
    
    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        if (player == null) {
            return "";
        }
        
        // %r1musauthority_vanished%
        if (params.equalsIgnoreCase("vanished")) {
            return player.hasMetadata("vanished") ? "true" : "false";
        }
        
        // %r1musauthority_frozen%
        if (params.equalsIgnoreCase("frozen")) {
            return player.hasMetadata("authority_frozen") ? "true" : "false";
        }
        
        // %r1musauthority_godmode%
        if (params.equalsIgnoreCase("godmode")) {
            return player.isInvulnerable() ? "true" : "false";
        }
        
        // %r1musauthority_flying%
        if (params.equalsIgnoreCase("flying")) {
            return player.isFlying() ? "true" : "false";
        }
        
        // %r1musauthority_gamemode%
        if (params.equalsIgnoreCase("gamemode")) {
            // The enum constant is lower-cased, so SURVIVAL becomes "survival".
            return player.getGameMode().name().toLowerCase();
        }
        
        // %r1musauthority_ping%
        if (params.equalsIgnoreCase("ping")) {
            return String.valueOf(player.getPing());
        }
        
        // %r1musauthority_health%
        if (params.equalsIgnoreCase("health")) {
            // Rounds to one decimal in the default locale, so a health of 19.96 renders as "20.0".
            return String.format("%.1f", player.getHealth());
        }
        
        // %r1musauthority_food%
        if (params.equalsIgnoreCase("food")) {
            return String.valueOf(player.getFoodLevel());
        }
        
        // %r1musauthority_level%
        if (params.equalsIgnoreCase("level")) {
            return String.valueOf(player.getLevel());
        }
        
        // %r1musauthority_world%
        if (params.equalsIgnoreCase("world")) {
            return player.getWorld().getName();
        }
        
        // %r1musauthority_balance%
        if (params.equalsIgnoreCase("balance")) {
            // Without an enabled economy hook, "N/A" is returned instead of calling into the
            // economy.
            if (plugin.getEconomyHook().isEnabled()) {
                return plugin.getEconomyHook().format(plugin.getEconomyHook().getBalance(player));
            }
            return "N/A";
        }
        
        // %r1musauthority_warnings%
        if (params.equalsIgnoreCase("warnings")) {
            return String.valueOf(plugin.getPunishmentManager().getWarningCount(player.getUniqueId()));
        }
        
        return null;
    }
}
