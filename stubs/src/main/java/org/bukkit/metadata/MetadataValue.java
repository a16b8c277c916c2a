// Stand-in for Bukkit's org.bukkit.metadata.MetadataValue, written from the plugin's calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();
}
