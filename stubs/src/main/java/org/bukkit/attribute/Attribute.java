// Stand-in for Bukkit's org.bukkit.attribute.Attribute, written from the plugin's calls.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
