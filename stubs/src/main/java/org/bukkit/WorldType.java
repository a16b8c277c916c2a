// Stand-in for Bukkit's org.bukkit.WorldType, written from the plugin's calls.
package org.bukkit;

public enum WorldType { NORMAL, FLAT }
