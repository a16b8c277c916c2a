// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory, written from the plugin's calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    ItemStack getItemInMainHand();
}
