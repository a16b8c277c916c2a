// Stand-in, not in Bukkit (CraftBukkit's CraftMetaSkull plays this part): the SkullMeta of a PLAYER_HEAD.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public StandInSkullMeta clone() {
        return (StandInSkullMeta) super.clone();
    }
}
