// Stand-in for Bukkit's org.bukkit.attribute.AttributeInstance, written from the plugin's calls.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
