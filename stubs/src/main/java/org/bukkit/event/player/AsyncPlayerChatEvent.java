// Stand-in for Bukkit's org.bukkit.event.player.AsyncPlayerChatEvent, written from the plugin's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Message and format are fixed here and there is no recipient set, whereas Bukkit's event lets
 * listeners change all three.
 */
public class AsyncPlayerChatEvent extends PlayerCancellableEvent {
    private final String message;
    private final String format = "<%1$s> %2$s";

    public AsyncPlayerChatEvent(boolean async, Player who, String message) {
        super(who, async);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getFormat() {
        return format;
    }
}
