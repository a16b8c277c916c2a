// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender, written from the plugin's calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
