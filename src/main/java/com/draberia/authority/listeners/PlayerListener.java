/*
 * Enforces freeze, vanish, staff-mode and chat-moderation rules by reacting to Bukkit player
 * events. Shared state lives elsewhere: FreezeCommand's frozen set, VanishCommand's vanish check,
 * and the staff-mode and chat managers, which may be null and are checked before use. Event
 * priorities order the handlers, so the chat-moderation handler at LOW runs before the freeze chat
 * block at HIGHEST. Likewise, the staff item handler at HIGH runs before the freeze interaction
 * cancel at HIGHEST. Both quit handlers run on every disconnect, with cleanup at NORMAL and
 * staff-mode handling at HIGHEST.
 */
package com.draberia.authority.listeners;

import com.draberia.authority.DraberiaAuthority;
import com.draberia.authority.commands.FreezeCommand;
import com.draberia.authority.commands.VanishCommand;
import com.draberia.authority.managers.LanguageManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener {
    
    private final DraberiaAuthority plugin;
    /**
     * Captured once in the constructor, so the plugin's language manager must already exist when
     * this listener is built.
     */
    private final LanguageManager lang;
    
    public PlayerListener(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.lang = plugin.getLanguageManager();
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Hide vanished players from the joining player
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Each vanished online player is hidden from the newcomer unless the newcomer holds
            // the see-vanish permission, so vanish covers players who join after someone vanished.
            if (VanishCommand.isVanished(online) && !player.hasPermission("r1musauthority.admin.seevanish")) {
                player.hidePlayer(plugin, online);
            }
        }
        
        // Notify admins about updates
        if (player.hasPermission("r1musauthority.admin.notify")) {
            // Delayed 40 ticks (two seconds at 20 ticks per second) so the notice arrives after
            // the join. The update checker is re-read inside the task and may be null.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (plugin.getUpdateChecker() != null && plugin.getUpdateChecker().isUpdateAvailable()) {
                    player.sendMessage(lang.getPrefix() + lang.colorize("&eA new version of DraberiaAuthority is available!"));
                    player.sendMessage(lang.getPrefix() + lang.colorize("&7Current: &f" + plugin.getDescription().getVersion() + " &7→ Latest: &a" + plugin.getUpdateChecker().getLatestVersion()));
                    player.sendMessage(lang.getPrefix() + lang.colorize("&7Download: &b" + plugin.getUpdateChecker().getResourceUrl()));
                }
            }, 40L);
        }
    }
    
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        // Remove cooldowns when player quits
        plugin.getCooldownManager().clearPlayerCooldowns(player.getUniqueId());
        
        // Remove from frozen players list
        FreezeCommand.getFrozenPlayers().remove(player.getUniqueId());
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        
        // Prevent frozen players from moving
        if (FreezeCommand.isFrozen(player)) {
            // Allow head movement but not position change
            if (event.getFrom().getX() != event.getTo().getX() ||
                event.getFrom().getY() != event.getTo().getY() ||
                event.getFrom().getZ() != event.getTo().getZ()) {
                // The whole from location is restored, including its old facing, so a look change
                // in the same move event is reverted too.
                event.setTo(event.getFrom());
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        
        if (FreezeCommand.isFrozen(player)) {
            // Defaults to true when the key is absent, so frozen players are blocked from commands
            // unless the config disables it.
            boolean block = plugin.getConfig().getBoolean("freeze.block-commands", true);
            if (!block) return;
            
            String full = event.getMessage().toLowerCase();
            // "/MSG Bob hi" becomes "/msg bob hi", then "msg". Only one leading slash is stripped,
            // and a namespaced label such as "minecraft:msg" is kept whole and must be listed that
            // way.
            String command = full.split(" ")[0].replaceFirst("^/", "");
            
            // A missing list reads as empty, which blocks every command while frozen.
            List<String> allowed = plugin.getConfig().getStringList("freeze.allowed-commands");
            boolean allowedCmd = false;
            for (String a : allowed) {
                if (a.equalsIgnoreCase(command)) {
                    allowedCmd = true;
                    break;
                }
            }
            
            if (!allowedCmd) {
                event.setCancelled(true);
                player.sendMessage(lang.getPrefix() + lang.getMessage("commands.freeze.cannot-use-commands"));
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        if (FreezeCommand.isFrozen(player)) {
            // Defaults to false, so frozen players may chat unless the config enables the block.
            boolean block = plugin.getConfig().getBoolean("freeze.block-chat", false);
            if (block) {
                event.setCancelled(true);
                player.sendMessage(lang.getPrefix() + lang.getMessage("commands.freeze.cannot-chat"));
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        
        if (FreezeCommand.isFrozen(player)) {
            // Every interaction is cancelled, though handlers at lower priorities such as
            // onStaffItemInteract have already run by then.
            event.setCancelled(true);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            
            if (FreezeCommand.isFrozen(player)) {
                // Cancels damage from any cause while frozen.
                event.setCancelled(true);
            }
        }
    }
    
    /**
     * MONITOR runs after other plugins have acted. The re-hide is scheduled one tick later so it
     * applies after the teleport completes. It only hides; it never shows a player again.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        
        // Re-apply vanish state after teleport
        if (VanishCommand.isVanished(player)) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                for (Player online : Bukkit.getOnlinePlayers()) {
                    if (!online.hasPermission("r1musauthority.admin.seevanish") && !online.equals(player)) {
                        online.hidePlayer(plugin, player);
                    }
                }
            }, 1L);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onStaffQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getStaffModeManager() != null) {
            // Runs at HIGHEST, after onPlayerQuit at NORMAL has cleared cooldowns and the freeze
            // entry.
            plugin.getStaffModeManager().handleQuit(player);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onStaffItemInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getStaffModeManager() != null && plugin.getStaffModeManager().isInStaffMode(player)) {
            // Matches RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK. The HAND check skips the second event
            // fired for the off hand.
            if (event.getAction().name().contains("RIGHT") && event.getHand() == EquipmentSlot.HAND) {
                ItemStack item = player.getInventory().getItemInMainHand();
                // An empty main hand has no item meta, so bare-hand clicks never reach the staff
                // manager.
                if (item != null && item.hasItemMeta()) {
                    // Find a nearby player the staff member is looking at
                    Player target = null;
                    try {
                        // Scans a 5-block reach on each axis and takes the first other player
                        // lying within about 25.8 degrees of the look direction (dot product above
                        // 0.9). A player straight ahead gives 1.0. The first match wins, not the
                        // nearest. A player at the exact same location gives a NaN direction that
                        // never passes. Any exception leaves the target null.
                        for (Entity entity : player.getNearbyEntities(5, 5, 5)) {
                            if (entity instanceof Player && !entity.equals(player)) {
                                Vector toEntity = entity.getLocation().toVector().subtract(player.getLocation().toVector());
                                if (toEntity.normalize().dot(player.getLocation().getDirection()) > 0.9) {
                                    target = (Player) entity;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                    
                    // The target may be null. The click is cancelled only when the manager reports
                    // it used the item.
                    boolean handled = plugin.getStaffModeManager().handleStaffItemUse(player, item, target);
                    if (handled) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onStaffBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getStaffModeManager() != null && plugin.getStaffModeManager().isInStaffMode(player)) {
            // Building in staff mode is allowed only while the staff_build metadata is present.
            // The message text is fixed here rather than taken from the language manager.
            if (!player.hasMetadata("staff_build")) {
                event.setCancelled(true);
                player.sendMessage(lang.colorize("&cBuilding is disabled in staff mode. Use the World Editor tool to enable."));
            }
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onStaffBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getStaffModeManager() != null && plugin.getStaffModeManager().isInStaffMode(player)) {
            // Breaking follows the same staff_build rule as placing.
            if (!player.hasMetadata("staff_build")) {
                event.setCancelled(true);
                player.sendMessage(lang.colorize("&cBreaking is disabled in staff mode. Use the World Editor tool to enable."));
            }
        }
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public void onChatManager(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        
        // Skip if chat manager is not available or event is already cancelled
        if (plugin.getChatManager() == null) return;
        // Cancellations from earlier, lower-priority handlers are respected and no checks or
        // recording happen.
        if (event.isCancelled()) return;
        
        // Muted player
        if (plugin.getPunishmentManager().isMuted(player.getUniqueId())) {
            event.setCancelled(true);
            player.sendMessage(lang.getMessage("chat.player-muted"));
            return;
        }
        
        // Global mute - bypass check
        if (plugin.getChatManager().isGlobalMuted() && !player.hasPermission("authority.chat.bypass")) {
            event.setCancelled(true);
            player.sendMessage(lang.getMessage("chat.muted"));
            return;
        }
        
        // Slow mode
        if (!plugin.getChatManager().canChat(player)) {
            // The remaining seconds replace {seconds}, so a value of 3 produces "3" in the
            // message.
            int remaining = plugin.getChatManager().getRemainingSlowMode(player);
            event.setCancelled(true);
            player.sendMessage(lang.getMessage("chat.slowmode-wait").replace("{seconds}", String.valueOf(remaining)));
            return;
        }
        
        // Spam detection
        if (plugin.getChatManager().isSpam(player, event.getMessage())) {
            event.setCancelled(true);
            player.sendMessage(lang.getMessage("chat.spam-warning"));
            return;
        }
        
        // Word filter - bypass check
        if (plugin.getChatManager().containsBlockedWord(event.getMessage())) {
            if (!player.hasPermission("authority.chat.bypass")) {
                event.setCancelled(true);
                player.sendMessage(lang.getMessage("chat.filter-blocked"));
                return;
            }
        }
        
        // Record the accepted message
        plugin.getChatManager().recordMessage(player, event.getMessage());
    }
}
