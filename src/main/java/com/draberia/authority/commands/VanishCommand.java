/*
 * Toggles vanish for the player who runs it. The "vanished" metadata entry is the only record of
 * the state and is what isVanished reads; enabling hides the sender from each online player
 * lacking r1musauthority.admin.seevanish, and disabling shows the sender to every online player
 * again.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class VanishCommand implements CommandExecutor {

    private final DraberiaAuthority plugin;

    public VanishCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    public static boolean isVanished(Player player) {
        return player.hasMetadata("vanished");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cOnly players can vanish."));
            return true;
        }
        Player player = (Player) sender;

        if (isVanished(player)) {
            player.removeMetadata("vanished", plugin);
            // Unhides for all online players, including permitted viewers who never had the player
            // hidden.
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.showPlayer(plugin, player);
            }
            player.sendMessage(plugin.getLanguageManager().colorize("&aVanish &cdisabled&a. You are now visible."));
        } else {
            player.setMetadata("vanished", new FixedMetadataValue(plugin, true));
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Only players online at this moment are handled; the permission is checked per
                // viewer when the toggle runs.
                if (!p.hasPermission("r1musauthority.admin.seevanish")) {
                    p.hidePlayer(plugin, player);
                }
            }
            player.sendMessage(plugin.getLanguageManager().colorize("&aVanish &aenabled&a. You are now invisible."));
        }
        return true;
    }
}
