// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue, written from the plugin's calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    // As Bukkit: a Boolean is itself, a Number is true when non-zero, a String when "true", anything else when non-null.
    @Override
    public boolean asBoolean() {
        if (value instanceof Boolean b) {
            return b;
        }
        if (value instanceof Number n) {
            return n.intValue() != 0;
        }
        return value instanceof String s ? Boolean.parseBoolean(s) : value != null;
    }

    @Override
    public Plugin getOwningPlugin() {
        return owningPlugin;
    }
}
