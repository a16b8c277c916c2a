// Stand-in for Bukkit's org.bukkit.block.Block, written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
}
