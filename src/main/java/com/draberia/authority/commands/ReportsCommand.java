/*
 * Opens GuiManager's reports screen for the player who runs the command, ignoring any arguments;
 * non-player senders get a refusal message.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportsCommand implements CommandExecutor {

    private final DraberiaAuthority plugin;

    public ReportsCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cOnly players can open the reports screen."));
            // Returns true so only this message is shown, not the command's usage.
            return true;
        }
        plugin.getGuiManager().openReportsGui((Player) sender);
        return true;
    }
}
