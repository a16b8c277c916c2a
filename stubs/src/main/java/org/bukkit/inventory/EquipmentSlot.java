// Stand-in for Bukkit's org.bukkit.inventory.EquipmentSlot, written from the plugin's calls (the two hands only).
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
