/*
 * Opens GuiManager's main panel for the player who runs the command; console and other non-player
 * senders get a message instead.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AuthorityCommand implements CommandExecutor {

    private final DraberiaAuthority plugin;

    public AuthorityCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cOnly players can open the admin panel."));
            // Returning true stops Bukkit from also printing the usage text after the refusal.
            return true;
        }
        plugin.getGuiManager().openMainPanel((Player) sender);
        return true;
    }
}
