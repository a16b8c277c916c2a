// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder, written from the plugin's calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
