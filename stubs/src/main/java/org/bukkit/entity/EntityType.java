// Stand-in for Bukkit's org.bukkit.entity.EntityType, written from the plugin's calls (plus PLAYER, LIGHTNING and COW, a mob that is not hostile).
package org.bukkit.entity;

public enum EntityType {
    PLAYER, LIGHTNING, DROPPED_ITEM, EXPERIENCE_ORB, ARROW, MINECART, BOAT,
    ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, WITCH, BLAZE, GHAST, SLIME, MAGMA_CUBE, WITHER_SKELETON, STRAY, HUSK,
    DROWNED, PHANTOM, PILLAGER, VINDICATOR, EVOKER, VEX, RAVAGER, PIGLIN_BRUTE, HOGLIN, ZOGLIN, WARDEN,
    COW
}
