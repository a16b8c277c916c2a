/*
 * Puts a player into a staff mode and later restores them. Enabling saves their inventory, armour,
 * game mode, flight, location, experience, health and food into a StaffData record keyed by UUID.
 * It then swaps in a nine-slot toolbar of marked items, switches to creative flight and hides the
 * player from anyone without the authority.staff permission. Clicks on those tools arrive through
 * handleStaffItemUse, which picks an action from the item's display name. Disabling, whether
 * through the toggle, the exit item or handleQuit, writes the saved state back, clears the vanish
 * and build metadata and shows the player to everyone again.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;
import com.draberia.authority.commands.FreezeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class StaffModeManager {
    
    private final DraberiaAuthority plugin;
    /**
     * Saved pre-staff state per player UUID; an entry exists only between enableStaffMode and a
     * restoring disableStaffMode.
     */
    private final Map<UUID, StaffData> staffDataMap;
    /**
     * UUIDs currently in staff mode; isInStaffMode reads only this set, so it alone decides
     * whether a player counts as in the mode.
     */
    private final Set<UUID> staffModeActive;
    
    public StaffModeManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.staffDataMap = new HashMap<>();
        this.staffModeActive = new HashSet<>();
    }
    
    /**
     * Returns the new state: true when this call turned staff mode on, false when it turned it
     * off.
     */
    public boolean toggleStaffMode(Player player) {
        if (isInStaffMode(player)) {
            disableStaffMode(player);
            return false;
        } else {
            enableStaffMode(player);
            return true;
        }
    }
    
    public void enableStaffMode(Player player) {
        // Returning early stops a second call from overwriting the saved snapshot with the staff
        // toolbar.
        if (isInStaffMode(player)) return;
        
        // Store player data
        StaffData data = new StaffData();
        // The snapshot must be taken before the inventory is cleared below, otherwise the restore
        // would hand back the staff items instead of the player's own.
        data.inventory = player.getInventory().getContents().clone();
        data.armor = player.getInventory().getArmorContents().clone();
        data.gameMode = player.getGameMode();
        data.isFlying = player.isFlying();
        data.allowFlight = player.getAllowFlight();
        // This is where disableStaffMode teleports the player back to on exit.
        data.location = player.getLocation();
        data.exp = player.getExp();
        data.level = player.getLevel();
        data.health = player.getHealth();
        data.food = player.getFoodLevel();
        
        // Both collections are filled together; disableStaffMode needs the map entry to restore
        // anything.
        staffDataMap.put(player.getUniqueId(), data);
        staffModeActive.add(player.getUniqueId());
        
        // Clear inventory and give staff items
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        
        // Fills hotbar slots 0 through 8; handleStaffItemUse later recognises these items by their
        // display names.
        giveStaffItems(player);
        
        // Set player states
        player.setGameMode(GameMode.CREATIVE);
        player.setAllowFlight(true);
        player.setFlying(true);
        // Health and food are topped up only for the duration of staff mode; the saved values come
        // back on exit.
        player.setHealth(20.0);
        player.setFoodLevel(20);
        
        // Hide from non-staff players
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Players holding authority.staff keep seeing the staff member, and the player's own
            // entry is skipped.
            if (!online.hasPermission("authority.staff") && !online.equals(player)) {
                online.hidePlayer(plugin, player);
            }
        }
        
        // Send message
        String msg = plugin.getLanguageManager().getMessage("staff.mode-enabled");
        player.sendMessage(msg);
    }
    
    public void disableStaffMode(Player player) {
        if (!isInStaffMode(player)) return;
        
        // If no saved entry exists, the restore is skipped, but the player is still taken out of
        // the mode and made visible below.
        StaffData data = staffDataMap.get(player.getUniqueId());
        if (data != null) {
            // Restore inventory
            player.getInventory().clear();
            // Clearing first and then writing the saved arrays returns every slot, empty ones
            // included, to its state before staff mode.
            player.getInventory().setContents(data.inventory);
            player.getInventory().setArmorContents(data.armor);
            
            // Restore states
            player.teleport(data.location);
            player.setGameMode(data.gameMode);
            player.setAllowFlight(data.allowFlight);
            player.setFlying(data.isFlying);
            player.setExp(data.exp);
            player.setLevel(data.level);
            
            // Clamp restored health to the player's max health
            try {
                // Setting health above the player's maximum makes setHealth throw. For example, if
                // max health fell from 40 to 20 while in staff mode, a saved 35 is restored as 20.
                double maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
                player.setHealth(Math.min(data.health, maxHealth));
            } catch (Exception e) {
                // Reached if the attribute lookup yields null or the first setHealth call throws.
                player.setHealth(Math.min(data.health, 20.0)); // Fallback to standard max health
            }
            
            player.setFoodLevel(data.food);
            
            staffDataMap.remove(player.getUniqueId());
        }
        
        staffModeActive.remove(player.getUniqueId());
        
        // Show to all players again
        player.removeMetadata("vanished", plugin);
        // Vanish and build flags set by the toolbar are dropped so they do not outlast staff mode.
        player.removeMetadata("staff_build", plugin);
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Every online player is shown this player again, undoing both the enable-time hiding
            // and any toggleVanish hiding.
            online.showPlayer(plugin, player);
        }
        
        // Send message
        String msg = plugin.getLanguageManager().getMessage("staff.mode-disabled");
        player.sendMessage(msg);
    }
    
    /**
     * Slot numbers matter: toggleWorldEdit rewrites the lore of whatever item sits in slot 6.
     */
    private void giveStaffItems(Player player) {
        // Slot 0: Compass (Random TP)
        ItemStack compass = createStaffItem(Material.COMPASS, "&b&lRandom Teleport", 
            Arrays.asList("&7Click to teleport to a random player", "", "&e▸ Right-click to use"));
        player.getInventory().setItem(0, compass);
        
        // Slot 1: Packed Ice (Freeze)
        ItemStack ice = createStaffItem(Material.PACKED_ICE, "&9&lFreeze Stick", 
            Arrays.asList("&7Click a player to freeze/unfreeze them", "", "&e▸ Right-click player"));
        player.getInventory().setItem(1, ice);
        
        // Slot 2: Book (Inspect)
        ItemStack book = createStaffItem(Material.BOOK, "&e&lInspect Tool", 
            Arrays.asList("&7Click a player to view their inventory", "", "&e▸ Right-click player"));
        player.getInventory().setItem(2, book);
        
        // Slot 3: Blaze Rod (Vanish)
        ItemStack blazeRod = createStaffItem(Material.BLAZE_ROD, "&6&lVanish Toggle", 
            Arrays.asList("&7Click to toggle vanish mode", "", "&e▸ Right-click to use"));
        player.getInventory().setItem(3, blazeRod);
        
        // Slot 4: Ender Eye (Phase)
        ItemStack eye = createStaffItem(Material.ENDER_EYE, "&5&lPhase Tool", 
            Arrays.asList("&7Click to phase through walls", "", "&e▸ Right-click to teleport forward"));
        player.getInventory().setItem(4, eye);
        
        // Slot 5: Paper (List)
        ItemStack paper = createStaffItem(Material.PAPER, "&f&lOnline Players", 
            Arrays.asList("&7Click to see online players list", "", "&e▸ Right-click to use"));
        player.getInventory().setItem(5, paper);
        
        // Slot 6: TNT (World Edit Mode)
        ItemStack tnt = createStaffItem(Material.TNT, "&c&lWorld Editor", 
            Arrays.asList("&7Toggle build/break mode", "&7Currently: &cDisabled", "", "&e▸ Right-click to toggle"));
        player.getInventory().setItem(6, tnt);
        
        // Slot 7: Chest (Admin Panel)
        ItemStack chest = createStaffItem(Material.CHEST, "&6&lAdmin Panel", 
            Arrays.asList("&7Open the full admin panel", "", "&e▸ Right-click to open"));
        player.getInventory().setItem(7, chest);
        
        // Slot 8: Red Dye (Exit)
        ItemStack exit = createStaffItem(Material.RED_DYE, "&c&lExit Staff Mode", 
            Arrays.asList("&7Click to exit staff mode", "&7Your inventory will be restored", "", "&e▸ Right-click to exit"));
        player.getInventory().setItem(8, exit);
    }
    
    /**
     * Translates & colour codes in the name and each lore line. The unbreaking enchantment, hidden
     * by HIDE_ENCHANTS, gives the item a glint without an enchantment line. The true flag allows
     * the level regardless of the item type's normal limits.
     */
    private ItemStack createStaffItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colorize(name));
        
        List<String> coloredLore = new ArrayList<>();
        for (String line : lore) {
            coloredLore.add(colorize(line));
        }
        meta.setLore(coloredLore);
        
        // Add enchantment glow
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Returns true whenever the item's name matched a staff tool, even if the action only sent a
     * hint. Returns false when the player is not in staff mode or the name matches no tool. The
     * target may be null for clicks not aimed at a player, and tools are told apart by substring
     * matches on the coloured display name.
     */
    public boolean handleStaffItemUse(Player player, ItemStack item, Player target) {
        if (!isInStaffMode(player)) return false;
        if (item == null || !item.hasItemMeta()) return false;
        
        ItemMeta meta = item.getItemMeta();
        String displayName = meta.getDisplayName();
        if (displayName == null) return false;
        
        // Check which item was used
        if (displayName.contains("Random Teleport")) {
            randomTeleport(player);
            return true;
        } else if (displayName.contains("Freeze Stick")) {
            // A reference comparison; a null target or the staff member themself gets a usage hint
            // instead of a freeze.
            if (target != null && target != player) {
                toggleFreeze(player, target);
            } else {
                player.sendMessage(colorize("&cRight-click on a player to freeze them!"));
            }
            return true;
        } else if (displayName.contains("Inspect Tool")) {
            if (target != null && target != player) {
                player.openInventory(target.getInventory());
                player.sendMessage(colorize("&aOpening &e" + target.getName() + "&a's inventory."));
            } else {
                player.sendMessage(colorize("&cRight-click on a player to inspect!"));
            }
            return true;
        } else if (displayName.contains("Vanish Toggle")) {
            toggleVanish(player);
            return true;
        } else if (displayName.contains("Phase Tool")) {
            phaseThroughWall(player);
            return true;
        } else if (displayName.contains("Online Players")) {
            showOnlinePlayers(player);
            return true;
        } else if (displayName.contains("World Editor")) {
            toggleWorldEdit(player);
            return true;
        } else if (displayName.contains("Admin Panel")) {
            plugin.getGuiManager().openMainPanel(player);
            return true;
        } else if (displayName.contains("Exit Staff Mode")) {
            // Ends staff mode and restores the saved state through the same path as the toggle.
            disableStaffMode(player);
            return true;
        }
        
        return false;
    }
    
    /**
     * Candidates are online players other than the caller who lack authority.staff. For example,
     * with three candidates nextInt(3) yields 0, 1 or 2, picking one at random.
     */
    private void randomTeleport(Player player) {
        List<Player> players = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(player) && !online.hasPermission("authority.staff")) {
                players.add(online);
            }
        }
        
        if (players.isEmpty()) {
            player.sendMessage(colorize("&cNo players available to teleport to!"));
            return;
        }
        
        Player target = players.get(new Random().nextInt(players.size()));
        player.teleport(target.getLocation());
        player.sendMessage(colorize("&aTeleported to &e" + target.getName()));
    }
    
    private void toggleFreeze(Player staff, Player target) {
        // Freeze state lives in FreezeCommand's shared UUID set and is mirrored in
        // authority_frozen metadata; both are flipped together so the two stay in step.
        boolean wasFrozen = FreezeCommand.isFrozen(target);
        
        if (wasFrozen) {
            // Unfreeze
            FreezeCommand.getFrozenPlayers().remove(target.getUniqueId());
            target.removeMetadata("authority_frozen", plugin);
        } else {
            // Freeze
            FreezeCommand.getFrozenPlayers().add(target.getUniqueId());
            target.setMetadata("authority_frozen", new FixedMetadataValue(plugin, true));
        }
        
        boolean frozen = !wasFrozen;
        
        if (frozen) {
            staff.sendMessage(colorize("&9❄ &e" + target.getName() + " &7has been &cfrozen&7."));
            target.sendMessage(colorize("&9❄ &cYou have been frozen by a staff member!"));
        } else {
            staff.sendMessage(colorize("&a✓ &e" + target.getName() + " &7has been &aunfrozen&7."));
            target.sendMessage(colorize("&a✓ &aYou have been unfrozen!"));
        }
    }
    
    private void toggleVanish(Player player) {
        // Simple vanish implementation
        boolean isVanished = player.hasMetadata("vanished");
        
        if (isVanished) {
            player.removeMetadata("vanished", plugin);
            for (Player online : Bukkit.getOnlinePlayers()) {
                online.showPlayer(plugin, player);
            }
            player.sendMessage(colorize("&aVanish &cdisabled&a. You are now visible."));
        } else {
            player.setMetadata("vanished", new FixedMetadataValue(plugin, true));
            for (Player online : Bukkit.getOnlinePlayers()) {
                // Staff-permission holders keep seeing the vanished player.
                if (!online.hasPermission("authority.staff")) {
                    online.hidePlayer(plugin, player);
                }
            }
            player.sendMessage(colorize("&aVanish &aenabled&a. You are now invisible."));
        }
    }
    
    private void phaseThroughWall(Player player) {
        // Location.add changes loc in place and returns it, so loc and target are the same object.
        Location loc = player.getLocation();
        // getDirection is a unit vector that includes pitch, so the jump is 3 blocks along the
        // line of sight: level sight keeps the height, while looking up or down changes it.
        Vector direction = loc.getDirection().multiply(3);
        Location target = loc.add(direction);
        
        // Move up until the block at the target is air
        target.setY(target.getY() + 0.5);
        // Climbs one block at a time from half a block above the landing spot, stopping at the
        // first air block or once Y reaches 256. For example, a solid block at y 64 with air at 65
        // gives 64.5, then 65.5.
        while (!target.getBlock().getType().isAir() && target.getY() < 256) {
            target.setY(target.getY() + 1);
        }
        
        player.teleport(target);
        player.sendMessage(colorize("&dPhased through wall!"));
    }
    
    private void showOnlinePlayers(Player player) {
        player.sendMessage(colorize("&8&m━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        // The count covers every online player, including staff and vanished ones.
        player.sendMessage(colorize("&6&lOnline Players &7(&e" + Bukkit.getOnlinePlayers().size() + "&7)"));
        player.sendMessage(colorize("&8&m━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
        
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Tags are appended in a fixed order (staff mode, vanished, frozen), so a player can
            // carry several.
            String status = "";
            if (isInStaffMode(online)) status += "&9[STAFF] ";
            if (online.hasMetadata("vanished")) status += "&7[V] ";
            if (FreezeCommand.isFrozen(online)) status += "&b[F] ";
            
            player.sendMessage(colorize(" &7• &f" + online.getName() + " " + status));
        }
        
        player.sendMessage(colorize("&8&m━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"));
    }
    
    private void toggleWorldEdit(Player player) {
        // The staff_build metadata is the only record of this mode, and disableStaffMode clears
        // it.
        boolean canBuild = player.hasMetadata("staff_build");
        
        if (canBuild) {
            player.removeMetadata("staff_build", plugin);
            player.sendMessage(colorize("&cWorld Edit mode disabled. &7You cannot build/break."));
            // Update lore to show disabled state
            ItemStack item = player.getInventory().getItem(6);
            if (item != null && item.hasItemMeta()) {
                ItemMeta meta = item.getItemMeta();
                // The lore is rebuilt in full with the same layout giveStaffItems uses, changing
                // only the Currently line.
                meta.setLore(Arrays.asList(
                    colorize("&7Toggle build/break mode"),
                    colorize("&7Currently: &cDisabled"),
                    "",
                    colorize("&e▸ Right-click to toggle")
                ));
                item.setItemMeta(meta);
            }
        } else {
            player.setMetadata("staff_build", new FixedMetadataValue(plugin, true));
            player.sendMessage(colorize("&aWorld Edit mode enabled. &7You can now build/break."));
            // Update lore to show enabled state
            ItemStack item = player.getInventory().getItem(6);
            if (item != null && item.hasItemMeta()) {
                ItemMeta meta = item.getItemMeta();
                meta.setLore(Arrays.asList(
                    colorize("&7Toggle build/break mode"),
                    colorize("&7Currently: &aEnabled"),
                    "",
                    colorize("&e▸ Right-click to toggle")
                ));
                item.setItemMeta(meta);
            }
        }
    }
    
    /**
     * Membership of the UUID set, not the saved-data map, decides the answer.
     */
    public boolean isInStaffMode(Player player) {
        return staffModeActive.contains(player.getUniqueId());
    }
    
    public Set<UUID> getStaffModeActive() {
        // A read-only view that still reflects later additions and removals.
        return Collections.unmodifiableSet(staffModeActive);
    }
    
    /**
     * Runs the normal restore so the player's saved state is put back and the map entry removed
     * instead of staying in memory.
     */
    public void handleQuit(Player player) {
        // If player is in staff mode and disconnects, disable staff mode automatically
        if (isInStaffMode(player)) {
            disableStaffMode(player);
        }
    }
    
    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
    
    /**
     * Snapshot of every field enableStaffMode overwrites; inventory and armor hold cloned copies
     * of the player's arrays.
     */
    private static class StaffData {
        ItemStack[] inventory;
        ItemStack[] armor;
        GameMode gameMode;
        boolean isFlying;
        boolean allowFlight;
        Location location;
        float exp;
        int level;
        double health;
        int food;
    }
}
