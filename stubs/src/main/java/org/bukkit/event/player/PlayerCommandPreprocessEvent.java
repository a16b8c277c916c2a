// Stand-in for Bukkit's org.bukkit.event.player.PlayerCommandPreprocessEvent, written from the plugin's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerCancellableEvent {
    /**
     * No setMessage, unlike Bukkit's, so listeners cannot rewrite the command.
     */
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player, false);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
