/*
 * Toggles a freeze on the online player named in the first argument; running it again on that
 * player unfreezes them. The state is kept both in a static UUID set, queried through isFrozen or
 * getFrozenPlayers, and in an "authority_frozen" metadata entry on the player, and both are
 * changed together.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class FreezeCommand implements CommandExecutor {

    /**
     * Static, so every FreezeCommand instance shares it, and it lives only in memory;
     * getFrozenPlayers hands out this set itself, not a copy.
     */
    private static final Set<UUID> frozenPlayers = new HashSet<>();
    private final DraberiaAuthority plugin;

    public FreezeCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    public static Set<UUID> getFrozenPlayers() {
        return frozenPlayers;
    }

    public static boolean isFrozen(Player player) {
        return frozenPlayers.contains(player.getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no argument, false makes Bukkit show the command's usage.
        if (args.length < 1) return false;

        // getPlayer(String) looks only at online players and can match a name prefix, so "Ste" may
        // select Steve.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cPlayer not found: &e" + args[0]));
            return true;
        }

        if (isFrozen(target)) {
            frozenPlayers.remove(target.getUniqueId());
            target.removeMetadata("authority_frozen", plugin);
            sender.sendMessage(plugin.getLanguageManager().colorize("&a✓ &e" + target.getName() + " &7has been &aunfrozen&7."));
            target.sendMessage(plugin.getLanguageManager().colorize("&aYou have been unfrozen!"));
        } else {
            frozenPlayers.add(target.getUniqueId());
            target.setMetadata("authority_frozen", new FixedMetadataValue(plugin, true));
            sender.sendMessage(plugin.getLanguageManager().colorize("&9❄ &e" + target.getName() + " &7has been &cfrozen&7."));
            target.sendMessage(plugin.getLanguageManager().colorize("&cYou have been frozen!"));
        }
        return true;
    }
}
