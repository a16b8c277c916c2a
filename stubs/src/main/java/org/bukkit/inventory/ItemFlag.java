// Stand-in for Bukkit's org.bukkit.inventory.ItemFlag, written from the plugin's calls.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ATTRIBUTES }
