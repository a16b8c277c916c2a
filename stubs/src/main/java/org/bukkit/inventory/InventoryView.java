// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (an abstract class in 1.20, an interface since 1.21).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();
}
