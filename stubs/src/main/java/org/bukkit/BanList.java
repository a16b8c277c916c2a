// Stand-in for Bukkit's org.bukkit.BanList (not generic here), written from the plugin's calls.
package org.bukkit;

import java.util.Date;

public interface BanList {
    enum Type { NAME, IP }

    BanEntry addBan(String target, String reason, Date expires, String source);

    boolean isBanned(String target);
}
