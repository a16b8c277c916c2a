/*
 * Opens GuiManager's staff panel for the calling player and ignores arguments; a console or other
 * non-player sender is answered with a message.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffCommand implements CommandExecutor {

    private final DraberiaAuthority plugin;

    public StaffCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cOnly players can open the staff panel."));
            return true;
        }
        // The cast relies on the instanceof check above.
        plugin.getGuiManager().openStaffPanel((Player) sender);
        return true;
    }
}
