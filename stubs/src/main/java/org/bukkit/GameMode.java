// Stand-in for Bukkit's org.bukkit.GameMode, written from the plugin's calls.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
