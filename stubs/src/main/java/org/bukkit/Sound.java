// Stand-in for Bukkit's org.bukkit.Sound, written from the plugin's calls.
package org.bukkit;

public enum Sound { UI_BUTTON_CLICK }
