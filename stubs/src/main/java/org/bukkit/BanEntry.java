// Stand-in for Bukkit's org.bukkit.BanEntry (not generic here), the result of BanList.addBan.
package org.bukkit;

import java.util.Date;

public interface BanEntry {
    String getTarget();

    String getReason();

    Date getExpiration();

    String getSource();
}
