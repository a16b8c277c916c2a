// Stand-in for Bukkit's org.bukkit.OfflinePlayer, written from the plugin's calls.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    Player getPlayer();

    boolean isWhitelisted();

    void setWhitelisted(boolean value);
}
