/*
 * Routes each click in the plugin's admin inventory screens to a per-screen handler and turns
 * button slots into actions on players, worlds, the economy, punishments or chat settings. The
 * handler is picked by the type of the GuiManager session open for the clicking player. Most
 * handlers act, send feedback and then reopen their screen a few ticks later so the icons show the
 * new state. Actions that need free text close the screen and store a ChatInputHandler; onChat
 * consumes it on the async chat thread and replays it on the main thread through handleChatInput.
 * The session's input-mode string is shared state that carries a target UUID, a punishment type,
 * an add/remove flag or a world name from one screen to the next. Sessions are dropped on quit,
 * and on close unless another GUI screen has replaced the closed one.
 */
package com.draberia.authority.listeners;

import com.draberia.authority.DraberiaAuthority;
import com.draberia.authority.commands.FreezeCommand;
import com.draberia.authority.gui.GuiManager;
import com.draberia.authority.managers.ChatManager;
import com.draberia.authority.managers.ReportManager;
import com.draberia.authority.managers.WhitelistManager;
import com.draberia.authority.managers.WorldManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Listener for GUI interactions
 */
public class GuiListener implements Listener {

    /**
     * Every manager is reached through this instance. It is also the owner passed to the scheduler
     * and to the metadata set and removed here.
     */
    private final DraberiaAuthority plugin;
    /**
     * Holds at most one pending free-text prompt per player, keyed by UUID. It is a concurrent map
     * because onChat removes entries on the async chat thread while requestChatInput adds them on
     * the main thread.
     */
    private final Map<UUID, ChatInputHandler> chatInputHandlers;
    /**
     * Read and written only from the click handler, which runs on the main thread. A player with
     * no entry is treated as having last clicked at time zero.
     */
    private final Map<UUID, Long> clickCooldowns; // Track last click time per player
    private static final long CLICK_COOLDOWN = 200; // 200ms cooldown between clicks
    /**
     * Metadata key that marks a frozen player. toggleFreeze and the pardon button change it
     * together with FreezeCommand's frozen set so the two markers agree.
     */
    private static final String FREEZE_METADATA = "authority_frozen";

    /**
     * Both maps start empty. Pending prompts and click times exist only in memory for the life of
     * this listener.
     */
    public GuiListener(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.chatInputHandlers = new ConcurrentHashMap<>();
        this.clickCooldowns = new HashMap<>();
    }

    /**
     * Check if player is on cooldown
     */
    private boolean isOnCooldown(UUID uuid) {
        // A player who has never clicked gets 0, so the difference from now is huge and the first
        // click is never throttled.
        long lastClick = clickCooldowns.getOrDefault(uuid, 0L);
        long now = System.currentTimeMillis();
        // Example: last accepted click at 1000 ms and a new click at 1150 ms give 150 < 200, so
        // the click is rejected and the stored time stays 1000. A click at 1200 ms passes.
        // Rejected clicks do not refresh the timestamp, so constant clicking cannot extend the
        // lock.
        if (now - lastClick < CLICK_COOLDOWN) {
            return true;
        }
        // Only accepted clicks are recorded, which makes the window measure time since the last
        // click that actually ran an action.
        clickCooldowns.put(uuid, now);
        return false;
    }

    /**
     * At HIGHEST priority this listener runs after the lower priorities, so the cancellation it
     * sets is the final one in place before monitor listeners run.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can drive the panels. Any other HumanEntity click is left untouched.
        if (!(event.getWhoClicked() instanceof Player))
            return;

        // The cast is safe because of the instanceof check just above.
        Player player = (Player) event.getWhoClicked();

        // Only inventories held by GuiManager.GuiHolder are plugin screens. Any other inventory
        // passes through, including a target's live inventory or ender chest opened from the
        // details screen, so those can still be edited.
        if (!(event.getInventory().getHolder() instanceof GuiManager.GuiHolder)) {
            return;
        }

        // Cancelled before the slot and cooldown checks so that clicks in the player's own
        // inventory below the screen, and throttled clicks, still cannot move or take items.
        event.setCancelled(true);

        // Raw slots at or above the top inventory's size belong to the clicker's own inventory.
        // Those clicks stay blocked but trigger no action.
        if (event.getRawSlot() >= event.getInventory().getSize())
            return;

        // Check cooldown to prevent super-fast clicking
        if (isOnCooldown(player.getUniqueId())) {
            // A throttled click is dropped silently, after cancellation, with no sound or message.
            return;
        }

        // Empty slots carry no button, so there is nothing to act on.
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR)
            return;
        // Any material whose name contains GLASS_PANE is treated as a filler and ignored, so a
        // button that uses any pane colour would never fire.
        if (clicked.getType().name().contains("GLASS_PANE"))
            return;

        // Sessions are removed on close and quit. A GuiHolder inventory without a session means
        // the player must reopen the panel to get a fresh one.
        GuiManager.GuiSession session = plugin.getGuiManager().getSession(player.getUniqueId());
        if (session == null) {
            // No handler runs without a session, because every handler reads the target or input
            // mode from it.
            player.sendMessage(plugin.getLanguageManager().colorize("&cSession expired. Please reopen the panel."));
            return;
        }

        // After the bottom-inventory filter the raw slot equals the index in the top inventory, so
        // the numbers in every handler are screen positions counted from 0 at the top left.
        int slot = event.getRawSlot();
        // Passed to the handlers that take it, though most decide only by slot.
        Material type = clicked.getType();
        // Kept for the handlers where left, right, shift and middle clicks lead to different
        // actions.
        ClickType clickType = event.getClick();

        // Play click sound
        playClickSound(player);

        // Handle based on GUI type
        switch (session.getType()) {
            // Each case hands the click to one handler. A session type with no case here still
            // gets a cancelled click and a sound, but no action.
            case MAIN_PANEL:
                handleMainPanel(player, slot, type);
                break;
            case PLAYER_LIST:
                handlePlayerList(player, slot, type, clicked);
                break;
            case PLAYER_DETAILS:
                handlePlayerDetails(player, slot, type, session, clickType);
                break;
            case SERVER_MANAGEMENT:
                handleServerManagement(player, slot, type);
                break;
            case ECONOMY_PANEL:
                handleEconomyPanel(player, slot, type, session);
                break;
            case POTIONS_PANEL:
                handlePotionsPanel(player, slot, type, session);
                break;
            case QUICK_ACTIONS:
                handleQuickActions(player, slot, type, clickType);
                break;
            case CUSTOM_COMMANDS:
                handleCustomCommands(player, slot, type, clicked);
                break;
            case PUNISHMENTS_PANEL:
                handlePunishmentsPanel(player, slot, type);
                break;
            case INVENTORY_TOOLS:
                handleInventoryTools(player, slot, type);
                break;
            case GAMEMODE_SELECTOR:
                handleGamemodeSelector(player, slot, type, session);
                break;
            case XP_SELECTOR:
                handleXpSelector(player, slot, type, session);
                break;
            case MONEY_SELECTOR:
                handleMoneySelector(player, slot, type, session);
                break;
            case TIME_SELECTOR:
                handleTimeSelector(player, slot, type);
                break;
            case WARN_TEMPLATES:
                handleWarnTemplates(player, slot, session);
                break;
            case KICK_TEMPLATES:
                handleKickTemplates(player, slot, session);
                break;
            case BAN_TEMPLATES:
                handleBanTemplates(player, slot, session);
                break;
            case MUTE_TEMPLATES:
                handleMuteTemplates(player, slot, session);
                break;
            case IPBAN_TEMPLATES:
                handleIpBanTemplates(player, slot, session);
                break;
            case TELEPORT_HUB:
                handleTeleportHub(player, slot);
                break;
            case PLAYER_SELECT_FOR_PUNISHMENT:
                handlePlayerSelectForPunishment(player, slot, clicked, session);
                break;
            case REPORTS_GUI:
                handleReportsGui(player, slot, clicked, clickType);
                break;
            case CHAT_MANAGER:
                handleChatManager(player, slot, clickType);
                break;
            case WHITELIST_MANAGER:
                handleWhitelistManager(player, slot, clicked, clickType);
                break;
            case WORLD_MANAGER:
                handleWorldManager(player, slot, clicked, clickType);
                break;
            case STAFF_PANEL:
                handleStaffPanel(player, slot);
                break;
            case GAMERULES_MANAGER:
                handleGameRulesManager(player, slot, clickType, session);
                break;
            case PUNISHMENT_HISTORY:
                // The history screen only reacts to its back button in slot 45, which returns to
                // player management.
                if (slot == 45) plugin.getGuiManager().openPlayerManagement(player);
                break;
        }
    }

    /**
     * Maps main-panel slots to screens or actions. Buttons for optional managers are checked for
     * null, so when a feature's manager is absent its button does nothing.
     */
    private void handleMainPanel(Player player, int slot, Material type) {
        switch (slot) {
            case 10:
                // Staff mode is a mode on the player rather than a screen, so the panel closes
                // after toggling.
                if (plugin.getStaffModeManager() != null) {
                    plugin.getStaffModeManager().toggleStaffMode(player);
                    player.closeInventory();
                }
                break;
            case 11:
                if (plugin.getReportManager() != null) {
                    plugin.getGuiManager().openReportsGui(player);
                }
                break;
            case 12:
                if (plugin.getChatManager() != null) {
                    plugin.getGuiManager().openChatManager(player);
                }
                break;
            case 14:
                if (plugin.getWhitelistManager() != null) {
                    plugin.getGuiManager().openWhitelistManager(player);
                }
                break;
            case 15:
                if (plugin.getWorldManager() != null) {
                    plugin.getGuiManager().openWorldManager(player);
                }
                break;
            case 16:
                // Slots 16 and 20 both lead to player management.
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 20:
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 22:
                plugin.getGuiManager().openServerManagement(player);
                break;
            case 24:
                // The economy button is refused with a message when the economy hook is off.
                // Otherwise it opens player management, where the per-player money actions live.
                if (!plugin.getEconomyHook().isEnabled()) {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cVault economy is not installed!"));
                    // Returns rather than breaks, though nothing follows the switch either way.
                    return;
                }
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 29:
                plugin.getGuiManager().openPunishmentsPanel(player);
                break;
            case 31:
                plugin.getGuiManager().openPotionsPanel(player, player);
                break;
            case 33:
                plugin.getGuiManager().openInventoryTools(player);
                break;
            case 38:
                plugin.getGuiManager().openQuickActions(player);
                break;
            case 40:
                plugin.getGuiManager().openCustomCommands(player);
                break;
            case 42:
                plugin.getGuiManager().openTeleportHub(player);
                break;
            case 49:
                // Slot 49 closes the panel. The close event then removes the session two ticks
                // later.
                player.closeInventory();
                break;
        }
    }

    /**
     * On the player list, slot 45 goes back, slot 49 reloads the list, and any player head opens
     * that player's details.
     */
    private void handlePlayerList(Player player, int slot, Material type, ItemStack clicked) {
        if (slot == 45) {
            plugin.getGuiManager().openMainPanel(player);
            return;
        }

        if (slot == 49) {
            plugin.getGuiManager().openPlayerManagement(player);
            return;
        }

        // The head's owning player names the target. getPlayer returns null for a player who left
        // after the list was drawn, so such a head does nothing.
        if (type == Material.PLAYER_HEAD && clicked.hasItemMeta()) {
            SkullMeta meta = (SkullMeta) clicked.getItemMeta();
            if (meta.getOwningPlayer() != null) {
                Player target = meta.getOwningPlayer().getPlayer();
                if (target != null && target.isOnline()) {
                    plugin.getGuiManager().openPlayerDetails(player, target);
                }
            }
        }
    }

    /**
     * Runs one of many actions on the target stored in the session. Direct actions reopen this
     * screen, and prompts, selectors and navigation leave it.
     */
    private void handlePlayerDetails(Player player, int slot, Material type, GuiManager.GuiSession session,
            ClickType clickType) {
        // The target is resolved again on every click, so a player who logged out since the screen
        // opened sends the admin back to player management instead of acting on a stale player.
        Player target = getTargetPlayer(session);
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cPlayer is no longer online!"));
            plugin.getGuiManager().openPlayerManagement(player);
            return;
        }

        // Slots 10 to 34 are direct actions on the target, 37 to 42 are punishments, and 45, 49
        // and 53 are navigation.
        switch (slot) {
            case 10:
                // Full heal sets health to the target's current maximum, so raised maximum health
                // is filled too.
                target.setHealth(target.getMaxHealth());
                player.sendMessage(plugin.getLanguageManager().colorize("&a❤ Healed " + target.getName()));
                break;
            case 11:
                // Food 20 is a full hunger bar. Saturation 20 also fills the hidden buffer, so
                // hunger does not start dropping at once.
                target.setFoodLevel(20);
                target.setSaturation(20f);
                player.sendMessage(plugin.getLanguageManager().colorize("&6🍖 Fed " + target.getName()));
                break;
            case 12:
                // Reading getAllowFlight after flipping it tells whether flight was just turned
                // on. Only then is the target lifted into flying.
                target.setAllowFlight(!target.getAllowFlight());
                if (target.getAllowFlight())
                    target.setFlying(true);
                player.sendMessage(plugin.getLanguageManager().colorize("&b✈ Toggled fly for " + target.getName()));
                break;
            case 13:
                // God mode here is the invulnerable flag, flipped on each click.
                target.setInvulnerable(!target.isInvulnerable());
                player.sendMessage(plugin.getLanguageManager().colorize("&e⚡ Toggled god mode for " + target.getName()));
                break;
            case 14:
                toggleVanish(target);
                player.sendMessage(plugin.getLanguageManager().colorize("&7👻 Toggled vanish for " + target.getName()));
                break;
            case 15:
                toggleFreeze(target);
                player.sendMessage(plugin.getLanguageManager().colorize("&c❄ Toggled freeze for " + target.getName()));
                break;
            case 16:
                // The admin, not the target, switches to spectator and is attached to the target's
                // view. The inventory closes and the method returns so no refresh reopens it.
                player.setGameMode(GameMode.SPECTATOR);
                player.setSpectatorTarget(target);
                player.sendMessage(plugin.getLanguageManager().colorize("&d👁 Now spectating " + target.getName() + " &7(Sneak to exit)"));
                player.closeInventory();
                return;
            case 19:
                // Teleports the admin to the target, and slot 20 does the reverse. Both end in the
                // delayed refresh below.
                player.teleport(target.getLocation());
                player.sendMessage(plugin.getLanguageManager().colorize("&d⬆ Teleported to " + target.getName()));
                break;
            case 20:
                target.teleport(player.getLocation());
                player.sendMessage(plugin.getLanguageManager().colorize("&f⬇ Teleported " + target.getName() + " to you"));
                break;
            case 21:
                // Opens the target's live inventory. Its holder is not a GuiHolder, so this
                // listener does not cancel clicks there and the admin can move items freely.
                player.openInventory(target.getInventory());
                return;
            case 22:
                player.openInventory(target.getEnderChest());
                return;
            case 23:
                // Opens the money selector in add mode, or refuses with a message when no economy
                // is hooked.
                if (plugin.getEconomyHook().isEnabled()) {
                    plugin.getGuiManager().openMoneySelector(player, target, true);
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cVault economy not available!"));
                }
                return;
            case 24:
                // Opens the XP selector in add mode for this target.
                plugin.getGuiManager().openXpSelector(player, target, true);
                return;
            case 25:
                plugin.getGuiManager().openGamemodeSelector(player, target);
                return;
            case 28:
                plugin.getGuiManager().openPotionsPanel(player, target);
                return;
            case 29:
                plugin.getGuiManager().openPunishmentHistory(player, target.getName());
                return;
            case 30:
                // Clearing is destructive, so a plain click only warns and only a shift-click
                // clears.
                if (clickType.isShiftClick()) {
                    target.getInventory().clear();
                    player.sendMessage(plugin.getLanguageManager().colorize("&4🗑 Cleared " + target.getName() + "'s inventory"));
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&c⚠ Shift-click to confirm clearing inventory!"));
                }
                break;
            case 31:
                target.getWorld().strikeLightning(target.getLocation());
                player.sendMessage(plugin.getLanguageManager().colorize("&e⚡ Smited " + target.getName()));
                break;
            case 32:
                // 200 ticks is 10 seconds at the normal 20 ticks per second.
                target.setFireTicks(200);
                player.sendMessage(plugin.getLanguageManager().colorize("&c🔥 Set " + target.getName() + " on fire"));
                break;
            case 33:
                // Setting health to 0 kills the target, ignoring armour and invulnerability.
                target.setHealth(0);
                player.sendMessage(plugin.getLanguageManager().colorize("&8💀 Killed " + target.getName()));
                break;
            case 34:
                // Same heal and feed as slots 10 and 11 together, in one click.
                target.setHealth(target.getMaxHealth());
                target.setFoodLevel(20);
                target.setSaturation(20f);
                player.sendMessage(plugin.getLanguageManager().colorize("&a✓ Fully healed and fed " + target.getName()));
                break;
            case 37:
                // Right-click opens the warn template screen and stores the target's UUID as the
                // session's input mode, where the template handler looks for it. Any other click
                // asks for a free-text reason in chat.
                if (clickType.isRightClick()) {
                    plugin.getGuiManager().openWarnTemplates(player);
                    // The input mode is set on the session returned after the template screen
                    // opened, which is the one handleWarnTemplates reads back and parses as a
                    // UUID.
                    plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                } else {
                    requestChatInput(player, "warn", target.getUniqueId(), "&eEnter warning reason:");
                }
                return;
            case 38:
                if (clickType.isRightClick()) {
                    plugin.getGuiManager().openKickTemplates(player);
                    plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                } else {
                    requestChatInput(player, "kick", target.getUniqueId(), "&eEnter kick reason:");
                }
                return;
            case 39:
                if (clickType.isRightClick()) {
                    plugin.getGuiManager().openMuteTemplates(player);
                    plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                } else {
                    // Free text here is parsed in handleChatInput as a reason optionally followed
                    // by a number and m or h, such as "spam 30m".
                    requestChatInput(player, "mute", target.getUniqueId(), "&eEnter mute reason and duration (e.g. 'spam 30m'):");
                }
                return;
            case 40:
                // Shift is checked first because a shift-right click also reports as a right
                // click. Shift gives an instant permanent ban, right click opens templates, and
                // any other click prompts for a reason.
                if (clickType.isShiftClick()) {
                    // Quick permanent ban
                    executeBan(player, target, "Permanent ban", "permanent");
                } else if (clickType.isRightClick()) {
                    plugin.getGuiManager().openBanTemplates(player);
                    plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                } else {
                    requestChatInput(player, "ban", target.getUniqueId(), "&eEnter ban reason:");
                }
                return;
            case 41:
                if (clickType.isRightClick()) {
                    plugin.getGuiManager().openIpBanTemplates(player);
                    plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                } else {
                    // The IP is read only to show it in the prompt. The ban itself re-reads it
                    // from the target when the reason arrives.
                    String ip = target.getAddress().getAddress().getHostAddress();
                    requestChatInput(player, "ipban", target.getUniqueId(), "&eEnter IP ban reason for &c" + ip + "&e:");
                }
                return;
            case 42:
                // Pardon - Remove ALL punishments
                target.removeMetadata("authority_muted", plugin);
                plugin.getPunishmentManager().unmute(target.getUniqueId());
                
                // Also remove freeze if frozen
                target.removeMetadata(FREEZE_METADATA, plugin);
                // Both freeze markers are removed so that toggleFreeze, which checks either one,
                // sees the player as unfrozen.
                FreezeCommand.getFrozenPlayers().remove(target.getUniqueId());
                
                player.sendMessage(plugin.getLanguageManager().colorize("&a✓ Pardoned " + target.getName() + " (removed all punishments)"));
                break;
            case 45:
                plugin.getGuiManager().openPlayerManagement(player);
                return;
            case 49:
                // Slot 49 reopens this same screen for the same target.
                plugin.getGuiManager().openPlayerDetails(player, target);
                return;
            case 53:
                plugin.getGuiManager().openMainPanel(player);
                return;
        }

        // Only actions that break out of the switch reach this point. Any slot from 10 to 34
        // reopens the details after 5 ticks, so health, flight and other state shown on the icons
        // is redrawn.
        if (slot >= 10 && slot <= 34) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The scheduled task checks the target again, because the target may log out
                // during the 5-tick delay.
                if (target.isOnline()) {
                    plugin.getGuiManager().openPlayerDetails(player, target);
                }
            }, 5L);
        }
    }

    /**
     * Server tools act on the admin's current world or on all online players. Time presets are in
     * ticks: 1000 is day, 6000 noon, 12000 sunset, 13000 night and 18000 midnight.
     */
    private void handleServerManagement(Player player, int slot, Material type) {
        switch (slot) {
            case 10:
                // setTime changes only the world the admin is standing in, not every loaded world.
                player.getWorld().setTime(1000);
                player.sendMessage(plugin.getLanguageManager().colorize("&eTime set to day"));
                break;
            case 11:
                player.getWorld().setTime(6000);
                player.sendMessage(plugin.getLanguageManager().colorize("&6Time set to noon"));
                break;
            case 12:
                player.getWorld().setTime(12000);
                player.sendMessage(plugin.getLanguageManager().colorize("&cTime set to sunset"));
                break;
            case 13:
                player.getWorld().setTime(13000);
                player.sendMessage(plugin.getLanguageManager().colorize("&8Time set to night"));
                break;
            case 14:
                player.getWorld().setTime(18000);
                player.sendMessage(plugin.getLanguageManager().colorize("&9Time set to midnight"));
                break;
            case 15:
                // Opens the finer time screen, whose clicks are handled by handleTimeSelector.
                plugin.getGuiManager().openTimeSelector(player);
                break;
            case 19:
                // Clear weather turns off both storm and thunder. Rain keeps thunder off, and the
                // thunder preset sets both.
                player.getWorld().setStorm(false);
                player.getWorld().setThundering(false);
                player.sendMessage(plugin.getLanguageManager().colorize("&eWeather set to clear"));
                break;
            case 20:
                player.getWorld().setStorm(true);
                player.getWorld().setThundering(false);
                player.sendMessage(plugin.getLanguageManager().colorize("&bWeather set to rain"));
                break;
            case 21:
                player.getWorld().setStorm(true);
                player.getWorld().setThundering(true);
                player.sendMessage(plugin.getLanguageManager().colorize("&7Weather set to thunder storm"));
                break;
            case 29:
                // Counts and removes the hostile mobs in the admin's world, as defined by
                // isHostile.
                int killed = killMobs(player.getWorld());
                player.sendMessage(plugin.getLanguageManager().colorize("&cKilled " + killed + " hostile mobs"));
                break;
            case 30:
                // Removes drops, orbs, arrows, minecarts and boats in the admin's world and
                // reports the count.
                int removed = removeEntities(player.getWorld());
                player.sendMessage(plugin.getLanguageManager().colorize("&6Removed " + removed + " entities"));
                break;
            case 31:
                // A power 4 explosion at the admin's feet, with fire off and block breaking off,
                // so it causes knockback and damage but leaves no crater.
                player.getWorld().createExplosion(player.getLocation(), 4f, false, false);
                player.sendMessage(plugin.getLanguageManager().colorize("&4Explosion created!"));
                break;
            case 37:
                // Reloads the whole server's plugins, this one included, so no message follows.
                Bukkit.reload();
                break;
            case 38:
                // Prompts for a command string, which handleChatInput runs as the console.
                requestChatInput(player, "console", null, "&eEnter command to run as console:");
                break;
            case 39:
                requestChatInput(player, "broadcast", null, "&eEnter broadcast message:");
                break;
            case 41:
                // Object identity excludes the admin. Every other online player is moved to the
                // admin's current location, even across worlds.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p != player)
                        p.teleport(player.getLocation());
                }
                player.sendMessage(plugin.getLanguageManager().colorize("&dTeleported all players to you"));
                break;
            case 42:
                requestChatInput(player, "giveallxp", null, "&eEnter XP amount for all players:");
                break;
            case 43:
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Heal-all restores health and food for every online player including the
                    // admin. Saturation is left unchanged here, unlike the single-target feed.
                    p.setHealth(p.getMaxHealth());
                    p.setFoodLevel(20);
                }
                player.sendMessage(plugin.getLanguageManager().colorize("&cHealed all players"));
                break;
            case 45:
                // Slot 45 goes back to the main panel, and no refresh follows.
                plugin.getGuiManager().openMainPanel(player);
                break;
        }
    }

    /**
     * Money buttons for the session's target: fixed deposits, fixed withdrawals, a full reset, or
     * prompts for exact amounts.
     */
    private void handleEconomyPanel(Player player, int slot, Material type, GuiManager.GuiSession session) {
        Player target = getTargetPlayer(session);
        // Both an online target and an enabled economy are required. Otherwise the admin goes back
        // to player management.
        if (target == null || !plugin.getEconomyHook().isEnabled()) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cPlayer offline or economy not available!"));
            plugin.getGuiManager().openPlayerManagement(player);
            return;
        }

        switch (slot) {
            case 11:
                // Fixed amounts go straight through the economy hook. The feedback message is sent
                // without checking the hook's result.
                plugin.getEconomyHook().deposit(target, 100);
                player.sendMessage(plugin.getLanguageManager().colorize("&aAdded $100 to " + target.getName()));
                break;
            case 12:
                plugin.getEconomyHook().deposit(target, 1000);
                player.sendMessage(plugin.getLanguageManager().colorize("&aAdded $1,000 to " + target.getName()));
                break;
            case 13:
                plugin.getEconomyHook().deposit(target, 10000);
                player.sendMessage(plugin.getLanguageManager().colorize("&aAdded $10,000 to " + target.getName()));
                break;
            case 14:
                // Custom amounts are typed in chat and handled under the eco_add and eco_set types
                // in handleChatInput.
                requestChatInput(player, "eco_add", target.getUniqueId(), "&eEnter amount to add:");
                break;
            case 15:
                requestChatInput(player, "eco_set", target.getUniqueId(), "&eEnter exact balance to set:");
                break;
            case 20:
                plugin.getEconomyHook().withdraw(target, 100);
                player.sendMessage(plugin.getLanguageManager().colorize("&cRemoved $100 from " + target.getName()));
                break;
            case 21:
                plugin.getEconomyHook().withdraw(target, 1000);
                player.sendMessage(plugin.getLanguageManager().colorize("&cRemoved $1,000 from " + target.getName()));
                break;
            case 22:
                plugin.getEconomyHook().withdraw(target, 10000);
                player.sendMessage(plugin.getLanguageManager().colorize("&cRemoved $10,000 from " + target.getName()));
                break;
            case 23:
                // Resetting withdraws the whole current balance. Example: a balance of 250 leads
                // to a withdrawal of 250, ending at 0.
                double balance = plugin.getEconomyHook().getBalance(target);
                plugin.getEconomyHook().withdraw(target, balance);
                player.sendMessage(plugin.getLanguageManager().colorize("&4Reset " + target.getName() + "'s balance"));
                break;
            case 27:
                plugin.getGuiManager().openPlayerDetails(player, target);
                return;
        }

        // Slot 27 already navigated away and slots 14 and 15 closed the inventory for chat input.
        // Every other click, including unmapped slots, reopens the panel after 5 ticks while the
        // target is online.
        if (slot != 27 && slot != 14 && slot != 15) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (target.isOnline()) {
                    plugin.getGuiManager().openEconomyPanel(player, target);
                }
            }, 5L);
        }
    }

    /**
     * Applies one fixed-strength effect per slot to the target, or to the admin when the session
     * names no online target.
     */
    private void handlePotionsPanel(Player player, int slot, Material type, GuiManager.GuiSession session) {
        Player target = getTargetPlayer(session);
        // Falling back to the admin lets this screen work from the main panel, which opens it with
        // the admin as the target.
        if (target == null)
            target = player;

        // 6000 ticks is 300 seconds, which is 5 minutes at 20 ticks per second.
        int duration = 6000; // 5 minutes
        // Potion amplifiers count from 0, so 1 gives level II of the effect.
        int amplifier = 1;

        // Stays null for slots with no effect, which then fall through to nothing below.
        PotionEffectType effectType = null;

        switch (slot) {
            case 10:
                effectType = PotionEffectType.REGENERATION;
                break;
            case 11:
                effectType = PotionEffectType.SPEED;
                break;
            case 12:
                effectType = PotionEffectType.INCREASE_DAMAGE;
                break;
            case 13:
                effectType = PotionEffectType.JUMP;
                break;
            case 14:
                effectType = PotionEffectType.ABSORPTION;
                break;
            case 15:
                effectType = PotionEffectType.DAMAGE_RESISTANCE;
                break;
            case 16:
                effectType = PotionEffectType.FIRE_RESISTANCE;
                break;
            case 19:
                effectType = PotionEffectType.WATER_BREATHING;
                break;
            case 20:
                effectType = PotionEffectType.SLOW_FALLING;
                break;
            case 21:
                effectType = PotionEffectType.CONDUIT_POWER;
                break;
            case 22:
                effectType = PotionEffectType.INVISIBILITY;
                break;
            case 23:
                effectType = PotionEffectType.GLOWING;
                break;
            case 24:
                effectType = PotionEffectType.NIGHT_VISION;
                break;
            case 25:
                effectType = PotionEffectType.FAST_DIGGING;
                break;
            case 28:
                effectType = PotionEffectType.POISON;
                break;
            case 29:
                effectType = PotionEffectType.SLOW;
                break;
            case 30:
                effectType = PotionEffectType.HUNGER;
                break;
            case 31:
                effectType = PotionEffectType.WITHER;
                break;
            case 32:
                effectType = PotionEffectType.BLINDNESS;
                break;
            case 33:
                effectType = PotionEffectType.CONFUSION;
                break;
            case 34:
                effectType = PotionEffectType.SLOW_DIGGING;
                break;
            case 40:
                // Removes every active effect by type, whatever its source or remaining time.
                for (PotionEffect effect : target.getActivePotionEffects()) {
                    target.removePotionEffect(effect.getType());
                }
                player.sendMessage(plugin.getLanguageManager().colorize("&fCleared all effects from " + target.getName()));
                return;
            case 45:
                // The back button depends on how the screen was opened. With a target in the
                // session it returns to that player's details, otherwise to the main panel.
                if (session.getTargetPlayer() != null) {
                    plugin.getGuiManager().openPlayerDetails(player, target);
                } else {
                    plugin.getGuiManager().openMainPanel(player);
                }
                return;
        }

        // Unmapped slots leave effectType null, so nothing is applied and no message is sent.
        if (effectType != null) {
            // A new effect of the same type replaces a weaker or shorter one already active,
            // following the game's normal rules.
            target.addPotionEffect(new PotionEffect(effectType, duration, amplifier));
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&dApplied " + effectType.getName().toLowerCase() + " to " + target.getName()));
        }
    }

    /**
     * Self-service tools: the admin's own game mode, health, flight, god mode, vanish, movement
     * speeds and portable workstation screens.
     */
    private void handleQuickActions(Player player, int slot, Material type, ClickType clickType) {
        switch (slot) {
            case 10:
                // Game mode buttons take effect at once with no message, and no refresh follows
                // because slots 10 to 13 lie outside the refresh range.
                player.setGameMode(GameMode.SURVIVAL);
                break;
            case 11:
                player.setGameMode(GameMode.CREATIVE);
                break;
            case 12:
                player.setGameMode(GameMode.ADVENTURE);
                break;
            case 13:
                player.setGameMode(GameMode.SPECTATOR);
                break;
            case 15:
                player.setHealth(player.getMaxHealth());
                break;
            case 16:
                player.setFoodLevel(20);
                player.setSaturation(20f);
                break;
            case 19:
                // Flight toggles the same way as on the details screen, lifting the admin into
                // flight only when it was just enabled.
                player.setAllowFlight(!player.getAllowFlight());
                if (player.getAllowFlight())
                    player.setFlying(true);
                break;
            case 20:
                player.setInvulnerable(!player.isInvulnerable());
                break;
            case 21:
                toggleVanish(player);
                break;
            case 23:
                float walkSpeed = player.getWalkSpeed();
                // Left click raises walk speed by 0.1 up to 1.0, and right click lowers it to no
                // less than 0.0. Example: 0.2 becomes 0.3 on a left click. Shift and other click
                // types keep the speed unchanged.
                if (clickType == ClickType.LEFT)
                    walkSpeed = Math.min(1.0f, walkSpeed + 0.1f);
                else if (clickType == ClickType.RIGHT)
                    walkSpeed = Math.max(0.0f, walkSpeed - 0.1f);
                player.setWalkSpeed(walkSpeed);
                break;
            case 24:
                // Fly speed uses the same 0.1 steps and the 0.0 to 1.0 clamp as walk speed.
                float flySpeed = player.getFlySpeed();
                if (clickType == ClickType.LEFT)
                    flySpeed = Math.min(1.0f, flySpeed + 0.1f);
                else if (clickType == ClickType.RIGHT)
                    flySpeed = Math.max(0.0f, flySpeed - 0.1f);
                player.setFlySpeed(flySpeed);
                break;
            case 28:
                // A null location opens the workbench at the player, and force true opens it
                // without a real crafting table block.
                player.openWorkbench(null, true);
                return;
            case 29:
                // Anvil, enchanting, grindstone, smithing and stonecutter screens are opened by
                // reflection, because these methods exist only on Paper's Player.
                openPaperInventory(player, "openAnvil");
                return;
            case 30:
                player.openInventory(player.getEnderChest());
                return;
            case 31:
                openPaperInventory(player, "openEnchanting");
                return;
            case 32:
                openPaperInventory(player, "openGrindstone");
                return;
            case 33:
                openPaperInventory(player, "openSmithingTable");
                return;
            case 34:
                openPaperInventory(player, "openStonecutter");
                return;
            case 36:
                plugin.getGuiManager().openMainPanel(player);
                return;
        }

        // Slots 19 to 24 change toggles and speeds shown on the icons, so the screen reopens after
        // 3 ticks to show them.
        if (slot >= 19 && slot <= 24) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGuiManager().openQuickActions(player), 3L);
        }
    }

    /**
     * Runs the custom command whose configured display name matches the clicked item's name once
     * colour codes are stripped. Slot 45 goes back.
     */
    private void handleCustomCommands(Player player, int slot, Material type, ItemStack clicked) {
        if (slot == 45) {
            plugin.getGuiManager().openMainPanel(player);
            return;
        }

        if (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName()) {
            String displayName = clicked.getItemMeta().getDisplayName();
            // Removes every section-sign colour or format code such as "§a" or "§l". Example:
            // "§aHome" becomes "Home", so colour differences never block a match.
            displayName = displayName.replaceAll("§[0-9a-fk-or]", "");

            // Each value in the command map is itself a map of settings. The cast below assumes
            // that shape.
            Map<String, Object> commands = plugin.getCustomCommandManager().getCommands();
            for (Map.Entry<String, Object> entry : commands.entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> cmdData = (Map<String, Object>) entry.getValue();
                // A command without a display-name entry is matched by its key, which is stripped
                // of colour codes the same way.
                String cmdDisplayName = ((String) cmdData.getOrDefault("display-name", entry.getKey()))
                        .replaceAll("§[0-9a-fk-or]", "");

                // The first match in the map's iteration order runs and the loop stops, so two
                // commands with the same display name run only one of them.
                if (displayName.equals(cmdDisplayName)) {
                    plugin.getCustomCommandManager().executeCommand(player, entry.getKey());
                    break;
                }
            }
        }
    }

    /**
     * Slot 11 picks a target from player management, slots 29 to 33 open the template screen for
     * each kind of punishment, and slot 36 goes back.
     */
    private void handlePunishmentsPanel(Player player, int slot, Material type) {
        switch (slot) {
            case 11:
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 29:
                plugin.getGuiManager().openWarnTemplates(player);
                break;
            case 30:
                plugin.getGuiManager().openKickTemplates(player);
                break;
            case 31:
                plugin.getGuiManager().openBanTemplates(player);
                break;
            case 32:
                plugin.getGuiManager().openMuteTemplates(player);
                break;
            case 33:
                plugin.getGuiManager().openIpBanTemplates(player);
                break;
            case 36:
                plugin.getGuiManager().openMainPanel(player);
                break;
        }
    }

    /**
     * Tools on the admin's own inventory and ender chest. Clearing here happens on a single click,
     * with no shift-click confirmation.
     */
    private void handleInventoryTools(Player player, int slot, Material type) {
        switch (slot) {
            case 11:
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 13:
                // The admin's own inventory cannot be opened as a screen, so the panel just
                // closes.
                player.sendMessage(plugin.getLanguageManager().colorize("&6Your inventory is already open!"));
                player.closeInventory();
                break;
            case 15:
                player.openInventory(player.getEnderChest());
                break;
            case 29:
                player.getInventory().clear();
                player.sendMessage(plugin.getLanguageManager().colorize("&cCleared your inventory"));
                break;
            case 30:
                player.getEnderChest().clear();
                player.sendMessage(plugin.getLanguageManager().colorize("&cCleared your enderchest"));
                break;
            case 32:
                // Resets durability on damageable items in the inventory's contents. The message
                // is sent whatever was repaired.
                repairItems(player);
                player.sendMessage(plugin.getLanguageManager().colorize("&aRepaired all items"));
                break;
            case 36:
                plugin.getGuiManager().openMainPanel(player);
                break;
        }
    }

    /**
     * Sets the session target's game mode and then goes back to that player's details. Slot 22
     * goes back without changing anything.
     */
    private void handleGamemodeSelector(Player player, int slot, Material type, GuiManager.GuiSession session) {
        Player target = getTargetPlayer(session);
        // With the target gone the admin goes to player management, with no message.
        if (target == null) {
            plugin.getGuiManager().openPlayerManagement(player);
            return;
        }

        switch (slot) {
            case 10:
                target.setGameMode(GameMode.SURVIVAL);
                break;
            case 12:
                target.setGameMode(GameMode.CREATIVE);
                break;
            case 14:
                target.setGameMode(GameMode.ADVENTURE);
                break;
            case 16:
                target.setGameMode(GameMode.SPECTATOR);
                break;
            case 22:
                plugin.getGuiManager().openPlayerDetails(player, target);
                return;
        }

        // The message reads the game mode back from the target after setting it, so it reports the
        // mode actually in force.
        if (slot == 10 || slot == 12 || slot == 14 || slot == 16) {
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&aSet " + target.getName() + "'s gamemode to " + target.getGameMode().name()));
            // The details screen reopens after 3 ticks rather than at once.
            Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGuiManager().openPlayerDetails(player, target),
                    3L);
        }
    }

    /**
     * Intercepts the next chat line from a player who has a pending prompt. Chat from other
     * players passes through untouched.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Removing rather than reading makes each prompt answer exactly once. The map is
        // concurrent, so this is atomic with a put from the main thread.
        ChatInputHandler handler = chatInputHandlers.remove(player.getUniqueId());

        if (handler == null)
            return;

        // Cancelling keeps the typed answer, which might be a command or a reason, from reaching
        // public chat.
        event.setCancelled(true);
        String message = event.getMessage();

        // The chat event can fire off the main thread. The work is moved to the next main-thread
        // tick because it changes worlds, players and ban lists.
        Bukkit.getScheduler().runTask(plugin, () -> handleChatInput(player, handler, message));
    }

    /**
     * Carries out the action named by the handler's type using the typed text. Cases with a target
     * do nothing when that player has gone offline.
     */
    private void handleChatInput(Player player, ChatInputHandler handler, String input) {
        // The prompt offers 'cancel' to abort the pending input
        if (input.equalsIgnoreCase("cancel")) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cCancelled."));
            return;
        }

        // The target is looked up again now, when the answer arrives. Bukkit.getPlayer returns
        // null for an offline player, which the target cases check.
        Player target = handler.targetUuid != null ? Bukkit.getPlayer(handler.targetUuid) : null;

        // Type strings must match those passed to requestChatInput. An unknown type is silently
        // ignored.
        switch (handler.type) {
            case "time":
                try {
                    // Any long is accepted. Out-of-range or non-numeric text falls into the error
                    // message below.
                    long time = Long.parseLong(input);
                    player.getWorld().setTime(time);
                    player.sendMessage(plugin.getLanguageManager().colorize("&eTime set to " + time));
                } catch (NumberFormatException e) {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid number!"));
                }
                break;
            case "broadcast":
                // Colour codes typed with & are translated before broadcasting.
                Bukkit.broadcastMessage(plugin.getLanguageManager().colorize(input));
                break;
            case "console":
                // Runs as the console with full permissions. "Command executed" is sent whatever
                // the dispatch result.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), input);
                player.sendMessage(plugin.getLanguageManager().colorize("&aCommand executed"));
                break;
            case "xp":
                if (target != null) {
                    try {
                        // A leading L or l means levels. Example: "L5" gives 5 levels, while "250"
                        // gives 250 experience points.
                        if (input.toUpperCase().startsWith("L")) {
                            int levels = Integer.parseInt(input.substring(1));
                            target.giveExpLevels(levels);
                        } else {
                            int xp = Integer.parseInt(input);
                            target.giveExp(xp);
                        }
                        player.sendMessage(plugin.getLanguageManager().colorize("&aGave XP to " + target.getName()));
                    } catch (NumberFormatException e) {
                        player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid number!"));
                    }
                }
                break;
            case "warn":
                if (target != null) {
                    // The punishment manager records and delivers the warning. Only the admin gets
                    // a confirmation here.
                    plugin.getPunishmentManager().warn(target, player, input);
                    player.sendMessage(plugin.getLanguageManager().colorize("&eWarned " + target.getName()));
                }
                break;
            case "kick":
                if (target != null) {
                    // The typed reason is shown on the kick screen after a fixed prefix.
                    target.kickPlayer(plugin.getLanguageManager().colorize("&cKicked: " + input));
                    player.sendMessage(plugin.getLanguageManager().colorize("&6Kicked " + target.getName()));
                }
                break;
            case "ban":
                if (target != null) {
                    // Bans typed through chat are always permanent. Timed bans come only from the
                    // ban template screen.
                    executeBan(player, target, input, "permanent");
                }
                break;
            case "mute":
                if (target != null) {
                    // Splits only on the space before a trailing number plus m or h. Example:
                    // "spam 30m" gives "spam" and "30m", while "spam" alone gives one part.
                    String[] muteParts = input.split(" (?=\\d+[mh]$)");
                    // Without a duration the whole input is the reason and the mute lasts the
                    // 30-minute default.
                    String muteReason = muteParts.length > 1 ? muteParts[0] : input;
                    // 30 * 60 * 1000 is 1,800,000 ms.
                    long muteDuration = 30 * 60 * 1000; // Default 30 minutes
                    
                    if (muteParts.length > 1) {
                        String durationStr = muteParts[1];
                        if (durationStr.endsWith("m")) {
                            // Example: "45m" gives 45 * 60 * 1000 = 2,700,000 ms. The split only
                            // produces a second part ending in m or h, so one of these branches
                            // always applies to it.
                            muteDuration = Integer.parseInt(durationStr.replace("m", "")) * 60 * 1000L;
                        } else if (durationStr.endsWith("h")) {
                            // Example: "2h" gives 2 * 60 * 60 * 1000 = 7,200,000 ms.
                            muteDuration = Integer.parseInt(durationStr.replace("h", "")) * 60 * 60 * 1000L;
                        }
                    }
                    
                    plugin.getPunishmentManager().mute(target, player, muteDuration, muteReason);
                    player.sendMessage(plugin.getLanguageManager().colorize("&c🔇 Muted " + target.getName() + " for: " + muteReason));
                }
                break;
            case "ipban":
                if (target != null) {
                    // The IP is read before the kick, while the connection still exists. The null
                    // expiry makes this IP ban permanent.
                    String ip = target.getAddress().getAddress().getHostAddress();
                    Bukkit.getBanList(BanList.Type.IP).addBan(ip, input, null, player.getName());
                    // The kick follows the ban entry, so a reconnect from that address is already
                    // refused.
                    target.kickPlayer(plugin.getLanguageManager()
                            .colorize("&c&l⛔ IP BANNED\n\n&7Reason: &f" + input + "\n&7Banned by: &e" + player.getName()));
                    player.sendMessage(plugin.getLanguageManager().colorize("&c🌐 IP Banned " + target.getName() + " (" + ip + ")"));
                }
                break;
            case "tp_coords":
                try {
                    // Coordinates are split on single spaces, and tokens after the third are
                    // ignored. The teleport stays in the admin's current world.
                    String[] coords = input.split(" ");
                    if (coords.length >= 3) {
                        double x = Double.parseDouble(coords[0]);
                        double y = Double.parseDouble(coords[1]);
                        double z = Double.parseDouble(coords[2]);
                        player.teleport(new Location(player.getWorld(), x, y, z));
                        player.sendMessage(plugin.getLanguageManager()
                                .colorize("&a📍 Teleported to " + x + ", " + y + ", " + z));
                    } else {
                        player.sendMessage(plugin.getLanguageManager().colorize("&cUsage: X Y Z"));
                    }
                } catch (NumberFormatException e) {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid coordinates!"));
                }
                break;
            case "whitelist_add":
                if (plugin.getWhitelistManager() != null) {
                    // The name is added exactly as typed.
                    plugin.getWhitelistManager().addToWhitelist(input);
                    player.sendMessage(plugin.getLanguageManager()
                            .colorize("&a✓ Added &e" + input + " &ato whitelist"));
                }
                break;
            case "world_create":
                if (plugin.getWorldManager() != null) {
                    player.sendMessage(plugin.getLanguageManager().colorize("&e⏳ Creating world: " + input + "..."));
                    // Create world on next tick to avoid issues
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // Always an overworld-type environment with default terrain. A null result
                        // from the manager reports failure.
                        World newWorld = plugin.getWorldManager().createWorld(input, World.Environment.NORMAL, WorldType.NORMAL);
                        if (newWorld != null) {
                            player.sendMessage(plugin.getLanguageManager().colorize("&a✓ World &e" + input + " &acreated!"));
                        } else {
                            player.sendMessage(plugin.getLanguageManager().colorize("&cFailed to create world!"));
                        }
                    }, 1L);
                }
                break;
            case "world_load":
                if (plugin.getWorldManager() != null) {
                    // Loads by folder name, and a null result means the world could not be loaded.
                    World loadedWorld = plugin.getWorldManager().loadWorld(input);
                    if (loadedWorld != null) {
                        player.sendMessage(plugin.getLanguageManager().colorize("&a✓ World &e" + input + " &aloaded!"));
                    } else {
                        player.sendMessage(plugin.getLanguageManager().colorize("&cFailed to load world! Make sure folder exists."));
                    }
                }
                break;
            case "eco_add":
                if (target != null && plugin.getEconomyHook().isEnabled()) {
                    try {
                        double amount = Double.parseDouble(input);
                        plugin.getEconomyHook().deposit(target, amount);
                        player.sendMessage(plugin.getLanguageManager().colorize("&aAdded $" + amount + " to " + target.getName()));
                    } catch (NumberFormatException e) {
                        player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid number!"));
                    }
                }
                break;
            case "eco_set":
                if (target != null && plugin.getEconomyHook().isEnabled()) {
                    try {
                        // Setting works as withdraw-all then deposit. Example: a balance of 250
                        // and input 1000 withdraw 250, then deposit 1000.
                        double amount = Double.parseDouble(input);
                        double current = plugin.getEconomyHook().getBalance(target);
                        plugin.getEconomyHook().withdraw(target, current);
                        plugin.getEconomyHook().deposit(target, amount);
                        player.sendMessage(plugin.getLanguageManager().colorize("&aSet " + target.getName() + "'s balance to $" + amount));
                    } catch (NumberFormatException e) {
                        player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid number!"));
                    }
                }
                break;
            case "giveallxp":
                try {
                    // Every online player gets the points, the admin included.
                    int xp = Integer.parseInt(input);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.giveExp(xp);
                    }
                    player.sendMessage(plugin.getLanguageManager().colorize("&aGave " + xp + " XP to all players"));
                } catch (NumberFormatException e) {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cInvalid number!"));
                }
                break;
        }
    }

    /**
     * Closes the screen, stores the prompt and explains how to cancel. Storing replaces any
     * earlier pending prompt for the same player.
     */
    private void requestChatInput(Player player, String type, UUID targetUuid, String prompt) {
        // Closing first returns the player to chat. The close handler then drops the GUI session,
        // since no GUI screen replaces it.
        player.closeInventory();
        chatInputHandlers.put(player.getUniqueId(), new ChatInputHandler(type, targetUuid));
        player.sendMessage(plugin.getLanguageManager().colorize(prompt));
        player.sendMessage(plugin.getLanguageManager().colorize("&7Type 'cancel' to cancel."));
    }

    /**
     * Cleans up sessions once a screen really closes. It waits 2 ticks because moving between
     * screens closes one and opens the next.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = (Player) event.getPlayer();
            // After the delay, if a GuiHolder screen is open the player has only switched screens
            // and the new session is kept.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // Any non-GUI top inventory, including the player's default view, counts as
                // closed.
                if (player.isOnline() && player.getOpenInventory() != null) {
                    if (!(player.getOpenInventory().getTopInventory().getHolder() instanceof GuiManager.GuiHolder)) {
                        plugin.getGuiManager().removeSession(player.getUniqueId());
                    }
                } else {
                    // Offline players lose their session too.
                    plugin.getGuiManager().removeSession(player.getUniqueId());
                }
            }, 2L);
        }
    }

    /**
     * Quitting drops both the GUI session and any pending chat prompt, so a later login starts
     * clean.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        plugin.getGuiManager().removeSession(uuid);
        chatInputHandlers.remove(uuid);
    }

    // Helper methods
    private Player getTargetPlayer(GuiManager.GuiSession session) {
        // Returns null when the session names no target or the named player is offline.
        if (session.getTargetPlayer() == null)
            return null;
        return Bukkit.getPlayer(session.getTargetPlayer());
    }

    /**
     * Played at the clicker's location at half volume and normal pitch, for every accepted click
     * before the handler runs.
     */
    private void playClickSound(Player player) {
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f);
    }

    /**
     * Toggles vanish using the "vanished" metadata flag as the state.
     */
    private void toggleVanish(Player player) {
        boolean isVanished = player.hasMetadata("vanished");
        if (isVanished) {
            // Unvanishing shows the player to everyone, including those who could already see
            // them.
            player.removeMetadata("vanished", plugin);
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.showPlayer(plugin, player);
            }
        } else {
            player.setMetadata("vanished", new FixedMetadataValue(plugin, true));
            for (Player p : Bukkit.getOnlinePlayers()) {
                // Holders of the see-vanish permission keep seeing the vanished player. All others
                // have the player hidden.
                if (!p.hasPermission("r1musauthority.admin.seevanish")) {
                    p.hidePlayer(plugin, player);
                }
            }
        }
    }

    /**
     * Toggle freeze status
     */
    private void toggleFreeze(Player target) {
        // Check if player is frozen using BOTH metadata AND the static frozen players set
        boolean isFrozen = target.hasMetadata(FREEZE_METADATA) || 
                          FreezeCommand.getFrozenPlayers().contains(target.getUniqueId());
        
        // A player marked in either place counts as frozen, so a freeze from the command and one
        // from this screen toggle each other.
        if (isFrozen) {
            // UNFREEZE - remove from both metadata AND set
            target.removeMetadata(FREEZE_METADATA, plugin);
            // Both markers are removed together so neither is left behind to keep the player
            // frozen.
            FreezeCommand.getFrozenPlayers().remove(target.getUniqueId());
            target.sendMessage(plugin.getLanguageManager().colorize("&aYou have been unfrozen!"));
        } else {
            // FREEZE - add to both metadata AND set
            target.setMetadata(FREEZE_METADATA, new FixedMetadataValue(plugin, true));
            // Both markers are set together, so checks by either this listener or the freeze
            // command see the freeze.
            FreezeCommand.getFrozenPlayers().add(target.getUniqueId());
            target.sendMessage(plugin.getLanguageManager().colorize("&cYou have been frozen!"));
        }
    }

    /**
     * Walks every entity in the world and removes hostile ones, returning how many were removed.
     */
    private int killMobs(World world) {
        int count = 0;
        for (Entity entity : world.getEntities()) {
            // Players are living entities too, so they are excluded before the type check.
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                EntityType type = entity.getType();
                // Check if it's a hostile mob by entity type
                if (isHostile(type)) {
                    // remove() deletes the entity outright rather than killing it, so no death
                    // drops or experience appear.
                    entity.remove();
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A fixed list of types counted as hostile. Any type not listed, including hostile mobs not
     * named here, is treated as not hostile and kept.
     */
    private boolean isHostile(EntityType type) {
        switch (type) {
            case ZOMBIE:
            case SKELETON:
            case CREEPER:
            case SPIDER:
            case ENDERMAN:
            case WITCH:
            case BLAZE:
            case GHAST:
            case SLIME:
            case MAGMA_CUBE:
            case WITHER_SKELETON:
            case STRAY:
            case HUSK:
            case DROWNED:
            case PHANTOM:
            case PILLAGER:
            case VINDICATOR:
            case EVOKER:
            case VEX:
            case RAVAGER:
            case PIGLIN_BRUTE:
            case HOGLIN:
            case ZOGLIN:
            case WARDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Removes items, orbs, arrows, minecarts and boats across the world and counts them. Mobs and
     * other entity types are untouched.
     */
    private int removeEntities(World world) {
        int count = 0;
        for (Entity entity : world.getEntities()) {
            // Remove items, XP orbs, minecarts, boats, arrows
            EntityType type = entity.getType();
            if (type == EntityType.DROPPED_ITEM ||
                type == EntityType.EXPERIENCE_ORB ||
                type == EntityType.ARROW ||
                type == EntityType.MINECART ||
                type == EntityType.BOAT) {
                entity.remove();
                count++;
            }
        }
        return count;
    }

    /**
     * Sets each damageable item back to full durability.
     */
    private void repairItems(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (ItemStack item : contents) {
            // A maximum durability of 0 marks items that cannot be damaged, such as blocks. Those
            // are skipped.
            if (item != null && item.getType().getMaxDurability() > 0) {
                item.setDurability((short) 0);
            }
        }
    }

    /**
     * Calls a Player method taking a Location and a boolean, found by name at run time so the code
     * also loads on servers without it.
     */
    private void openPaperInventory(Player player, String methodName) {
        try {
            // Use Paper API reflectively
            Method method = Player.class.getMethod(methodName, Location.class, boolean.class);
            // A null location opens the screen at the player, and true forces it open without the
            // matching block.
            method.invoke(player, null, true);
        } catch (NoSuchMethodException e) {
            // Method missing on non-Paper servers
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&cThis feature requires Paper server!"));
        } catch (Exception e) {
            // Any other failure during lookup or invocation gets a generic message instead of an
            // exception in the click handler.
            player.sendMessage(plugin.getLanguageManager().colorize("&cFailed to open inventory!"));
        }
    }

    /**
     * Adds or removes experience points or levels for the session target. The add/remove mode is
     * carried in the session's input mode.
     */
    private void handleXpSelector(Player player, int slot, Material type, GuiManager.GuiSession session) {
        Player target = getTargetPlayer(session);
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cPlayer is no longer online!"));
            plugin.getGuiManager().openMainPanel(player);
            return;
        }

        // Only the exact string "add" selects add mode. Null or any other value means remove mode.
        boolean addMode = "add".equals(session.getInputMode());

        int xpAmount = 0;

        switch (slot) {
            case 34:
                // Reset all XP
                target.setLevel(0);
                target.setExp(0f);
                target.setTotalExperience(0);
                player.sendMessage(plugin.getLanguageManager().colorize("&cReset all XP for " + target.getName()));
                plugin.getGuiManager().openXpSelector(player, target, addMode);
                return;
            case 36:
                plugin.getGuiManager().openPlayerDetails(player, target);
                return;
            case 40:
                // Toggle add/remove mode
                plugin.getGuiManager().openXpSelector(player, target, !addMode);
                return;

            // XP Amount buttons
            case 19:
                xpAmount = 10;
                break;
            case 20:
                xpAmount = 50;
                break;
            case 21:
                xpAmount = 100;
                break;
            case 22:
                xpAmount = 500;
                break;
            case 23:
                xpAmount = 1000;
                break;
            case 24:
                xpAmount = 5000;
                break;
            case 25:
                xpAmount = 10000;
                break;
        }

        // Slots 19 to 25 are point amounts. Any other slot leaves xpAmount at 0 and moves on to
        // the level buttons.
        if (xpAmount > 0) {
            if (addMode) {
                target.giveExp(xpAmount);
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&a+Added " + xpAmount + " XP to " + target.getName()));
            } else {
                // Remove XP
                int newXp = Math.max(0, target.getTotalExperience() - xpAmount);
                // Everything is zeroed and the remainder given back, so level and bar are rebuilt
                // from the new total.
                target.setTotalExperience(0);
                target.setLevel(0);
                target.setExp(0f);
                target.giveExp(newXp);
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&c-Removed " + xpAmount + " XP from " + target.getName()));
            }
            plugin.getGuiManager().openXpSelector(player, target, addMode);
            return;
        }

        // Level buttons
        int levels = 0;
        // Slots 28 to 33 are level amounts. A slot in neither table does nothing.
        switch (slot) {
            case 28:
                levels = 1;
                break;
            case 29:
                levels = 5;
                break;
            case 30:
                levels = 10;
                break;
            case 31:
                levels = 25;
                break;
            case 32:
                levels = 50;
                break;
            case 33:
                levels = 100;
                break;
        }

        if (levels > 0) {
            if (addMode) {
                // Level changes leave the progress bar and total experience as they were.
                target.setLevel(target.getLevel() + levels);
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&a+Added " + levels + " levels to " + target.getName()));
            } else {
                target.setLevel(Math.max(0, target.getLevel() - levels));
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&c-Removed " + levels + " levels from " + target.getName()));
            }
            // Reopens in the same mode so repeated clicks keep adding or removing.
            plugin.getGuiManager().openXpSelector(player, target, addMode);
        }
    }

    /**
     * Adds, removes or sets the session target's balance through the economy hook. The add/remove
     * mode is read from the input mode like the XP selector.
     */
    private void handleMoneySelector(Player player, int slot, Material type, GuiManager.GuiSession session) {
        Player target = getTargetPlayer(session);
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cPlayer is no longer online!"));
            plugin.getGuiManager().openMainPanel(player);
            return;
        }

        boolean addMode = "add".equals(session.getInputMode());

        double amount = 0;

        switch (slot) {
            case 33:
                // Reset balance
                double currentBalance = plugin.getEconomyHook().getBalance(target);
                plugin.getEconomyHook().withdraw(target, currentBalance);
                player.sendMessage(plugin.getLanguageManager().colorize("&cReset balance for " + target.getName()));
                plugin.getGuiManager().openMoneySelector(player, target, addMode);
                return;
            case 36:
                plugin.getGuiManager().openPlayerDetails(player, target);
                return;
            case 40:
                // Toggle add/remove mode
                plugin.getGuiManager().openMoneySelector(player, target, !addMode);
                return;

            // Amount buttons
            case 19:
                amount = 100;
                break;
            case 20:
                amount = 500;
                break;
            case 21:
                amount = 1000;
                break;
            case 22:
                amount = 5000;
                break;
            case 23:
                amount = 10000;
                break;
            case 24:
                amount = 50000;
                break;
            case 25:
                amount = 100000;
                break;
        }

        // "%.0f" prints amounts without decimals. Example: 50000.0 is shown as "$50000".
        if (amount > 0) {
            if (addMode) {
                plugin.getEconomyHook().deposit(target, amount);
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&a+Added $" + String.format("%.0f", amount) + " to " + target.getName()));
            } else {
                plugin.getEconomyHook().withdraw(target, amount);
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&c-Removed $" + String.format("%.0f", amount) + " from " + target.getName()));
            }
            plugin.getGuiManager().openMoneySelector(player, target, addMode);
            return;
        }

        // Set exact amount buttons
        double setAmount = 0;
        switch (slot) {
            case 29:
                setAmount = 1000;
                break;
            case 30:
                setAmount = 10000;
                break;
            case 31:
                setAmount = 100000;
                break;
            case 32:
                setAmount = 1000000;
                break;
        }

        // Slots 29 to 32 set an exact balance by withdrawing everything and then depositing.
        // Example: slot 30 on a balance of 4200 withdraws 4200 and deposits 10000.
        if (setAmount > 0) {
            // Set exact amount - withdraw all first then deposit
            double currentBalance = plugin.getEconomyHook().getBalance(target);
            plugin.getEconomyHook().withdraw(target, currentBalance);
            plugin.getEconomyHook().deposit(target, setAmount);
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&bSet " + target.getName() + "'s balance to $" + String.format("%.0f", setAmount)));
            plugin.getGuiManager().openMoneySelector(player, target, addMode);
        }
    }

    /**
     * Finer time presets for the admin's current world, with slot 22 going back to server
     * management.
     */
    private void handleTimeSelector(Player player, int slot, Material type) {
        switch (slot) {
            case 22:
                plugin.getGuiManager().openServerManagement(player);
                return;
        }

        // -1 marks "no preset" because 0, dawn, is a valid time.
        long time = -1;
        switch (slot) {
            case 10:
                time = 0;
                break; // Dawn
            case 11:
                time = 1000;
                break; // Day
            case 12:
                time = 6000;
                break; // Noon
            case 13:
                time = 9000;
                break; // Afternoon
            case 14:
                time = 12000;
                break; // Sunset
            case 15:
                time = 13000;
                break; // Night
            case 16:
                time = 18000;
                break; // Midnight
        }

        // Unmapped slots leave time at -1 and do nothing. A preset reopens this screen to stay on
        // it.
        if (time >= 0) {
            player.getWorld().setTime(time);
            player.sendMessage(plugin.getLanguageManager().colorize("&aSet time to " + time));
            plugin.getGuiManager().openTimeSelector(player);
        }
    }

    /**
     * Applies a fixed warning reason to the target picked earlier. Slot 11 picks a target and slot
     * 36 goes back.
     */
    private void handleWarnTemplates(Player player, int slot, GuiManager.GuiSession session) {
        if (slot == 11) {
            // Open player selection
            plugin.getGuiManager().openPlayerSelectForPunishment(player, "warn");
            return;
        }

        if (slot == 36) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }

        Player target = getTargetPlayer(session);
        // Without a session target, the input mode may hold the target's UUID, set when the
        // template screen was opened from the details or selection screen.
        if (target == null && session.getInputMode() != null) {
            // Try to find target from inputMode (UUID)
            try {
                // Any input mode that is not a UUID throws IllegalArgumentException, which leaves
                // target null so the admin is asked to pick a player.
                UUID targetUUID = UUID.fromString(session.getInputMode());
                target = Bukkit.getPlayer(targetUUID);
            } catch (IllegalArgumentException e) {
                // Not a UUID
            }
        }
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cSelect a player first by clicking the player head!"));
            return;
        }

        String reason = null;
        switch (slot) {
            case 20:
                reason = "Spamming";
                break;
            case 21:
                reason = "Advertising";
                break;
            case 22:
                reason = "Disrespecting others";
                break;
            case 23:
                reason = "Inappropriate language";
                break;
            case 24:
                reason = "Minor rule violation";
                break;
        }

        if (reason != null) {
            // The warning is recorded through the punishment manager, and this code also sends the
            // target a boxed notice.
            plugin.getPunishmentManager().warn(target, player, reason);
            
            // Warning message
            target.sendMessage(plugin.getLanguageManager().colorize(
                "&c&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&4&l⚠ WARNING\n" +
                "&c&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&7Reason: &f" + reason + "\n" +
                "&7Warned by: &e" + player.getName() + "\n" +
                "&c&l━━━━━━━━━━━━━━━━━━━━━━"
            ));
            
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&e⚠ Warned &f" + target.getName() + " &7for: &f" + reason));
            
            // Discord webhook
            if (plugin.getDiscordWebhookManager() != null) {
                plugin.getDiscordWebhookManager().sendWarnLog(player.getName(), target.getName(), reason);
            }
            
            // Closing after a warning ends the template flow. The session is removed by the close
            // handler.
            player.closeInventory();
        }
    }

    /**
     * Applies a fixed kick reason to the selected target. Target lookup works as on the warn
     * screen.
     */
    private void handleKickTemplates(Player player, int slot, GuiManager.GuiSession session) {
        if (slot == 11) {
            // Open player selection
            plugin.getGuiManager().openPlayerSelectForPunishment(player, "kick");
            return;
        }

        if (slot == 36) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }

        Player target = getTargetPlayer(session);
        if (target == null && session.getInputMode() != null) {
            // Try to find target from inputMode (UUID)
            try {
                UUID targetUUID = UUID.fromString(session.getInputMode());
                target = Bukkit.getPlayer(targetUUID);
            } catch (IllegalArgumentException e) {
                // Not a UUID
            }
        }
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cSelect a player first by clicking the player head!"));
            return;
        }

        String reason = null;
        switch (slot) {
            case 20:
                reason = "AFK for too long";
                break;
            case 21:
                reason = "Spamming";
                break;
            case 22:
                reason = "Too many warnings";
                break;
            case 23:
                reason = "Server maintenance";
                break;
            case 24:
                reason = "Rude behavior";
                break;
        }

        if (reason != null) {
            // Kick
            target.kickPlayer(plugin.getLanguageManager().colorize(
                "&6&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&e&l👢 KICKED\n" +
                "&6&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&7Reason: &f" + reason + "\n" +
                "&7Kicked by: &e" + player.getName() + "\n" +
                "&6&l━━━━━━━━━━━━━━━━━━━━━━"
            ));
            
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&6👢 Kicked &f" + target.getName() + " &7for: &f" + reason));
            
            // Broadcast
            Bukkit.broadcastMessage(plugin.getLanguageManager()
                    .colorize("&6" + target.getName() + " &7was kicked for: &f" + reason));
            
            // Discord webhook
            if (plugin.getDiscordWebhookManager() != null) {
                plugin.getDiscordWebhookManager().sendKickLog(player.getName(), target.getName(), reason);
            }
            
            player.closeInventory();
        }
    }

    /**
     * Applies a fixed ban reason and duration to the selected target through executeBan. Target
     * lookup works as on the warn screen.
     */
    private void handleBanTemplates(Player player, int slot, GuiManager.GuiSession session) {
        if (slot == 11) {
            // Open player selection
            plugin.getGuiManager().openPlayerSelectForPunishment(player, "ban");
            return;
        }

        if (slot == 36) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }

        Player target = getTargetPlayer(session);
        if (target == null && session.getInputMode() != null) {
            // Try to find target from inputMode (UUID)
            try {
                UUID targetUUID = UUID.fromString(session.getInputMode());
                target = Bukkit.getPlayer(targetUUID);
            } catch (IllegalArgumentException e) {
                // Not a UUID
            }
        }
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cSelect a player first by clicking the player head!"));
            return;
        }

        String reason = null;
        // Durations are strings for calculateBanExpiry, either a count of days like "7d" or
        // "permanent".
        String duration = null;
        switch (slot) {
            case 19:
                reason = "Hacking/Cheating";
                duration = "permanent";
                break;
            case 20:
                reason = "Griefing";
                duration = "7d";
                break;
            case 21:
                reason = "Scamming";
                duration = "30d";
                break;
            case 22:
                reason = "Exploiting bugs";
                duration = "14d";
                break;
            case 23:
                reason = "Toxic behavior";
                duration = "7d";
                break;
            case 24:
                reason = "Multiple warnings";
                duration = "3d";
                break;
            case 25:
                reason = "Permanent ban";
                duration = "permanent";
                break;
        }

        if (reason != null) {
            // executeBan handles the kick, broadcast and logging. The screen is closed afterwards.
            executeBan(player, target, reason, duration);
            player.closeInventory();
        }
    }
    
    /**
     * Applies a fixed mute reason and length to the selected target. Target lookup works as on the
     * warn screen.
     */
    private void handleMuteTemplates(Player player, int slot, GuiManager.GuiSession session) {
        if (slot == 11) {
            // Open player selection
            plugin.getGuiManager().openPlayerSelectForPunishment(player, "mute");
            return;
        }

        if (slot == 36) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }

        Player target = getTargetPlayer(session);
        if (target == null && session.getInputMode() != null) {
            try {
                UUID targetUUID = UUID.fromString(session.getInputMode());
                target = Bukkit.getPlayer(targetUUID);
            } catch (IllegalArgumentException e) {
                // Not a UUID
            }
        }
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cSelect a player first by clicking the player head!"));
            return;
        }

        String reason = null;
        long durationMinutes = 0;
        switch (slot) {
            case 20:
                reason = "Spamming";
                durationMinutes = 30;
                break;
            case 21:
                reason = "Advertising";
                durationMinutes = 60;
                break;
            case 22:
                reason = "Toxic chat";
                durationMinutes = 120;
                break;
            case 23:
                reason = "Inappropriate content";
                durationMinutes = 360;
                break;
            case 24:
                reason = "Permanent mute";
                // -1 marks a permanent mute and is passed through unchanged.
                durationMinutes = -1;
                break;
        }

        if (reason != null) {
            // Minutes become milliseconds. Example: 120 gives 7,200,000 ms, while -1 stays -1.
            long duration = durationMinutes == -1 ? -1 : durationMinutes * 60 * 1000;
            plugin.getPunishmentManager().mute(target, player, duration, reason);
            
            // The readable duration is reused in the target's notice, the admin message and the
            // webhook log.
            String durationStr = durationMinutes == -1 ? "Permanent" : durationMinutes + " minutes";
            
            // Mute message
            target.sendMessage(plugin.getLanguageManager().colorize(
                "&4&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&c&l🔇 MUTED\n" +
                "&4&l━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&7Reason: &f" + reason + "\n" +
                "&7Duration: &e" + durationStr + "\n" +
                "&7Muted by: &e" + player.getName() + "\n" +
                "&4&l━━━━━━━━━━━━━━━━━━━━━━"
            ));
            
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&c🔇 Muted &f" + target.getName() + " &7for: &f" + reason + " &8(" + durationStr + ")"));
            
            // Discord webhook
            if (plugin.getDiscordWebhookManager() != null) {
                plugin.getDiscordWebhookManager().sendMuteLog(player.getName(), target.getName(), reason, durationStr);
            }
            
            player.closeInventory();
        }
    }
    
    /**
     * IP-bans the selected target's address with a fixed reason. All reasons are permanent except
     * slot 24, which lasts 24 hours.
     */
    private void handleIpBanTemplates(Player player, int slot, GuiManager.GuiSession session) {
        if (slot == 11) {
            // Open player selection
            plugin.getGuiManager().openPlayerSelectForPunishment(player, "ipban");
            return;
        }

        if (slot == 36) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }

        Player target = getTargetPlayer(session);
        if (target == null && session.getInputMode() != null) {
            try {
                UUID targetUUID = UUID.fromString(session.getInputMode());
                target = Bukkit.getPlayer(targetUUID);
            } catch (IllegalArgumentException e) {
                // Not a UUID
            }
        }
        if (target == null) {
            player.sendMessage(plugin.getLanguageManager().colorize("&cSelect a player first by clicking the player head!"));
            return;
        }

        String reason = null;
        boolean permanent = true;
        switch (slot) {
            case 20:
                reason = "Alt account abuse";
                break;
            case 21:
                reason = "Ban evasion";
                break;
            case 22:
                reason = "DDoS/Server attack";
                break;
            case 23:
                reason = "Bot attack";
                break;
            case 24:
                reason = "Temporary IP ban";
                permanent = false;
                break;
        }

        if (reason != null) {
            // The address comes from the live connection, so the target must still be online. A
            // temporary ban expires 86,400,000 ms, which is 24 hours, after now.
            String ip = target.getAddress().getAddress().getHostAddress();
            
            // Ban IP
            Bukkit.getBanList(BanList.Type.IP).addBan(ip, reason, permanent ? null : new Date(System.currentTimeMillis() + 86400000), player.getName());
            
            // The label matches the expiry chosen above.
            String durationText = permanent ? "Permanent" : "24 hours";
            
            // Kick with ban message
            target.kickPlayer(plugin.getLanguageManager().colorize(
                "\n&4&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n" +
                "&c&l🌐 IP BANNED\n" +
                "&4&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n\n" +
                "&f  Reason: &e" + reason + "\n" +
                "&f  Duration: &e" + durationText + "\n" +
                "&f  Banned by: &e" + player.getName() + "\n\n" +
                "&4&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n"
            ));
            
            player.sendMessage(plugin.getLanguageManager()
                    .colorize("&4🌐 IP Banned &f" + target.getName() + " &8(" + ip + ") &7for: &f" + reason));
            
            player.closeInventory();
        }
    }

    /**
     * Turns "Nd" or "Nh" into an expiry date from now. Example: "7d" adds 7 * 24 * 60 * 60 * 1000
     * = 604,800,000 ms.
     */
    private Date calculateBanExpiry(String duration) {
        long millis = System.currentTimeMillis();
        if (duration.endsWith("d")) {
            int days = Integer.parseInt(duration.replace("d", ""));
            // The long factors make the product long, so large day counts do not wrap in int
            // arithmetic.
            millis += days * 24L * 60L * 60L * 1000L;
        } else if (duration.endsWith("h")) {
            int hours = Integer.parseInt(duration.replace("h", ""));
            millis += hours * 60L * 60L * 1000L;
        }
        // A string ending in neither d nor h adds nothing, so the expiry is the current moment.
        return new Date(millis);
    }
    
    /**
     * Name-bans the target, kicks them with a detailed screen, tells the admin, broadcasts, and
     * logs to the webhook when available.
     */
    private void executeBan(Player admin, Player target, String reason, String duration) {
        // "permanent" is the only duration with no expiry. Every other string goes through
        // calculateBanExpiry.
        String durationText = duration.equals("permanent") ? "Permanent" : duration;
        Date expiry = duration.equals("permanent") ? null : calculateBanExpiry(duration);
        
        // Ban the player
        Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), reason, expiry, admin.getName());
        
        // Kick with ban message
        String kickMessage = plugin.getLanguageManager().colorize(
            "\n&c&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n" +
            "&4&l⚠ &c&lYOU HAVE BEEN BANNED &4&l⚠\n" +
            "&c&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n\n" +
            "&f  Reason: &e" + reason + "\n" +
            "&f  Duration: &e" + durationText + "\n" +
            "&f  Banned by: &e" + admin.getName() + "\n" +
            "&f  Date: &e" + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()) + "\n\n" +
            "&7  Appeal at: &b" + plugin.getConfig().getString("ban-appeal-url", "discord.gg/yourserver") + "\n\n" +
            "&c&l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n"
        );
        
        // The kick comes after the ban entry exists, so an immediate reconnect is refused.
        target.kickPlayer(kickMessage);
        
        admin.sendMessage(plugin.getLanguageManager()
                .colorize("&c&l⛔ Banned &e" + target.getName() + " &7(" + durationText + ") &7for: &f" + reason));
        
        // Broadcast
        Bukkit.broadcastMessage(plugin.getLanguageManager()
                .colorize("&c&l⛔ &e" + target.getName() + " &7has been banned by &e" + admin.getName() + " &7for: &f" + reason));
        
        // Discord webhook
        if (plugin.getDiscordWebhookManager() != null) {
            plugin.getDiscordWebhookManager().sendBanLog(admin.getName(), target.getName(), reason, durationText);
        }
    }

    /**
     * Teleport shortcuts for the admin: spawn, a random player, surface, fixed depth, custom
     * coordinates, other dimensions and loaded worlds by position.
     */
    private void handleTeleportHub(Player player, int slot) {
        switch (slot) {
            case 20:
                player.teleport(player.getWorld().getSpawnLocation());
                player.sendMessage(plugin.getLanguageManager().colorize("&a🏠 Teleported to spawn"));
                break;
            case 21:
                // Random player
                List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
                // The admin is removed from the candidates so the random pick is always someone
                // else.
                online.remove(player);
                if (!online.isEmpty()) {
                    // Each of the other online players is equally likely.
                    Player randomPlayer = online.get(new Random().nextInt(online.size()));
                    player.teleport(randomPlayer.getLocation());
                    player.sendMessage(plugin.getLanguageManager()
                            .colorize("&d⬆ Teleported to &e" + randomPlayer.getName()));
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cNo other players online!"));
                }
                break;
            case 22:
                // Highest point
                Location topLoc = player.getLocation().clone();
                // One block above the highest block, so the admin stands on top of it instead of
                // inside it.
                topLoc.setY(player.getWorld().getHighestBlockYAt(topLoc) + 1);
                player.teleport(topLoc);
                player.sendMessage(plugin.getLanguageManager().colorize("&e★ Teleported to highest point"));
                break;
            case 23:
                // Bedrock
                Location bedrock = player.getLocation().clone();
                // Keeps x and z and sets y to -60 in the current world.
                bedrock.setY(-60);
                player.teleport(bedrock);
                player.sendMessage(plugin.getLanguageManager().colorize("&8▼ Teleported to bedrock level"));
                break;
            case 24:
                plugin.getGuiManager().openPlayerManagement(player);
                return;
            case 29:
                // Custom coordinates
                requestChatInput(player, "tp_coords", null, "&eEnter coordinates (X Y Z):");
                return;
            case 31:
                // Bring all
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p != player)
                        p.teleport(player.getLocation());
                }
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&5👁 Teleported all players to your location"));
                break;
            case 32:
                // The End
                World endWorld = Bukkit.getWorld("world_the_end");
                if (endWorld != null) {
                    player.teleport(endWorld.getSpawnLocation());
                    player.sendMessage(plugin.getLanguageManager().colorize("&d🌀 Teleported to The End"));
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cThe End is not loaded!"));
                }
                break;
            case 33:
                // Nether
                World netherWorld = Bukkit.getWorld("world_nether");
                if (netherWorld != null) {
                    player.teleport(netherWorld.getSpawnLocation());
                    player.sendMessage(plugin.getLanguageManager().colorize("&c🔥 Teleported to The Nether"));
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&cThe Nether is not loaded!"));
                }
                break;
            case 40:
                plugin.getGuiManager().openMainPanel(player);
                return;
        }

        // World teleports (slots 10-16)
        if (slot >= 10 && slot < 17) {
            // Slots 10 to 16 map in order to Bukkit's loaded-world list. Example: slot 12 is index
            // 2, the third loaded world, and an index past the end does nothing.
            List<World> worlds = Bukkit.getWorlds();
            int worldIndex = slot - 10;
            if (worldIndex < worlds.size()) {
                World world = worlds.get(worldIndex);
                player.teleport(world.getSpawnLocation());
                player.sendMessage(plugin.getLanguageManager()
                        .colorize("&a🌍 Teleported to &e" + world.getName()));
            }
        }
    }

    /**
     * Lets the admin pick an online player for a punishment, then opens that punishment's template
     * screen with the target stored.
     */
    private void handlePlayerSelectForPunishment(Player player, int slot, ItemStack clicked, GuiManager.GuiSession session) {
        if (slot == 45) {
            plugin.getGuiManager().openPunishmentsPanel(player);
            return;
        }
        
        // Works like the player list: the head's owner must still be online.
        if (clicked.getType() == Material.PLAYER_HEAD && clicked.hasItemMeta()) {
            SkullMeta meta = (SkullMeta) clicked.getItemMeta();
            if (meta.getOwningPlayer() != null) {
                Player target = meta.getOwningPlayer().getPlayer();
                if (target != null && target.isOnline()) {
                    // Open the appropriate punishment templates with target selected
                    String punishmentType = session.getInputMode();
                    // Here the input mode holds the punishment type from when this screen opened.
                    // Once a player is chosen it is replaced by that player's UUID on the template
                    // screen's session.
                    switch (punishmentType.toLowerCase()) {
                        case "warn":
                            plugin.getGuiManager().openWarnTemplates(player);
                            plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                            break;
                        case "kick":
                            plugin.getGuiManager().openKickTemplates(player);
                            plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                            break;
                        case "ban":
                            plugin.getGuiManager().openBanTemplates(player);
                            plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                            break;
                        case "mute":
                            plugin.getGuiManager().openMuteTemplates(player);
                            plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                            break;
                        case "ipban":
                            plugin.getGuiManager().openIpBanTemplates(player);
                            plugin.getGuiManager().getSession(player.getUniqueId()).setInputMode(target.getUniqueId().toString());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Lists reports as books. Left click resolves, right click rejects, middle click teleports to
     * the reported player, and the list then refreshes.
     */
    private void handleReportsGui(Player player, int slot, ItemStack clicked, ClickType clickType) {
        if (slot == 45) {
            plugin.getGuiManager().openMainPanel(player);
            return;
        }
        if (slot == 49) {
            plugin.getGuiManager().openReportsGui(player);
            return;
        }

        // Handle book clicks
        if (clicked.getType() == Material.BOOK && clicked.hasItemMeta()) {
            // Only books whose name contains "Report #" are report entries.
            String displayName = clicked.getItemMeta().getDisplayName();
            if (displayName.contains("Report #")) {
                // Keeps every digit in the name. Example: "Report #42" becomes "42", so the name
                // must contain no digits besides the id.
                String idStr = displayName.replaceAll("[^0-9]", "");
                try {
                    int reportId = Integer.parseInt(idStr);
                    // An id with no stored report is ignored, and the list does not refresh.
                    ReportManager.Report report = plugin.getReportManager().getReport(reportId);
                    if (report != null) {
                        // Left-click to resolve, right-click to reject, middle-click to teleport
                        if (clickType.isLeftClick()) {
                            // Resolve and reject store the admin's name and a fixed note.
                            plugin.getReportManager().resolveReport(reportId, player.getName(), "Resolved via GUI");
                            player.sendMessage(plugin.getLanguageManager().colorize("&a✓ Report #" + reportId + " resolved!"));
                        } else if (clickType.isRightClick()) {
                            plugin.getReportManager().rejectReport(reportId, player.getName(), "Rejected via GUI");
                            player.sendMessage(plugin.getLanguageManager().colorize("&c✗ Report #" + reportId + " rejected!"));
                        } else if (clickType == ClickType.MIDDLE) {
                            // The reported player is looked up by name among online players.
                            Player reported = Bukkit.getPlayer(report.getReportedName());
                            if (reported != null && reported.isOnline()) {
                                player.teleport(reported.getLocation());
                                player.sendMessage(plugin.getLanguageManager().colorize("&d⬆ Teleported to &e" + report.getReportedName()));
                            } else {
                                player.sendMessage(plugin.getLanguageManager().colorize("&cPlayer is offline!"));
                            }
                        }
                        // The list reopens after 3 ticks so the changed report shows, even after a
                        // middle click that teleported the admin.
                        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGuiManager().openReportsGui(player), 3L);
                    }
                } catch (NumberFormatException ignored) {}
            }
        }
    }

    /**
     * Chat settings: global mute, slow mode, filter, clearing chat, broadcast, and the last chat
     * logs.
     */
    private void handleChatManager(Player player, int slot, ClickType clickType) {
        ChatManager chatManager = plugin.getChatManager();
        if (chatManager == null) return;

        switch (slot) {
            case 11: // Toggle mute
                // The message reads the state back after toggling, so it reports the mode in
                // force.
                chatManager.toggleGlobalMute();
                player.sendMessage(plugin.getLanguageManager().colorize(
                    chatManager.isGlobalMuted() ? "&c🔇 Chat has been muted" : "&a🔊 Chat has been unmuted"));
                break;
            case 13: // Slowmode
                // Shift is checked first because a shift-left click also counts as a left click.
                // Shift turns slow mode off.
                if (clickType.isShiftClick()) {
                    chatManager.setSlowMode(0);
                    player.sendMessage(plugin.getLanguageManager().colorize("&e⏱ Slow mode disabled"));
                } else if (clickType.isLeftClick()) {
                    // Left adds 5 seconds and right subtracts 5 down to 0. Example: 10 becomes 15
                    // on a left click, and 3 becomes 0 on a right click.
                    chatManager.setSlowMode(chatManager.getSlowModeSeconds() + 5);
                    player.sendMessage(plugin.getLanguageManager().colorize("&e⏱ Slow mode: " + chatManager.getSlowModeSeconds() + "s"));
                } else if (clickType.isRightClick()) {
                    chatManager.setSlowMode(Math.max(0, chatManager.getSlowModeSeconds() - 5));
                    player.sendMessage(plugin.getLanguageManager().colorize("&e⏱ Slow mode: " + chatManager.getSlowModeSeconds() + "s"));
                }
                break;
            case 15: // Toggle filter
                chatManager.setFilterEnabled(!chatManager.isFilterEnabled());
                player.sendMessage(plugin.getLanguageManager().colorize(
                    chatManager.isFilterEnabled() ? "&a🔒 Chat filter enabled" : "&c🔓 Chat filter disabled"));
                break;
            case 20: // Clear chat
                // One hundred empty lines push earlier messages out of every player's visible chat
                // before the notice.
                for (int i = 0; i < 100; i++) {
                    Bukkit.broadcastMessage("");
                }
                Bukkit.broadcastMessage(plugin.getLanguageManager().colorize("&e&l⚠ Chat has been cleared by " + player.getName()));
                break;
            case 22: // Broadcast
                requestChatInput(player, "broadcast", null, "&eEnter broadcast message:");
                return;
            case 24: // View logs
                // Show in chat
                player.sendMessage(plugin.getLanguageManager().colorize("&9&l📝 Recent Chat Logs:"));
                List<ChatManager.ChatLog> logs = chatManager.getChatLogs();
                int count = 0;
                // Walks the log list from the end so the newest entries come first, stopping after
                // 10.
                for (int i = logs.size() - 1; i >= 0 && count < 10; i--, count++) {
                    ChatManager.ChatLog log = logs.get(i);
                    player.sendMessage(plugin.getLanguageManager().colorize(
                        "&7[" + log.getFormattedTime() + "] &f" + log.getPlayer() + "&7: &f" + log.getMessage()));
                }
                return;
            case 31:
                plugin.getGuiManager().openMainPanel(player);
                return;
        }
        // Every click that does not return, including unmapped slots, reopens the screen after 3
        // ticks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGuiManager().openChatManager(player), 3L);
    }

    /**
     * Toggles and clears the whitelist, prompts for names to add, and removes a player when their
     * head is clicked.
     */
    private void handleWhitelistManager(Player player, int slot, ItemStack clicked, ClickType clickType) {
        WhitelistManager whitelistManager = plugin.getWhitelistManager();
        if (whitelistManager == null) return;

        switch (slot) {
            case 4: // Toggle whitelist
                whitelistManager.toggleWhitelist();
                player.sendMessage(plugin.getLanguageManager().colorize(
                    whitelistManager.isWhitelistEnabled() ? "&a✓ Whitelist enabled" : "&c✗ Whitelist disabled"));
                break;
            case 45: // Back
                plugin.getGuiManager().openMainPanel(player);
                return;
            case 47: // Add player
                requestChatInput(player, "whitelist_add", null, "&eEnter player name to whitelist:");
                return;
            case 51: // Clear
                // Clearing needs a shift-click. A plain click only warns.
                if (clickType.isShiftClick()) {
                    whitelistManager.clearWhitelist();
                    player.sendMessage(plugin.getLanguageManager().colorize("&c✗ Whitelist cleared"));
                } else {
                    player.sendMessage(plugin.getLanguageManager().colorize("&c⚠ Shift-click to confirm clearing whitelist!"));
                }
                break;
        }

        // Handle player head clicks for removal
        if (clicked.getType() == Material.PLAYER_HEAD && clicked.hasItemMeta()) {
            // Head clicks remove the named player. The owning player's name comes from the
            // server's profile of the skull, which may be null for an unknown profile.
            SkullMeta meta = (SkullMeta) clicked.getItemMeta();
            if (meta.getOwningPlayer() != null) {
                String name = meta.getOwningPlayer().getName();
                whitelistManager.removeFromWhitelist(name);
                player.sendMessage(plugin.getLanguageManager().colorize("&c✗ Removed &e" + name + " &cfrom whitelist"));
            }
        }
        // Reopens after 3 ticks so the list shows the change.
        Bukkit.getScheduler().runTaskLater(plugin, () -> plugin.getGuiManager().openWhitelistManager(player), 3L);
    }

    /**
     * Lists worlds, prompts to create or load one, and on a world icon teleports with left click
     * or opens its game rules with right click.
     */
    private void handleWorldManager(Player player, int slot, ItemStack clicked, ClickType clickType) {
        WorldManager worldManager = plugin.getWorldManager();
        if (worldManager == null) return;

        switch (slot) {
            case 45: // Back
                plugin.getGuiManager().openMainPanel(player);
                return;
            case 47: // Create world
                requestChatInput(player, "world_create", null, "&eEnter new world name:");
                return;
            case 49: // Load world
                requestChatInput(player, "world_load", null, "&eEnter world folder name to load:");
                return;
        }

        // Handle world clicks
        if ((clicked.getType() == Material.GRASS_BLOCK || clicked.getType() == Material.NETHERRACK || clicked.getType() == Material.END_STONE) && clicked.hasItemMeta()) {
            String displayName = clicked.getItemMeta().getDisplayName();
            // The world name is the icon name with colour codes and the globe prefix removed, then
            // trimmed.
            String worldName = displayName.replaceAll("§[0-9a-fk-or]", "").replace("🌍 ", "").trim();
            World world = Bukkit.getWorld(worldName);
            if (world != null) {
                // Left click teleports to the world's spawn. Right click opens its game rule
                // screen, and other click types do nothing.
                if (clickType.isLeftClick()) {
                    player.teleport(world.getSpawnLocation());
                    player.sendMessage(plugin.getLanguageManager().colorize("&a🌍 Teleported to &e" + worldName));
                } else if (clickType.isRightClick()) {
                    plugin.getGuiManager().openGameRulesManager(player, world);
                    return;
                }
            }
        }
    }

    /**
     * Toggles boolean game rules for one world, or copies that world's values to every world. The
     * world name is carried in the session's input mode.
     */
    private void handleGameRulesManager(Player player, int slot, ClickType clickType, GuiManager.GuiSession session) {
        // A missing or unloaded world ends the click with no message.
        World world = Bukkit.getWorld(session.getInputMode());
        if (world == null) return;
        // The ten rules of the screen: slots 10-14, then 19-23
        GameRule[] rules = {GameRule.KEEP_INVENTORY, GameRule.DO_MOB_SPAWNING, GameRule.DO_DAYLIGHT_CYCLE,
                GameRule.DO_WEATHER_CYCLE, GameRule.DO_FIRE_TICK, GameRule.MOB_GRIEFING, GameRule.NATURAL_REGENERATION,
                GameRule.SHOW_DEATH_MESSAGES, GameRule.ANNOUNCE_ADVANCEMENTS, GameRule.DO_IMMEDIATE_RESPAWN};

        if (slot == 45) {
            plugin.getGuiManager().openWorldManager(player);
            return;
        } else if (slot == 49 && clickType.isShiftClick()) {
            for (GameRule rule : rules) {
                // Every rule in the array is boolean, so the value is cast to Boolean.
                plugin.getGameRulesManager().applyBooleanRuleToAll(rule, (Boolean) world.getGameRuleValue(rule));
            }
            player.sendMessage(plugin.getLanguageManager().colorize("&a✓ Applied the gamerules of &e" + world.getName() + " &ato all worlds"));
        } else if ((slot >= 10 && slot <= 14) || (slot >= 19 && slot <= 23)) {
            // Maps slots to the array. Example: slot 12 gives index 2, DO_DAYLIGHT_CYCLE, and slot
            // 21 gives 21 - 14 = 7, SHOW_DEATH_MESSAGES.
            GameRule rule = rules[slot < 19 ? slot - 10 : slot - 14];
            // The manager returns the rule's new value, which the message reports.
            boolean value = plugin.getGameRulesManager().toggleBooleanRule(world, rule);
            player.sendMessage(plugin.getLanguageManager().colorize("&e" + plugin.getGameRulesManager().formatRuleName(rule)
                    + " &7is now " + (value ? "&aenabled" : "&cdisabled") + " &7in &e" + world.getName()));
        } else {
            // Unmapped slots return without reopening the screen.
            return;
        }
        // After a toggle or copy the screen reopens to show the new values.
        plugin.getGuiManager().openGameRulesManager(player, world);
    }

    /**
     * A shorter staff hub that reuses the same screens as the main panel. Optional managers are
     * checked for null as there.
     */
    private void handleStaffPanel(Player player, int slot) {
        switch (slot) {
            case 10: // Toggle staff mode
                if (plugin.getStaffModeManager() != null) {
                    plugin.getStaffModeManager().toggleStaffMode(player);
                    player.closeInventory();
                }
                break;
            case 12: // Reports
                if (plugin.getReportManager() != null) {
                    plugin.getGuiManager().openReportsGui(player);
                }
                break;
            case 14: // Players
                plugin.getGuiManager().openPlayerManagement(player);
                break;
            case 16: // Chat
                if (plugin.getChatManager() != null) {
                    plugin.getGuiManager().openChatManager(player);
                }
                break;
            case 20: // Punishments
                plugin.getGuiManager().openPunishmentsPanel(player);
                break;
            case 22: // Worlds
                if (plugin.getWorldManager() != null) {
                    plugin.getGuiManager().openWorldManager(player);
                }
                break;
            case 24: // Whitelist
                if (plugin.getWhitelistManager() != null) {
                    plugin.getGuiManager().openWhitelistManager(player);
                }
                break;
            case 30: // Server
                plugin.getGuiManager().openServerManagement(player);
                break;
            case 32: // Admin
                plugin.getGuiManager().openMainPanel(player);
                break;
            case 40: // Close
                player.closeInventory();
                break;
        }
    }

    /**
     * One pending prompt: the action type matched in handleChatInput and, for player actions, the
     * target's UUID.
     */
    private static class ChatInputHandler {
        final String type;
        /**
         * Null for server-wide prompts such as console, broadcast, coordinates, whitelist and
         * world input.
         */
        final UUID targetUuid;

        ChatInputHandler(String type, UUID targetUuid) {
            this.type = type;
            this.targetUuid = targetUuid;
        }
    }
}
