// Stand-in for Bukkit's org.bukkit.command.CommandSender (with Permissible's and ServerOperator's calls folded in).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}
