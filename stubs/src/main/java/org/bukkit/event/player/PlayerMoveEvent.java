// Stand-in for Bukkit's org.bukkit.event.player.PlayerMoveEvent, written from the plugin's calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerCancellableEvent {
    private final Location from;
    private Location to;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player, false);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public void setTo(Location to) {
        // Accepts null; Bukkit's setTo throws on a null location or one without a world.
        this.to = to;
    }
}
