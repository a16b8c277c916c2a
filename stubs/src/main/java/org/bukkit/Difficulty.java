// Stand-in for Bukkit's org.bukkit.Difficulty, written from the plugin's calls.
package org.bukkit;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
