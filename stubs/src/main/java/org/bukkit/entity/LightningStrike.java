// Stand-in for Bukkit's org.bukkit.entity.LightningStrike, the result of World.strikeLightning.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
