/*
 * Builds the plugin's chest-style admin menus and records which menu each player is looking at.
 * Every open method follows the same steps: it makes a new inventory through createGui, frames it
 * with fillBorder (the main panel uses fillDecorative), places named and described items in fixed
 * slots through setItem and createItem, stores a GuiSession for the viewer, and then calls
 * openInventory. Per-player state lives in two collections keyed by UUID: a set that marks a menu
 * as open and a map of sessions holding the menu type, an optional target player and a free-form
 * input mode. Both are written by every open method and cleared together by removeSession or
 * closeAll. Callers use getSession to learn which menu, and which target, a player's clicks refer
 * to.
 */
package com.draberia.authority.gui;

import com.draberia.authority.DraberiaAuthority;
import com.draberia.authority.commands.FreezeCommand;
import com.draberia.authority.managers.ChatManager;
import com.draberia.authority.managers.GameRulesManager;
import com.draberia.authority.managers.PunishmentManager;
import com.draberia.authority.managers.ReportManager;
import com.draberia.authority.managers.WhitelistManager;
import com.draberia.authority.managers.WorldManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * GUI Manager - Handles all plugin GUIs
 */
public class GuiManager {

    /**
     * Owning plugin instance, used here to reach the data folder, the version string, every
     * manager and hook shown in the menus, and the language manager that translates color codes.
     */
    private final DraberiaAuthority plugin;
    /**
     * Contents of gui.yml from the plugin data folder, replaced each time reloadConfig runs. The
     * menu methods below build their layouts from literals rather than from this configuration.
     */
    private FileConfiguration guiConfig;

    // Track open GUIs for each player
    private final Map<UUID, GuiSession> sessions;
    /**
     * Viewer UUIDs that currently have one of these menus, kept in step with the sessions map:
     * each open method adds to both, and removeSession and closeAll clear both. Both are a plain
     * HashSet and HashMap with no locking.
     */
    private final Set<UUID> openGuis;

    /**
     * Starts with no open menus and loads gui.yml at once, so guiConfig is never null after
     * construction.
     */
    public GuiManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.sessions = new HashMap<>();
        this.openGuis = new HashSet<>();
        reloadConfig();
    }

    /**
     * Rebuilds the configuration from gui.yml in the data folder. Bukkit's
     * YamlConfiguration.loadConfiguration returns an empty configuration instead of throwing when
     * the file is missing or cannot be parsed, so a reload never leaves guiConfig null.
     */
    public void reloadConfig() {
        File file = new File(plugin.getDataFolder(), "gui.yml");
        guiConfig = YamlConfiguration.loadConfiguration(file);
    }

    // ==================== MAIN PANEL ====================
    public void openMainPanel(Player player) {
        // The main panel is 54 slots, six rows of nine, so a slot is row * 9 + column. Slot 4 is
        // the middle of the top row and slot 49 the middle of the bottom row.
        Inventory inv = createGui(player, "     §8§l✦ §6§lADMIN PANEL §8§l✦", 54);
        // Frames the panel before any buttons are placed. Its empty-slot check therefore finds
        // every inner slot empty and fills each one with a black pane, and the later setItem calls
        // overwrite the panes in the slots that hold buttons.
        fillDecorative(inv);

        // Server Info (center top)
        setItem(inv, 4, Material.NETHER_STAR, "&6&l★ &e&lDraberia&6&lAuthority &6&l★",
            Arrays.asList(
                "&8&m─────────────────",
                "&7Premium Admin Tools",
                "&7Version: &e" + plugin.getDescription().getVersion(),
                "&8&m─────────────────",
                "",
                "&7Welcome, &f" + player.getName()
            )
        );

        // Staff Mode Toggle
        boolean inStaffMode = plugin.getStaffModeManager() != null && plugin.getStaffModeManager().isInStaffMode(player);
        // When the staff mode manager is absent, inStaffMode falls to false, so the panel still
        // opens and shows the gray OFF variant instead of failing.
        setItem(inv, 10, inStaffMode ? Material.LIME_DYE : Material.GRAY_DYE,
                inStaffMode ? "&a&l✓ &fStaff Mode &a(ON)" : "&7&l○ &fStaff Mode &c(OFF)",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Toggle staff mode with tools",
                        "&8&m─────────────────",
                        "&e➤ Click to toggle"
                )
        );

        // Reports Button
        int openReports = plugin.getReportManager() != null ? plugin.getReportManager().getReportCount(ReportManager.ReportStatus.OPEN) : 0;
        // The report count falls back to 0 without a report manager, which picks the plain book
        // icon and drops the "(n open)" suffix. For example, 3 open reports give a writable book
        // titled "Reports (3 open)".
        setItem(inv, 11, openReports > 0 ? Material.WRITABLE_BOOK : Material.BOOK,
                "&c&l📋 &fReports" + (openReports > 0 ? " &7(&e" + openReports + " open&7)" : ""),
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7View and manage reports",
                        "&7Open: &e" + openReports,
                        "&8&m─────────────────",
                        "&e➤ Click to open"
                )
        );

        // Chat Manager Button
        boolean chatMuted = plugin.getChatManager() != null && plugin.getChatManager().isGlobalMuted();
        // The wool color and the "(MUTED)" suffix both follow the global chat mute flag, and the
        // flag counts as false when no chat manager is present.
        setItem(inv, 12, chatMuted ? Material.RED_WOOL : Material.GREEN_WOOL,
                "&e&l💬 &fChat Manager" + (chatMuted ? " &c(MUTED)" : ""),
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Manage chat settings",
                        "&7Status: " + (chatMuted ? "&cMuted" : "&aActive"),
                        "&8&m─────────────────",
                        "&e➤ Click to open"
                )
        );

        // Whitelist Button
        boolean whitelistOn = plugin.getWhitelistManager() != null && plugin.getWhitelistManager().isWhitelistEnabled();
        // The whitelist icon stays a name tag in both states; only the ON/OFF suffix and the
        // status line change.
        setItem(inv, 14, Material.NAME_TAG,
                "&f&l📝 &fWhitelist" + (whitelistOn ? " &a(ON)" : " &7(OFF)"),
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Manage whitelist",
                        "&7Status: " + (whitelistOn ? "&aEnabled" : "&cDisabled"),
                        "&8&m─────────────────",
                        "&e➤ Click to open"
                )
        );

        // World Manager Button
        setItem(inv, 15, Material.GRASS_BLOCK,
                "&2&l🌍 &fWorld Manager",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Manage worlds & gamerules",
                        "&7Loaded: &e" + Bukkit.getWorlds().size() + " worlds",
                        "&8&m─────────────────",
                        "&e➤ Click to open"
                )
        );

        // Server Stats (Quick view)
        setItem(inv, 16, Material.PLAYER_HEAD,
                "&b&l👥 &fOnline: &e" + Bukkit.getOnlinePlayers().size(),
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Quick view online players",
                        "&8&m─────────────────",
                        "&e➤ Click to manage players"
                )
        );

        // Player Management
        setItem(inv, 20, Material.PLAYER_HEAD,
                "&b&l👤 &fPlayer Management",
                Arrays.asList(
                        "&8▸ &7Manage online players",
                        "&8▸ &7View inventories",
                        "&8▸ &7Teleport & punish",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Server Control
        setItem(inv, 22, Material.COMMAND_BLOCK,
                "&9&l⚙ &fServer Control",
                Arrays.asList(
                        "&8▸ &7Time & weather control",
                        "&8▸ &7World management",
                        "&8▸ &7Server commands",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Economy
        setItem(inv, 24, Material.GOLD_INGOT,
                "&6&l💰 &fEconomy",
                Arrays.asList(
                        "&8▸ &7Manage player balance",
                        "&8▸ &7Add/remove money",
                        "&8▸ &7Set custom amounts",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Row 2
        // Punishments Panel
        setItem(inv, 29, Material.IRON_SWORD,
                "&c&l⚔ &fPunishments",
                Arrays.asList(
                        "&8▸ &7Warn players",
                        "&8▸ &7Kick & mute",
                        "&8▸ &7Ban system",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Potions
        setItem(inv, 31, Material.BREWING_STAND,
                "&d&l✧ &fEffects & Potions",
                Arrays.asList(
                        "&8▸ &7Apply potion effects",
                        "&8▸ &7Buff players",
                        "&8▸ &7Clear effects",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Inventory Tools
        setItem(inv, 33, Material.ENDER_CHEST,
                "&5&l📦 &fInventory Tools",
                Arrays.asList(
                        "&8▸ &7Clear inventory",
                        "&8▸ &7View enderchest",
                        "&8▸ &7Give items",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Row 3
        // Quick Actions
        setItem(inv, 38, Material.FEATHER,
                "&a&l✈ &fQuick Actions",
                Arrays.asList(
                        "&8▸ &7Gamemode toggle",
                        "&8▸ &7Fly & heal",
                        "&8▸ &7Speed boost",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Custom Commands
        setItem(inv, 40, Material.BOOK,
                "&e&l✎ &fCustom Commands",
                Arrays.asList(
                        "&8▸ &7Execute saved commands",
                        "&8▸ &7Server utilities",
                        "&8▸ &7Custom shortcuts",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Teleport Hub
        setItem(inv, 42, Material.COMPASS,
                "&f&l◎ &fTeleport Hub",
                Arrays.asList(
                        "&8▸ &7Teleport to worlds",
                        "&8▸ &7World teleport",
                        "&8▸ &7Locations",
                        "",
                        "&a➤ Click to open"
                )
        );

        // Close button
        setItem(inv, 49, Material.BARRIER,
                "&c&l✖ &fClose Panel",
                Arrays.asList("&7Click to close")
        );

        // The session is written before openInventory so it is already in place when the view
        // appears. Putting it into the map replaces any earlier session for the same player, so
        // only the newest menu is tracked.
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.MAIN_PANEL, null));
        // Bukkit closes whatever view the player had open when this one opens, so switching menus
        // does not stack inventories.
        player.openInventory(inv);
    }

    /**
     * Lays out a 54-slot frame: orange corners (0, 8, 45, 53), yellow top and bottom edges that
     * skip slots 4 and 49 for the header and close button, gray side columns, and black panes
     * behind the inner grid. It assumes a 54-slot inventory, because slots up to 53 are written.
     */
    private void fillDecorative(Inventory inv) {
        // Corners
        int[] corners = {0, 8, 45, 53};
        for (int i : corners) {
            setDecoration(inv, i, Material.ORANGE_STAINED_GLASS_PANE);
        }

        // Top & Bottom edges
        int[] topEdge = {1, 2, 3, 5, 6, 7};
        int[] bottomEdge = {46, 47, 48, 50, 51, 52};
        for (int i : topEdge) setDecoration(inv, i, Material.YELLOW_STAINED_GLASS_PANE);
        for (int i : bottomEdge) setDecoration(inv, i, Material.YELLOW_STAINED_GLASS_PANE);

        // Side edges
        int[] leftSide = {9, 18, 27, 36};
        int[] rightSide = {17, 26, 35, 44};
        for (int i : leftSide) setDecoration(inv, i, Material.GRAY_STAINED_GLASS_PANE);
        for (int i : rightSide) setDecoration(inv, i, Material.GRAY_STAINED_GLASS_PANE);

        // Empty slots
        int[] emptySlots = {10, 11, 12, 13, 14, 15, 16, 19, 21, 23, 25, 28, 30, 32, 34, 37, 39, 41, 43};
        // The listed inner slots are columns 1 to 7 of row 1 plus the odd-column gaps of rows 2 to
        // 4. The even-column slots of those rows (20, 22, 24, 29 and so on) are not listed, so
        // they stay empty until the buttons are placed.
        for (int i : emptySlots) {
            // Fills only slots that are still empty, so calling this after items were placed keeps
            // those items. In openMainPanel it runs on a fresh inventory, so all 19 listed slots
            // get panes, and slots such as 13 and 19 stay as panes after the buttons are placed.
            if (inv.getItem(i) == null) {
                setDecoration(inv, i, Material.BLACK_STAINED_GLASS_PANE);
            }
        }
    }

    /**
     * Creates a filler pane for fillDecorative. It repeats the display-name part of createItem
     * without going through colorize and without lore.
     */
    private void setDecoration(Inventory inv, int slot, Material material) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // A single space as the display name makes hovering over the pane show a blank tooltip
        // instead of the material's default name.
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        inv.setItem(slot, item);
    }

    // ==================== PLAYER MANAGEMENT ====================
    public void openPlayerManagement(Player admin) {
        // A yellow frame around a grid of up to 28 player heads, with Back at slot 45 and Refresh
        // at slot 49 in the bottom border row.
        Inventory inv = createGui(admin, "     §8§l✦ §e§lPLAYER MANAGEMENT §8§l✦", 54);
        fillBorder(inv, Material.YELLOW_STAINED_GLASS_PANE);

        // Get online players
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

        // The grid begins at row 1, column 1, the first slot inside the border.
        int slot = 10;
        int count = 0;
        for (Player target : onlinePlayers) {
            // The grid holds 7 columns by 4 rows, which is 28 heads. Online players after the 28th
            // are not shown and there is no paging.
            if (count >= 28) break; // Max 28 players shown

            // Slots 17, 26 and 35 are right-border cells; adding 2 moves to the first inner cell
            // of the next row (19, 28, 37). For example, the eighth player reaches slot 17 and is
            // placed in slot 19. After 28 heads the last slot used is 43.
            if (slot == 17 || slot == 26 || slot == 35) slot += 2;

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            // Sets the head's skin owner to the listed player, so the icon shows that player's
            // head.
            meta.setOwningPlayer(target);
            meta.setDisplayName(colorize("&e" + target.getName()));

            // The lore is a snapshot taken when the menu opens. Health is formatted to one
            // decimal, so 19.5 shows as "19.5". Plain String.format follows the JVM default
            // locale, so the decimal separator may differ between servers.
            List<String> lore = Arrays.asList(
                colorize("&7Health: &c" + String.format("%.1f", target.getHealth()) + "❤"),
                colorize("&7Food: &6" + target.getFoodLevel() + "🍖"),
                colorize("&7Gamemode: &b" + target.getGameMode().name()),
                colorize("&7World: &a" + target.getWorld().getName()),
                "",
                colorize("&aLeft-click &7to manage"),
                colorize("&eRight-click &7to teleport")
            );
            meta.setLore(lore);
            skull.setItemMeta(meta);
            inv.setItem(slot, skull);

            slot++;
            count++;
        }

        // Navigation
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));
        // Refresh is only a labeled item; the counts and stats change only when the menu is built
        // again.
        setItem(inv, 49, Material.SUNFLOWER, "&a&lRefresh", Arrays.asList("&7Refresh player list"));

        openGuis.add(admin.getUniqueId());
        // The list menu carries no target; the player picked from it is chosen by whatever handles
        // the click.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.PLAYER_LIST, null));
        admin.openInventory(inv);
    }

    // ==================== PLAYER DETAILS ====================
    public void openPlayerDetails(Player admin, Player target) {
        // The title is the target's name between decoration symbols, so a long name makes a long
        // title.
        Inventory inv = createGui(admin, "     §8§l✦ §e§l" + target.getName() + " §8§l✦", 54);
        fillBorder(inv, Material.ORANGE_STAINED_GLASS_PANE);

        // Player head with full info
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        skullMeta.setOwningPlayer(target);
        skullMeta.setDisplayName(colorize("&6&l" + target.getName()));

        // Build balance string
        String balance = "N/A";
        // Balance shows "N/A" when the economy hook reports disabled, and otherwise it is
        // formatted with two decimals, for example 1234.5 shows as "$1234.50".
        if (plugin.getEconomyHook().isEnabled()) {
            balance = String.format("$%.2f", plugin.getEconomyHook().getBalance(target));
        }

        // Get punishment info
        int warnings = plugin.getPunishmentManager().getWarnings(target.getUniqueId()).size();
        // Mute state and warning count are read from the punishment manager by UUID at open time,
        // and the same warning count is reused on the history and Warn buttons below.
        boolean isMuted = plugin.getPunishmentManager().isMuted(target.getUniqueId());
        // A player counts as frozen if either the "authority_frozen" metadata is set or their UUID
        // is in the freeze command's static set, so the two sources are combined with OR.
        boolean isFrozen = target.hasMetadata("authority_frozen") || FreezeCommand.getFrozenPlayers().contains(target.getUniqueId());

        // A UUID's text form is always 36 characters, so substring(0, 8) keeps the first group,
        // for example "1b4e28ba..." from "1b4e28ba-2fa1-...". The IP line falls back to "Unknown"
        // when getAddress returns null. The health line shows current and maximum, the maximum
        // coming from the max-health attribute.
        List<String> headLore = Arrays.asList(
            colorize("&8&m───────────────────────"),
            colorize("&7UUID: &f" + target.getUniqueId().toString().substring(0, 8) + "..."),
            colorize("&7IP: &f" + (target.getAddress() != null ? target.getAddress().getHostString() : "Unknown")),
            colorize("&8&m───────────────────────"),
            colorize("&c❤ &7Health: &f" + String.format("%.1f", target.getHealth()) + "/" + String.format("%.1f", target.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) ),
            colorize("&6🍖 &7Food: &f" + target.getFoodLevel() + "/20"),
            colorize("&a✦ &7Level: &f" + target.getLevel()),
            colorize("&b🎮 &7Gamemode: &f" + target.getGameMode().name()),
            colorize("&e💰 &7Balance: &f" + balance),
            colorize("&8&m───────────────────────"),
            colorize("&d⚠ &7Warnings: &f" + warnings),
            colorize("&6🔇 &7Muted: " + (isMuted ? "&cYes" : "&aNo")),
            colorize("&b❄ &7Frozen: " + (isFrozen ? "&cYes" : "&aNo")),
            colorize("&7Flying: " + (target.isFlying() ? "&aYes" : "&cNo") + " &8| &7OP: " + (target.isOp() ? "&aYes" : "&cNo"))
        );
        skullMeta.setLore(headLore);
        skull.setItemMeta(skullMeta);
        // Slot 4 is the middle of the top border row, so the head replaces the pane placed there
        // by fillBorder.
        inv.setItem(4, skull);

        // ===== Row 2: Core Actions =====
        setItem(inv, 10, Material.GOLDEN_APPLE, "&a&l❤ &fHeal", Arrays.asList("&7Fully heal this player", "", "&a➤ Click to heal"));
        setItem(inv, 11, Material.COOKED_BEEF, "&6&l🍖 &fFeed", Arrays.asList("&7Fully feed this player", "", "&a➤ Click to feed"));
        setItem(inv, 12, Material.FEATHER, "&b&l✈ &fFly",
                Arrays.asList("&7Toggle flight mode", "&7Current: " + (target.getAllowFlight() ? "&aEnabled" : "&cDisabled"), "", "&a➤ Click to toggle"));
        setItem(inv, 13, Material.TOTEM_OF_UNDYING, "&e&l⚡ &fGod Mode",
                Arrays.asList("&7Toggle invincibility", "&7Current: " + (target.isInvulnerable() ? "&aEnabled" : "&cDisabled"), "", "&a➤ Click to toggle"));
        setItem(inv, 14, Material.GLASS, "&7&l👻 &fVanish", Arrays.asList("&7Toggle invisibility", "", "&a➤ Click to toggle"));
        setItem(inv, 15, Material.ICE, "&c&l❄ &fFreeze",
                Arrays.asList("&7Freeze/unfreeze player", "&7Current: " + (isFrozen ? "&cFrozen" : "&aFree"), "", "&a➤ Click to toggle"));
        setItem(inv, 16, Material.ENDER_EYE, "&d&l👁 &fSpectate", Arrays.asList("&7Watch this player", "&7(Spectator mode)", "", "&a➤ Click to spectate"));

        // ===== Row 3: Teleport & Inventory =====
        setItem(inv, 19, Material.ENDER_PEARL, "&d&l⬆ &fTeleport To", Arrays.asList("&7Teleport to this player", "", "&a➤ Click to teleport"));
        // Row 2 (slots 19 to 25) groups movement, inventory access, economy, experience and
        // gamemode. The gamemode item shows the enum name, for example "SURVIVAL".
        setItem(inv, 20, Material.COMPASS, "&f&l⬇ &fTeleport Here", Arrays.asList("&7Bring player to you", "", "&a➤ Click to teleport"));
        setItem(inv, 21, Material.CHEST, "&e&l📦 &fInventory", Arrays.asList("&7Open player's inventory", "&7You can modify items", "", "&a➤ Click to open"));
        setItem(inv, 22, Material.ENDER_CHEST, "&5&l📦 &fEnderchest", Arrays.asList("&7Open player's enderchest", "", "&a➤ Click to open"));
        setItem(inv, 23, Material.GOLD_INGOT, "&6&l💰 &fEconomy", Arrays.asList("&7Manage player's money", "", "&a➤ Click to manage"));
        setItem(inv, 24, Material.EXPERIENCE_BOTTLE, "&a&l✧ &fExperience", Arrays.asList("&7Manage player's XP", "", "&a➤ Click to manage"));
        setItem(inv, 25, Material.DIAMOND_SWORD, "&c&l🎮 &fGamemode", Arrays.asList("&7Change gamemode", "&7Current: &b" + target.getGameMode().name(), "", "&a➤ Click to change"));

        // ===== Row 4: Quick Actions =====
        setItem(inv, 28, Material.POTION, "&d&l✧ &fEffects", Arrays.asList("&7Apply potion effects", "", "&a➤ Click to open"));
        setItem(inv, 29, Material.BOOK, "&9&l📋 &fPunishment History", Arrays.asList("&7View punishment history", "&7Warnings: &e" + warnings, "", "&a➤ Click to view"));
        // This is the only row-3 action whose label asks for a shift-click; the label states the
        // gesture, and enforcing it depends on the click handler.
        setItem(inv, 30, Material.BARRIER, "&4&l🗑 &fClear Inventory", Arrays.asList("&7Delete all items", "&cThis cannot be undone!", "", "&c➤ Shift-click to clear"));
        setItem(inv, 31, Material.LIGHTNING_ROD, "&e&l⚡ &fSmite", Arrays.asList("&7Strike with lightning", "", "&a➤ Click to smite"));
        setItem(inv, 32, Material.FIRE_CHARGE, "&c&l🔥 &fBurn", Arrays.asList("&7Set player on fire", "", "&c➤ Click to burn"));
        setItem(inv, 33, Material.SKELETON_SKULL, "&8&l💀 &fKill", Arrays.asList("&7Kill this player", "", "&c➤ Click to kill"));
        setItem(inv, 34, Material.EMERALD, "&a&l✓ &fHeal & Feed", Arrays.asList("&7Full heal and feed", "", "&a➤ Click to apply"));

        // ===== Row 5: Punishments =====
        setItem(inv, 37, Material.PAPER, "&e&l⚠ &fWarn", Arrays.asList("&7Issue a warning", "&7Warnings: &e" + warnings, "", "&a➤ Left-click: Custom", "&e➤ Right-click: Templates"));
        // Row 4 (slots 37 to 42) holds punishments. Every one except Pardon advertises left-click
        // for a custom reason and right-click for templates, and Ban also lists shift-click for a
        // permanent ban.
        setItem(inv, 38, Material.LEATHER_BOOTS, "&6&l👢 &fKick", Arrays.asList("&7Kick from server", "", "&a➤ Left-click: Custom", "&e➤ Right-click: Templates"));
        setItem(inv, 39, Material.BARRIER, "&4&l🔇 &fMute", Arrays.asList("&7Mute player chat", "&7Status: " + (isMuted ? "&cMuted" : "&aUnmuted"), "", "&a➤ Left-click: Custom", "&e➤ Right-click: Templates"));
        setItem(inv, 40, Material.IRON_BARS, "&c&l⛔ &fBan", Arrays.asList("&8&m───────────────────────", "&7Ban this player from server", "&8&m───────────────────────", "", "&a➤ Left-click: Custom reason", "&e➤ Right-click: Quick templates", "&c➤ Shift-click: Permanent ban"));
        setItem(inv, 41, Material.WATER_BUCKET, "&b&l🌐 &fIP Ban", Arrays.asList("&7Ban player's IP address", "", "&a➤ Left-click: Custom", "&e➤ Right-click: Templates"));
        setItem(inv, 42, Material.EMERALD_BLOCK, "&a&l✓ &fPardon", Arrays.asList("&7Remove all punishments", "&7Unmute, unfreeze, etc.", "", "&a➤ Click to pardon"));

        // ===== Navigation =====
        setItem(inv, 45, Material.ARROW, "&7&l◄ &fBack", Arrays.asList("&7Return to player list"));
        // Back sits at 45 and Main Panel at 53, the two bottom corners, with Refresh at 49 between
        // them; all three overwrite border panes.
        setItem(inv, 49, Material.SUNFLOWER, "&a&l⟳ &fRefresh", Arrays.asList("&7Refresh player info"));
        setItem(inv, 53, Material.NETHER_STAR, "&6&l★ &fMain Panel", Arrays.asList("&7Return to admin panel"));

        openGuis.add(admin.getUniqueId());
        // The session keeps the target's UUID rather than the Player object, so the target can be
        // found again later even after rejoining.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.PLAYER_DETAILS, target.getUniqueId()));
        admin.openInventory(inv);
    }

    // ==================== SERVER MANAGEMENT ====================
    public void openServerManagement(Player admin) {
        // Server management uses a 54-slot light blue frame, with time presets in row 1, weather
        // in row 2, world actions in row 3 and server tools plus a live info item in row 4.
        Inventory inv = createGui(admin, "&8&l« &b&lServer Management &8&l»", 54);
        fillBorder(inv, Material.LIGHT_BLUE_STAINED_GLASS_PANE);

        // Time controls - Row 1
        setItem(inv, 10, Material.SUNFLOWER, "&e&lDay Time",
                Arrays.asList("&7Set time to day (1000)", "", "&aClick to set"));
        // The tick values in the time-preset lore (1000, 6000, 12000, 13000, 18000) are text only;
        // nothing here changes world time.
        setItem(inv, 11, Material.ORANGE_DYE, "&6&lNoon",
                Arrays.asList("&7Set time to noon (6000)", "", "&aClick to set"));
        setItem(inv, 12, Material.RED_DYE, "&c&lSunset",
                Arrays.asList("&7Set time to sunset (12000)", "", "&aClick to set"));
        setItem(inv, 13, Material.BLACK_DYE, "&8&lNight Time",
                Arrays.asList("&7Set time to night (13000)", "", "&aClick to set"));
        setItem(inv, 14, Material.BLUE_DYE, "&9&lMidnight",
                Arrays.asList("&7Set time to midnight (18000)", "", "&aClick to set"));
        setItem(inv, 15, Material.CLOCK, "&f&lCustom Time",
                Arrays.asList("&7Set custom time", "&7Type in chat after clicking", "", "&aClick to set"));

        // Weather controls - Row 2
        setItem(inv, 19, Material.YELLOW_STAINED_GLASS, "&e&lClear Weather",
                Arrays.asList("&7Set weather to clear", "", "&aClick to set"));
        setItem(inv, 20, Material.BLUE_STAINED_GLASS, "&b&lRain",
                Arrays.asList("&7Set weather to rain", "", "&aClick to set"));
        setItem(inv, 21, Material.GRAY_STAINED_GLASS, "&7&lThunder Storm",
                Arrays.asList("&7Set weather to storm", "", "&aClick to set"));

        // World management - Row 3
        setItem(inv, 28, Material.GRASS_BLOCK, "&a&lWorld Selector",
                Arrays.asList("&7Select a world to manage", "", "&aClick to open"));
        setItem(inv, 29, Material.ZOMBIE_HEAD, "&c&lKill All Mobs",
                Arrays.asList("&7Remove all hostile mobs", "", "&cClick to kill"));
        setItem(inv, 30, Material.MINECART, "&6&lRemove Entities",
                Arrays.asList("&7Remove dropped items", "&7and vehicles", "", "&cClick to remove"));
        setItem(inv, 31, Material.TNT, "&4&lExplosion",
                Arrays.asList("&7Create an explosion", "&7at your location", "", "&cClick (dangerous!)"));

        // Server tools - Row 4
        setItem(inv, 37, Material.REDSTONE_TORCH, "&c&lReload Server",
                Arrays.asList("&7Reload server configs", "", "&cClick to reload"));
        setItem(inv, 38, Material.COMMAND_BLOCK, "&b&lRun Command",
                Arrays.asList("&7Execute a command", "&7as console", "", "&aClick to use"));
        // The info item after this button is a snapshot: the online count over max players, the
        // TPS from getRecentTps with two decimals, the server version cut at its first hyphen (a
        // version with no hyphen is shown whole), and the number of loaded worlds.
        setItem(inv, 39, Material.PAPER, "&f&lBroadcast",
                Arrays.asList("&7Send a broadcast message", "&7to all players", "", "&aClick to broadcast"));

        // Info - Row 4
        setItem(inv, 40, Material.WRITABLE_BOOK, "&e&lServer Info",
                Arrays.asList(
                        "&7Online: &a" + Bukkit.getOnlinePlayers().size() + "/" + Bukkit.getMaxPlayers(),
                        "&7TPS: &a" + String.format("%.2f", getRecentTps()),
                        "&7Version: &b" + Bukkit.getVersion().split("-")[0],
                        "&7Worlds: &e" + Bukkit.getWorlds().size()
                ));
        // Teleport All, Give All XP and Heal All fill slots 41 to 43, the end of row 4 before the
        // right border at 44.
        setItem(inv, 41, Material.ENDER_EYE, "&d&lTeleport All",
                Arrays.asList("&7Teleport all players", "&7to your location", "", "&aClick to teleport"));
        setItem(inv, 42, Material.EXPERIENCE_BOTTLE, "&a&lGive All XP",
                Arrays.asList("&7Give XP to all players", "", "&aClick to give"));
        setItem(inv, 43, Material.GOLDEN_APPLE, "&c&lHeal All",
                Arrays.asList("&7Heal all players", "", "&aClick to heal"));

        // Back
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));

        openGuis.add(admin.getUniqueId());
        // The session has no target because these actions apply to the server or the viewer.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.SERVER_MANAGEMENT, null));
        admin.openInventory(inv);
    }

    // ==================== ECONOMY PANEL ====================
    public void openEconomyPanel(Player admin, Player target) {
        // Uses 36 slots (four rows), framed with gold blocks instead of panes. The frame covers 0
        // to 8, 27 to 35 and the side cells 9, 17, 18 and 26.
        Inventory inv = createGui(admin, "&8&l« &6&lEconomy: " + target.getName() + " &8&l»", 36);
        fillBorder(inv, Material.GOLD_BLOCK);

        // Get current balance
        double balance = 0;
        // Without an enabled economy hook, the balance stays 0 and shows as "$0.00" rather than an
        // error.
        if (plugin.getEconomyHook().isEnabled()) {
            balance = plugin.getEconomyHook().getBalance(target);
        }

        // Current balance display
        setItem(inv, 4, Material.GOLD_INGOT, "&6&lCurrent Balance",
                Arrays.asList("&7" + target.getName() + "'s balance:", "&e$" + String.format("%.2f", balance)));

        // Add money buttons (Green)
        setItem(inv, 11, Material.EMERALD, "&a&lAdd $100",
                Arrays.asList("&7Add $100 to balance", "", "&aClick to add"));
        // Add buttons sit in row 1 (slots 11 to 14) and remove buttons in row 2 (slots 20 to 23),
        // with the exact-amount button at 15 at the end of the add row. The dollar amounts are
        // only in the labels.
        setItem(inv, 12, Material.EMERALD_BLOCK, "&a&lAdd $1,000",
                Arrays.asList("&7Add $1,000 to balance", "", "&aClick to add"));
        setItem(inv, 13, Material.BEACON, "&a&lAdd $10,000",
                Arrays.asList("&7Add $10,000 to balance", "", "&aClick to add"));
        setItem(inv, 14, Material.NETHER_STAR, "&a&lCustom Amount",
                Arrays.asList("&7Add custom amount", "&7Type in chat", "", "&aClick to set"));

        // Remove money buttons (Red)
        setItem(inv, 20, Material.REDSTONE, "&c&lRemove $100",
                Arrays.asList("&7Remove $100 from balance", "", "&cClick to remove"));
        setItem(inv, 21, Material.REDSTONE_BLOCK, "&c&lRemove $1,000",
                Arrays.asList("&7Remove $1,000 from balance", "", "&cClick to remove"));
        setItem(inv, 22, Material.TNT, "&c&lRemove $10,000",
                Arrays.asList("&7Remove $10,000 from balance", "", "&cClick to remove"));
        setItem(inv, 23, Material.BARRIER, "&4&lReset Balance",
                Arrays.asList("&7Set balance to $0", "", "&cClick to reset"));

        // Set exact amount
        setItem(inv, 15, Material.DIAMOND, "&b&lSet Exact Amount",
                Arrays.asList("&7Set exact balance", "&7Type in chat", "", "&aClick to set"));

        // Back
        setItem(inv, 27, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to player details"));

        openGuis.add(admin.getUniqueId());
        // The session keeps the target's UUID so the amount buttons can be applied to the right
        // player.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.ECONOMY_PANEL, target.getUniqueId()));
        admin.openInventory(inv);
    }

    // ==================== POTIONS PANEL ====================
    public void openPotionsPanel(Player admin, Player target) {
        // The effect grid has helpful effects in rows 1 and 2 (slots 10 to 16 and 19 to 25) and
        // harmful ones in row 3 (28 to 34). Clear All sits alone at 40 and Back at 45.
        Inventory inv = createGui(admin, "&8&l« &d&lEffects: " + target.getName() + " &8&l»", 54);
        fillBorder(inv, Material.PURPLE_STAINED_GLASS_PANE);

        // Row 1 - Common beneficial effects
        setItem(inv, 10, Material.GOLDEN_APPLE, "&a&lRegeneration", Arrays.asList("&7Apply regeneration effect", "", "&aClick to apply"));
        setItem(inv, 11, Material.DIAMOND_BOOTS, "&b&lSpeed", Arrays.asList("&7Apply speed effect", "", "&aClick to apply"));
        setItem(inv, 12, Material.BLAZE_POWDER, "&e&lStrength", Arrays.asList("&7Apply strength effect", "", "&aClick to apply"));
        setItem(inv, 13, Material.RABBIT_FOOT, "&a&lJump Boost", Arrays.asList("&7Apply jump boost effect", "", "&aClick to apply"));
        setItem(inv, 14, Material.ENCHANTED_GOLDEN_APPLE, "&6&lAbsorption", Arrays.asList("&7Apply absorption effect", "", "&aClick to apply"));
        setItem(inv, 15, Material.SHIELD, "&f&lResistance", Arrays.asList("&7Apply resistance effect", "", "&aClick to apply"));
        setItem(inv, 16, Material.FIRE_CHARGE, "&c&lFire Resistance", Arrays.asList("&7Apply fire resistance", "", "&aClick to apply"));

        // Row 2 - More beneficial effects
        setItem(inv, 19, Material.PUFFERFISH, "&9&lWater Breathing", Arrays.asList("&7Apply water breathing", "", "&aClick to apply"));
        setItem(inv, 20, Material.PHANTOM_MEMBRANE, "&7&lSlow Falling", Arrays.asList("&7Apply slow falling", "", "&aClick to apply"));
        setItem(inv, 21, Material.CONDUIT, "&b&lConduit Power", Arrays.asList("&7Apply conduit power", "", "&aClick to apply"));
        setItem(inv, 22, Material.GLASS, "&f&lInvisibility", Arrays.asList("&7Apply invisibility", "", "&aClick to apply"));
        setItem(inv, 23, Material.GLOW_INK_SAC, "&e&lGlowing", Arrays.asList("&7Apply glowing effect", "", "&aClick to apply"));
        setItem(inv, 24, Material.SEA_LANTERN, "&b&lNight Vision", Arrays.asList("&7Apply night vision", "", "&aClick to apply"));
        setItem(inv, 25, Material.DIAMOND_PICKAXE, "&a&lHaste", Arrays.asList("&7Apply haste effect", "", "&aClick to apply"));

        // Row 3 - Harmful effects
        setItem(inv, 28, Material.SPIDER_EYE, "&c&lPoison", Arrays.asList("&7Apply poison effect", "", "&cClick to apply"));
        setItem(inv, 29, Material.SOUL_SAND, "&8&lSlowness", Arrays.asList("&7Apply slowness effect", "", "&cClick to apply"));
        setItem(inv, 30, Material.ROTTEN_FLESH, "&2&lHunger", Arrays.asList("&7Apply hunger effect", "", "&cClick to apply"));
        setItem(inv, 31, Material.WITHER_ROSE, "&0&lWither", Arrays.asList("&7Apply wither effect", "", "&cClick to apply"));
        setItem(inv, 32, Material.INK_SAC, "&8&lBlindness", Arrays.asList("&7Apply blindness effect", "", "&cClick to apply"));
        setItem(inv, 33, Material.FERMENTED_SPIDER_EYE, "&5&lNausea", Arrays.asList("&7Apply nausea effect", "", "&cClick to apply"));
        setItem(inv, 34, Material.WOODEN_PICKAXE, "&c&lMining Fatigue", Arrays.asList("&7Apply mining fatigue", "", "&cClick to apply"));

        // Clear all effects
        setItem(inv, 40, Material.MILK_BUCKET, "&f&lClear All Effects",
                Arrays.asList("&7Remove all effects", "", "&eClick to clear"));

        // Back
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to player details"));

        openGuis.add(admin.getUniqueId());
        // Stores the target so each effect button applies to the player whose details were open.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.POTIONS_PANEL, target.getUniqueId()));
        admin.openInventory(inv);
    }

    // ==================== QUICK ACTIONS ====================
    public void openQuickActions(Player admin) {
        // Quick actions act on the viewer and not on a target, which is why the method takes only
        // one player and the toggles read the viewer's own flight and invulnerability.
        Inventory inv = createGui(admin, "&8&l« &f&lQuick Actions &8&l»", 45);
        fillBorder(inv, Material.WHITE_STAINED_GLASS_PANE);

        // Gamemode quick set
        setItem(inv, 10, Material.GRASS_BLOCK, "&a&lSurvival Mode",
                Arrays.asList("&7Set your gamemode to survival", "", "&aClick to set"));
        setItem(inv, 11, Material.DIAMOND_BLOCK, "&b&lCreative Mode",
                Arrays.asList("&7Set your gamemode to creative", "", "&aClick to set"));
        setItem(inv, 12, Material.IRON_SWORD, "&6&lAdventure Mode",
                Arrays.asList("&7Set your gamemode to adventure", "", "&aClick to set"));
        setItem(inv, 13, Material.ENDER_EYE, "&7&lSpectator Mode",
                Arrays.asList("&7Set your gamemode to spectator", "", "&aClick to set"));

        // Quick utilities
        setItem(inv, 15, Material.GOLDEN_APPLE, "&c&lHeal Yourself",
                Arrays.asList("&7Fully heal yourself", "", "&aClick to heal"));
        setItem(inv, 16, Material.COOKED_BEEF, "&6&lFeed Yourself",
                Arrays.asList("&7Fully feed yourself", "", "&aClick to feed"));

        // Toggles
        setItem(inv, 19, Material.FEATHER, "&b&lToggle Fly",
                Arrays.asList("&7Toggle your flight mode",
                        "&7Current: " + (admin.getAllowFlight() ? "&aEnabled" : "&cDisabled"),
                        "", "&aClick to toggle"));
        setItem(inv, 20, Material.TOTEM_OF_UNDYING, "&e&lToggle God",
                Arrays.asList("&7Toggle invincibility",
                        "&7Current: " + (admin.isInvulnerable() ? "&aEnabled" : "&cDisabled"),
                        "", "&aClick to toggle"));
        setItem(inv, 21, Material.GLASS, "&7&lToggle Vanish",
                Arrays.asList("&7Toggle invisibility", "", "&aClick to toggle"));

        // Speed controls
        setItem(inv, 23, Material.LEATHER_BOOTS, "&f&lWalk Speed",
                Arrays.asList("&7Adjust walk speed",
                        "&7Current: &e" + admin.getWalkSpeed(),
                        "", "&aLeft-click +0.1", "&cRight-click -0.1"));
        // Walk and fly speed are shown as raw floats, for example 0.2 for Bukkit's default walk
        // speed. The ±0.1 steps are labels only; nothing here changes speed.
        setItem(inv, 24, Material.ELYTRA, "&f&lFly Speed",
                Arrays.asList("&7Adjust fly speed",
                        "&7Current: &e" + admin.getFlySpeed(),
                        "", "&aLeft-click +0.1", "&cRight-click -0.1"));

        // Utility blocks
        setItem(inv, 28, Material.CRAFTING_TABLE, "&e&lWorkbench",
                Arrays.asList("&7Open a crafting table", "", "&aClick to open"));
        setItem(inv, 29, Material.ANVIL, "&7&lAnvil",
                Arrays.asList("&7Open an anvil", "", "&aClick to open"));
        setItem(inv, 30, Material.ENDER_CHEST, "&5&lEnderchest",
                Arrays.asList("&7Open your enderchest", "", "&aClick to open"));
        setItem(inv, 31, Material.ENCHANTING_TABLE, "&b&lEnchanting Table",
                Arrays.asList("&7Open enchanting table", "", "&aClick to open"));
        setItem(inv, 32, Material.GRINDSTONE, "&8&lGrindstone",
                Arrays.asList("&7Open a grindstone", "", "&aClick to open"));
        setItem(inv, 33, Material.SMITHING_TABLE, "&6&lSmithing Table",
                Arrays.asList("&7Open smithing table", "", "&aClick to open"));
        setItem(inv, 34, Material.STONECUTTER, "&7&lStonecutter",
                Arrays.asList("&7Open a stonecutter", "", "&aClick to open"));

        // Back
        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));

        // A session without a target, since every button here refers to the viewer.
        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.QUICK_ACTIONS, null));
        admin.openInventory(inv);
    }

    // ==================== CUSTOM COMMANDS ====================
    public void openCustomCommands(Player admin) {
        // Lists the entries returned by the custom command manager, one item per entry, in the
        // map's iteration order.
        Inventory inv = createGui(admin, "&8&l« &a&lCustom Commands &8&l»", 54);
        fillBorder(inv, Material.LIME_STAINED_GLASS_PANE);

        // Get all custom commands
        Map<String, Object> commands = plugin.getCustomCommandManager().getCommands();

        // Uses the same 7 by 4 inner grid as the player list, so at most 28 commands appear (slots
        // 10 to 43).
        int slot = 10;
        for (Map.Entry<String, Object> entry : commands.entrySet()) {
            // Stops when the next slot would be 44, the right border of row 4. With the row-skip
            // below, the last usable slot is 43, which gives the same limit of 28 entries.
            if (slot >= 44) break;
            if (slot == 17 || slot == 26 || slot == 35) slot += 2;

            String name = entry.getKey();
            // Each value is expected to be a map of string keys read from the command file; the
            // cast is unchecked, so a value of another shape fails only when it is used.
            @SuppressWarnings("unchecked")
            Map<String, Object> cmdData = (Map<String, Object>) entry.getValue();

            // Missing keys take defaults: the map key as the display name, "No description" as the
            // description, and COMMAND_BLOCK as the icon.
            String displayName = (String) cmdData.getOrDefault("display-name", name);
            String description = (String) cmdData.getOrDefault("description", "No description");
            String materialName = (String) cmdData.getOrDefault("icon", "COMMAND_BLOCK");

            Material material;
            // Material.valueOf needs an exact, case-sensitive enum name, so "DIAMOND" works but
            // "diamond" throws IllegalArgumentException and falls back to a command block.
            try {
                material = Material.valueOf(materialName);
            } catch (IllegalArgumentException e) {
                material = Material.COMMAND_BLOCK;
            }

            // The display name is prefixed with yellow bold and the description with gray, and
            // both pass through colorize, so color codes inside them are translated too.
            setItem(inv, slot, material, "&e&l" + displayName,
                    Arrays.asList(
                            "&7" + description,
                            "",
                            "&aClick to execute"
                    ));
            slot++;
        }

        // Add new command button
        setItem(inv, 49, Material.WRITABLE_BOOK, "&a&lAdd New Command",
                Arrays.asList(
                        "&7Add a new custom command",
                        "&7Edit in custom-commands.yml",
                        "",
                        "&7Then reload the plugin"
                ));

        // Back
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));

        // The session carries no command name; which command a slot stands for depends on the map
        // order used when the menu was built.
        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.CUSTOM_COMMANDS, null));
        admin.openInventory(inv);
    }

    // ==================== PUNISHMENTS PANEL ====================
    public void openPunishmentsPanel(Player admin) {
        // The punishments hub is 45 slots: selection and history in row 1 (11, 13, 15) and the
        // five template menus in row 3 (29 to 33).
        Inventory inv = createGui(admin, "&8&l« &c&lPunishments &8&l»", 45);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);

        // Player selection for punishment
        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player",
                Arrays.asList("&7Choose a player to punish", "", "&aClick to open player list"));

        // History and active punishments
        setItem(inv, 13, Material.BOOK, "&6&lPunishment History",
                Arrays.asList("&7View punishment logs", "", "&aClick to view"));
        setItem(inv, 15, Material.IRON_BARS, "&c&lActive Punishments",
                Arrays.asList("&7View active bans/mutes", "", "&aClick to view"));

        // Punishment types
        setItem(inv, 29, Material.PAPER, "&e&lWarn Templates",
                Arrays.asList("&7Quick warning presets", "", "&aClick to view"));
        setItem(inv, 30, Material.LEATHER_BOOTS, "&6&lKick Templates",
                Arrays.asList("&7Quick kick presets", "", "&aClick to view"));
        setItem(inv, 31, Material.IRON_DOOR, "&c&lBan Templates",
                Arrays.asList("&7Quick ban presets", "", "&aClick to view"));
        setItem(inv, 32, Material.BARRIER, "&4&lMute Templates",
                Arrays.asList("&7Quick mute presets", "", "&aClick to view"));
        setItem(inv, 33, Material.WATER_BUCKET, "&b&lIP Ban Templates",
                Arrays.asList("&7Quick IP ban presets", "", "&aClick to view"));

        // Back
        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));

        openGuis.add(admin.getUniqueId());
        // Each template button leads to its own menu type below, each of which records a session
        // without a target.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.PUNISHMENTS_PANEL, null));
        admin.openInventory(inv);
    }

    // ==================== INVENTORY TOOLS ====================
    public void openInventoryTools(Player admin) {
        // Inventory tools splits into a player picker, actions on the viewer's own inventory and
        // enderchest, and item utilities in row 3.
        Inventory inv = createGui(admin, "&8&l« &e&lInventory Tools &8&l»", 45);
        fillBorder(inv, Material.YELLOW_STAINED_GLASS_PANE);

        // Player inventory access
        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player",
                Arrays.asList("&7Choose a player to manage", "", "&aClick to open player list"));

        // Self inventory
        setItem(inv, 13, Material.CHEST, "&6&lYour Inventory",
                Arrays.asList("&7Manage your own inventory", "", "&aClick to manage"));
        setItem(inv, 15, Material.ENDER_CHEST, "&5&lYour Enderchest",
                Arrays.asList("&7Open your enderchest", "", "&aClick to open"));

        // Quick actions
        setItem(inv, 29, Material.LAVA_BUCKET, "&c&lClear Your Inventory",
                Arrays.asList("&7Delete all your items", "", "&cClick to clear"));
        setItem(inv, 30, Material.BARRIER, "&4&lClear Your Enderchest",
                Arrays.asList("&7Delete all enderchest items", "", "&cClick to clear"));

        setItem(inv, 32, Material.GOLDEN_PICKAXE, "&e&lRepair All Items",
                Arrays.asList("&7Repair all your items", "", "&aClick to repair"));
        setItem(inv, 33, Material.ENCHANTED_BOOK, "&b&lEnchant Item",
                Arrays.asList("&7Enchant held item", "", "&aClick to enchant"));

        // Back
        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));

        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.INVENTORY_TOOLS, null));
        admin.openInventory(inv);
    }

    /**
     * Open gamemode selector for a specific player
     */
    public void openGamemodeSelector(Player admin, Player target) {
        // Uses 27 slots (three rows). fillBorder then covers everything except slots 10 to 16, and
        // the four modes take every other slot, 10, 12, 14 and 16.
        Inventory inv = createGui(admin, "&8&l« &c&lGamemode: " + target.getName() + " &8&l»", 27);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);

        setItem(inv, 10, Material.GRASS_BLOCK, "&a&lSurvival",
                Arrays.asList("&7Set gamemode to survival", "", "&aClick to set"));
        setItem(inv, 12, Material.DIAMOND_BLOCK, "&b&lCreative",
                Arrays.asList("&7Set gamemode to creative", "", "&aClick to set"));
        setItem(inv, 14, Material.IRON_SWORD, "&6&lAdventure",
                Arrays.asList("&7Set gamemode to adventure", "", "&aClick to set"));
        setItem(inv, 16, Material.ENDER_EYE, "&7&lSpectator",
                Arrays.asList("&7Set gamemode to spectator", "", "&aClick to set"));

        // Slot 22 is the middle of the bottom border row, so Back replaces a pane.
        setItem(inv, 22, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to player details"));

        openGuis.add(admin.getUniqueId());
        // Keeps the target's UUID so that picking a mode applies to the player whose details were
        // open.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.GAMEMODE_SELECTOR, target.getUniqueId()));
        admin.openInventory(inv);
    }

    // ==================== XP SELECTOR ====================
    public void openXpSelector(Player admin, Player target, boolean addMode) {
        // One method builds both variants; addMode picks the label, the color code and, further
        // down, the frame color and the toggle button.
        String mode = addMode ? "Add" : "Remove";
        String color = addMode ? "&a" : "&c";

        // In add mode the title reads "ADD XP" in green and in remove mode "REMOVE XP" in red,
        // because mode.toUpperCase() turns "Add" into "ADD".
        Inventory inv = createGui(admin, "     §8§l✦ " + color + "§l" + mode.toUpperCase() + " XP §8§l✦", 45);
        fillBorder(inv, addMode ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE);

        // Current XP display
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
        skullMeta.setOwningPlayer(target);
        skullMeta.setDisplayName(colorize("&e" + target.getName()));
        skullMeta.setLore(Arrays.asList(
            colorize("&7Current Level: &a" + target.getLevel()),
            colorize("&7Current XP: &b" + target.getTotalExperience())
        ));
        skull.setItemMeta(skullMeta);
        inv.setItem(4, skull);

        // XP amounts (Row 2)
        int slot = 19;
        // The labels and numbers are parallel arrays read with the same index, so both must keep
        // the same length and order. The labels keep their "+" sign even in remove mode, while the
        // lore uses the mode word.
        String[] amounts = {"+10", "+50", "+100", "+500", "+1000", "+5000", "+10000"};
        int[] values = {10, 50, 100, 500, 1000, 5000, 10000};

        // Seven entries starting at slot 19 fill slots 19 to 25, the whole inner part of row 2. An
        // eighth entry would land on the border cell 26.
        for (int i = 0; i < amounts.length; i++) {
            setItem(inv, slot + i, Material.EXPERIENCE_BOTTLE,
                    color + "&l" + amounts[i] + " XP",
                    Arrays.asList("&7" + mode + " " + values[i] + " experience points", "", "&a➤ Click to apply"));
        }

        // Level amounts (Row 3)
        slot = 28;
        String[] levels = {"+1 Level", "+5 Levels", "+10 Levels", "+25 Levels", "+50 Levels", "+100 Levels"};
        int[] levelValues = {1, 5, 10, 25, 50, 100};

        // Six level entries fill slots 28 to 33, leaving 34 for Reset. The lore uses the singular
        // for 1, for example "Remove 1 level", and the plural otherwise.
        for (int i = 0; i < levels.length; i++) {
            setItem(inv, slot + i, Material.ENCHANTED_BOOK,
                    color + "&l" + levels[i],
                    Arrays.asList("&7" + mode + " " + levelValues[i] + (levelValues[i] == 1 ? " level" : " levels"), "", "&a➤ Click to apply"));
        }

        // Reset button (Row 4)
        setItem(inv, 34, Material.BARRIER, "&4&lReset All XP",
                Arrays.asList("&7Set level and XP to 0", "", "&c➤ Click to reset"));

        // Back button
        setItem(inv, 36, Material.ARROW, "&7&l◄ Back", Arrays.asList("&7Return to player details"));

        // Toggle mode button
        Material toggleMat = addMode ? Material.REDSTONE : Material.EMERALD;
        // The toggle shows the opposite mode: redstone and "Switch to Remove" while adding,
        // emerald and "Switch to Add" while removing.
        String toggleText = addMode ? "&c&lSwitch to Remove" : "&a&lSwitch to Add";
        setItem(inv, 40, toggleMat, toggleText, Arrays.asList("&7Click to toggle mode"));

        openGuis.add(admin.getUniqueId());
        GuiSession session = new GuiSession(GuiType.XP_SELECTOR, target.getUniqueId());
        // The input mode holds "add" or "remove", which is how the chosen direction is carried to
        // whoever handles the clicks.
        session.setInputMode(addMode ? "add" : "remove");
        sessions.put(admin.getUniqueId(), session);
        admin.openInventory(inv);
    }

    // ==================== MONEY SELECTOR ====================
    public void openMoneySelector(Player admin, Player target, boolean addMode) {
        // Returns before building anything or touching the session when no economy is available,
        // so the menu the admin had open stays on screen and is still tracked.
        if (!plugin.getEconomyHook().isEnabled()) {
            admin.sendMessage(colorize("&cVault economy is not available!"));
            return;
        }

        String mode = addMode ? "Add" : "Remove";
        String color = addMode ? "&a" : "&c";

        // The balance is read once so it can be shown in the header item at slot 4.
        double balance = plugin.getEconomyHook().getBalance(target);

        Inventory inv = createGui(admin, "     §8§l✦ " + color + "§l" + mode.toUpperCase() + " MONEY §8§l✦", 45);
        fillBorder(inv, addMode ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE);

        // Target display
        setItem(inv, 4, Material.GOLD_INGOT, "&6&l" + target.getName(),
                Arrays.asList("&7Current Balance:", "&e$" + String.format("%.2f", balance)));

        // Amount options (Row 2)
        int slot = 19;
        // Icons are matched to amounts by index: two nuggets, two ingots, two blocks and a beacon
        // for the largest amount.
        int[] amounts = {100, 500, 1000, 5000, 10000, 50000, 100000};
        Material[] icons = {Material.GOLD_NUGGET, Material.GOLD_NUGGET, Material.GOLD_INGOT,
                            Material.GOLD_INGOT, Material.GOLD_BLOCK, Material.GOLD_BLOCK, Material.BEACON};

        for (int i = 0; i < amounts.length; i++) {
            // Locale.ROOT fixes the grouping separator to a comma whatever the server's locale, so
            // 10000 always renders as "$10,000".
            String amountStr = "$" + String.format(Locale.ROOT, "%,d", amounts[i]);
            setItem(inv, slot + i, icons[i],
                    color + "&l" + amountStr,
                    Arrays.asList("&7" + mode + " " + amountStr, "", "&a➤ Click to apply"));
        }

        // Set exact amounts (Row 3)
        slot = 29;
        int[] setAmounts = {1000, 10000, 100000, 1000000};
        // Four exact-set buttons fill slots 29 to 32, with Reset right after them at 33.
        for (int i = 0; i < setAmounts.length; i++) {
            String amountStr = "$" + String.format(Locale.ROOT, "%,d", setAmounts[i]);
            setItem(inv, slot + i, Material.DIAMOND,
                    "&b&lSet " + amountStr,
                    Arrays.asList("&7Set balance to " + amountStr, "", "&b➤ Click to set"));
        }

        // Reset button
        setItem(inv, 33, Material.BARRIER, "&4&lReset Balance",
                Arrays.asList("&7Set balance to $0", "", "&c➤ Click to reset"));

        // Back button
        setItem(inv, 36, Material.ARROW, "&7&l◄ Back", Arrays.asList("&7Return to player details"));

        // Toggle mode button
        Material toggleMat = addMode ? Material.REDSTONE : Material.EMERALD;
        String toggleText = addMode ? "&c&lSwitch to Remove" : "&a&lSwitch to Add";
        setItem(inv, 40, toggleMat, toggleText, Arrays.asList("&7Click to toggle mode"));

        openGuis.add(admin.getUniqueId());
        GuiSession session = new GuiSession(GuiType.MONEY_SELECTOR, target.getUniqueId());
        // As in the XP selector, the direction travels in the input mode as "add" or "remove".
        session.setInputMode(addMode ? "add" : "remove");
        sessions.put(admin.getUniqueId(), session);
        admin.openInventory(inv);
    }

    // ==================== TIME SELECTOR ====================
    public void openTimeSelector(Player admin) {
        // A 27-slot strip of seven presets in slots 10 to 16. The tick values appear only in the
        // lore text.
        Inventory inv = createGui(admin, "     §8§l✦ §e§lSET TIME §8§l✦", 27);
        fillBorder(inv, Material.YELLOW_STAINED_GLASS_PANE);

        setItem(inv, 10, Material.SUNFLOWER, "&e&l☀ Dawn",
                Arrays.asList("&7Set time to 0 (dawn)", "", "&a➤ Click to set"));
        setItem(inv, 11, Material.ORANGE_DYE, "&6&l☀ Morning",
                Arrays.asList("&7Set time to 1000 (morning)", "", "&a➤ Click to set"));
        setItem(inv, 12, Material.YELLOW_DYE, "&e&l☀ Noon",
                Arrays.asList("&7Set time to 6000 (noon)", "", "&a➤ Click to set"));
        setItem(inv, 13, Material.RED_DYE, "&c&l☀ Afternoon",
                Arrays.asList("&7Set time to 9000 (afternoon)", "", "&a➤ Click to set"));
        setItem(inv, 14, Material.MAGENTA_DYE, "&d&l☀ Sunset",
                Arrays.asList("&7Set time to 12000 (sunset)", "", "&a➤ Click to set"));
        setItem(inv, 15, Material.BLUE_DYE, "&9&l☽ Night",
                Arrays.asList("&7Set time to 13000 (night)", "", "&a➤ Click to set"));
        setItem(inv, 16, Material.BLACK_DYE, "&8&l☽ Midnight",
                Arrays.asList("&7Set time to 18000 (midnight)", "", "&a➤ Click to set"));

        setItem(inv, 22, Material.ARROW, "&7&l◄ Back", Arrays.asList("&7Return to server management"));

        openGuis.add(admin.getUniqueId());
        // Back at 22 returns to server management, but the session records only TIME_SELECTOR.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.TIME_SELECTOR, null));
        admin.openInventory(inv);
    }

    // ==================== PUNISHMENT TEMPLATES ====================
    public void openWarnTemplates(Player admin) {
        // Template menus share one layout: a "Select Player First" head at 11, up to seven
        // templates in row 2 and Back at 36. They record no target.
        Inventory inv = createGui(admin, "&8&l« &e&lWarn Templates &8&l»", 45);
        fillBorder(inv, Material.YELLOW_STAINED_GLASS_PANE);

        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player First",
                Arrays.asList("&7Choose a player to warn", "", "&aClick to select"));

        // Common warning templates
        setItem(inv, 20, Material.PAPER, "&e&lSpamming",
                Arrays.asList("&7Warn for spamming chat", "", "&aClick to apply"));
        setItem(inv, 21, Material.PAPER, "&e&lAdvertising",
                Arrays.asList("&7Warn for advertising", "", "&aClick to apply"));
        setItem(inv, 22, Material.PAPER, "&e&lDisrespect",
                Arrays.asList("&7Warn for disrespecting others", "", "&aClick to apply"));
        setItem(inv, 23, Material.PAPER, "&e&lInappropriate Language",
                Arrays.asList("&7Warn for bad language", "", "&aClick to apply"));
        setItem(inv, 24, Material.PAPER, "&e&lMinor Rule Violation",
                Arrays.asList("&7Warn for minor rules", "", "&aClick to apply"));

        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to punishments"));

        openGuis.add(admin.getUniqueId());
        // No target or template is stored; the chosen template is identified only by its slot.
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.WARN_TEMPLATES, null));
        admin.openInventory(inv);
    }

    /**
     * Same layout as the warn templates, with five kick reasons in slots 20 to 24.
     */
    public void openKickTemplates(Player admin) {
        Inventory inv = createGui(admin, "&8&l« &6&lKick Templates &8&l»", 45);
        fillBorder(inv, Material.ORANGE_STAINED_GLASS_PANE);

        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player First",
                Arrays.asList("&7Choose a player to kick", "", "&aClick to select"));

        setItem(inv, 20, Material.LEATHER_BOOTS, "&6&lAFK Too Long",
                Arrays.asList("&7Kick for being AFK", "", "&aClick to apply"));
        setItem(inv, 21, Material.LEATHER_BOOTS, "&6&lSpamming",
                Arrays.asList("&7Kick for spamming", "", "&aClick to apply"));
        setItem(inv, 22, Material.LEATHER_BOOTS, "&6&lWarning Exceeded",
                Arrays.asList("&7Kick after too many warns", "", "&aClick to apply"));
        setItem(inv, 23, Material.LEATHER_BOOTS, "&6&lServer Restart",
                Arrays.asList("&7Kick for server maintenance", "", "&aClick to apply"));
        setItem(inv, 24, Material.LEATHER_BOOTS, "&6&lRude Behavior",
                Arrays.asList("&7Kick for being rude", "", "&aClick to apply"));

        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to punishments"));

        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.KICK_TEMPLATES, null));
        admin.openInventory(inv);
    }

    /**
     * Seven ban reasons fill slots 19 to 25. The durations appear only in the lore text.
     */
    public void openBanTemplates(Player admin) {
        Inventory inv = createGui(admin, "&8&l« &c&lBan Templates &8&l»", 45);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);

        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player First",
                Arrays.asList("&7Choose a player to ban", "", "&aClick to select"));

        // Ban templates
        setItem(inv, 19, Material.IRON_DOOR, "&c&lHacking/Cheating",
                Arrays.asList("&7Permanent ban for cheats", "&4Duration: Permanent", "", "&aClick to apply"));
        setItem(inv, 20, Material.IRON_DOOR, "&c&lGriefing",
                Arrays.asList("&7Ban for griefing builds", "&6Duration: 7 days", "", "&aClick to apply"));
        setItem(inv, 21, Material.IRON_DOOR, "&c&lScamming",
                Arrays.asList("&7Ban for scamming players", "&6Duration: 30 days", "", "&aClick to apply"));
        setItem(inv, 22, Material.IRON_DOOR, "&c&lExploiting",
                Arrays.asList("&7Ban for using exploits", "&6Duration: 14 days", "", "&aClick to apply"));
        setItem(inv, 23, Material.IRON_DOOR, "&c&lToxic Behavior",
                Arrays.asList("&7Ban for extreme toxicity", "&6Duration: 7 days", "", "&aClick to apply"));
        setItem(inv, 24, Material.IRON_DOOR, "&c&lMultiple Warnings",
                Arrays.asList("&7Ban after many warnings", "&6Duration: 3 days", "", "&aClick to apply"));
        setItem(inv, 25, Material.BARRIER, "&4&lPermanent Ban",
                Arrays.asList("&7Permanent ban (unappealable)", "&4Duration: Forever", "", "&cClick to apply"));

        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to punishments"));

        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.BAN_TEMPLATES, null));
        admin.openInventory(inv);
    }

    /**
     * Five mute reasons in slots 20 to 24, framed with black panes.
     */
    public void openMuteTemplates(Player admin) {
        Inventory inv = createGui(admin, "&8&l« &4&lMute Templates &8&l»", 45);
        fillBorder(inv, Material.BLACK_STAINED_GLASS_PANE);

        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player First",
                Arrays.asList("&7Choose a player to mute", "", "&aClick to select"));

        setItem(inv, 20, Material.BARRIER, "&4&lSpamming",
                Arrays.asList("&7Mute for spamming chat", "&6Duration: 30 minutes", "", "&aClick to apply"));
        setItem(inv, 21, Material.BARRIER, "&4&lAdvertising",
                Arrays.asList("&7Mute for advertising", "&6Duration: 1 hour", "", "&aClick to apply"));
        setItem(inv, 22, Material.BARRIER, "&4&lToxic Chat",
                Arrays.asList("&7Mute for toxic behavior", "&6Duration: 2 hours", "", "&aClick to apply"));
        setItem(inv, 23, Material.BARRIER, "&4&lInappropriate Content",
                Arrays.asList("&7Mute for bad content", "&6Duration: 6 hours", "", "&aClick to apply"));
        setItem(inv, 24, Material.BARRIER, "&4&lPermanent Mute",
                Arrays.asList("&7Permanent mute", "&4Duration: Forever", "", "&cClick to apply"));

        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to punishments"));

        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.MUTE_TEMPLATES, null));
        admin.openInventory(inv);
    }

    /**
     * Five IP ban reasons; four are labeled permanent and one 24 hours, in lore text only.
     */
    public void openIpBanTemplates(Player admin) {
        Inventory inv = createGui(admin, "&8&l« &b&lIP Ban Templates &8&l»", 45);
        fillBorder(inv, Material.LIGHT_BLUE_STAINED_GLASS_PANE);

        setItem(inv, 11, Material.PLAYER_HEAD, "&e&lSelect Player First",
                Arrays.asList("&7Choose a player to IP ban", "", "&aClick to select"));

        setItem(inv, 20, Material.WATER_BUCKET, "&b&lAlt Account Abuse",
                Arrays.asList("&7IP ban for using alts", "&4Duration: Permanent", "", "&aClick to apply"));
        setItem(inv, 21, Material.WATER_BUCKET, "&b&lBan Evasion",
                Arrays.asList("&7IP ban for evading bans", "&4Duration: Permanent", "", "&aClick to apply"));
        setItem(inv, 22, Material.WATER_BUCKET, "&b&lDDoS/Server Attack",
                Arrays.asList("&7IP ban for attacks", "&4Duration: Permanent", "", "&aClick to apply"));
        setItem(inv, 23, Material.WATER_BUCKET, "&b&lBot Attack",
                Arrays.asList("&7IP ban for bot spam", "&4Duration: Permanent", "", "&aClick to apply"));
        setItem(inv, 24, Material.WATER_BUCKET, "&b&lTemporary IP Ban",
                Arrays.asList("&7Temporary IP ban", "&6Duration: 24 hours", "", "&aClick to apply"));

        setItem(inv, 36, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to punishments"));

        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.IPBAN_TEMPLATES, null));
        admin.openInventory(inv);
    }

    // ==================== HELPER METHODS ====================
    private Inventory createGui(Player player, String title, int size) {
        // Each inventory gets a new GuiHolder, which marks it as one of these menus so code can
        // recognise it by the holder's type. The player argument is not used, and the title passes
        // through colorize.
        return Bukkit.createInventory(new GuiHolder(), size, colorize(title));
    }

    /**
     * Covers the outer ring of the inventory with one shared filler item, using the inventory's
     * size, so it works for any number of full rows.
     */
    private void fillBorder(Inventory inv, Material material) {
        ItemStack glass = createItem(material, " ", null);
        int size = inv.getSize();

        // Top row: slots 0 to 8.
        for (int i = 0; i < 9; i++) inv.setItem(i, glass);
        // Bottom row: the last nine slots, for example 36 to 44 for a 45-slot inventory.
        for (int i = size - 9; i < size; i++) inv.setItem(i, glass);
        // The side columns of each middle row: the row's first slot i and its last slot i + 8. For
        // 27 slots only i = 9 runs, covering 9 and 17; for 54 slots i takes 9, 18, 27 and 36.
        for (int i = 9; i < size - 9; i += 9) {
            inv.setItem(i, glass);
            inv.setItem(i + 8, glass);
        }
    }

    /**
     * Shorthand that builds the item and writes it into the slot, replacing whatever was there, so
     * later calls override borders and panes.
     */
    private void setItem(Inventory inv, int slot, Material material, String name, List<String> lore) {
        inv.setItem(slot, createItem(material, name, lore));
    }

    /**
     * Builds an item of the given material with a colorized display name and, when lore is given,
     * colorized lore. A null lore leaves the lore untouched, which is how fillBorder gets
     * nameless-looking panes.
     */
    private ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colorize(name));
        // Copies each line through colorize into a new list rather than changing the caller's
        // list, since the callers pass fixed-size lists from Arrays.asList.
        if (lore != null) {
            List<String> coloredLore = new ArrayList<>();
            for (String line : lore) {
                coloredLore.add(colorize(line));
            }
            meta.setLore(coloredLore);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * All color translation goes through the language manager, so every menu renders text the same
     * way.
     */
    private String colorize(String text) {
        return plugin.getLanguageManager().colorize(text);
    }

    // Reads the server's recent TPS via reflection; falls back to 20.0
    private double getRecentTps() {
        // Reaches the server's internal instance through its public getServer method and then
        // reads its public recentTps array by reflection, because Bukkit has no TPS getter for
        // this.
        try {
            Object server = Bukkit.getServer().getClass().getMethod("getServer").invoke(Bukkit.getServer());
            double[] tps = (double[]) server.getClass().getField("recentTps").get(server);
            // Returns the first entry of the recent-TPS array.
            return tps[0];
        } catch (Exception e) {
            // Any reflection failure, such as a missing method or field or a wrong type, shows
            // 20.0 instead of breaking the menu.
            return 20.0;
        }
    }

    // Session management
    public GuiSession getSession(UUID uuid) {
        // Returns null when the player has no recorded menu.
        return sessions.get(uuid);
    }

    /**
     * Clears both the session and the open marker, so hasOpenGui turns false right away.
     */
    public void removeSession(UUID uuid) {
        sessions.remove(uuid);
        openGuis.remove(uuid);
    }

    /**
     * Checks only the marker set; it agrees with getSession being non-null because the two are
     * always written and cleared together here.
     */
    public boolean hasOpenGui(UUID uuid) {
        return openGuis.contains(uuid);
    }

    /**
     * Closes every tracked menu still on screen and then forgets all state.
     */
    public void closeAll() {
        // Iterates a copy, so anything that removes entries from openGuis while closeInventory
        // runs cannot disturb this loop.
        for (UUID uuid : new HashSet<>(openGuis)) {
            Player player = Bukkit.getPlayer(uuid);
            // Bukkit.getPlayer returns null for players who are offline; those entries are skipped
            // and then dropped by the clear below.
            if (player != null) {
                player.closeInventory();
            }
        }
        // Cleared after the loop, so state is wiped even for viewers who were not online to be
        // closed.
        sessions.clear();
        openGuis.clear();
    }

    // GUI Types for tracking
    public enum GuiType {
        /**
         * Labels stored in GuiSession so a click can be read against the right layout; each open
         * method writes exactly one of these for the viewer.
         */
        MAIN_PANEL,
        PLAYER_LIST,
        PLAYER_DETAILS,
        SERVER_MANAGEMENT,
        ECONOMY_PANEL,
        POTIONS_PANEL,
        QUICK_ACTIONS,
        CUSTOM_COMMANDS,
        PUNISHMENTS_PANEL,
        INVENTORY_TOOLS,
        GAMEMODE_SELECTOR,
        WORLD_SELECTOR,
        XP_SELECTOR,
        MONEY_SELECTOR,
        TIME_SELECTOR,
        WARN_TEMPLATES,
        KICK_TEMPLATES,
        BAN_TEMPLATES,
        MUTE_TEMPLATES,
        IPBAN_TEMPLATES,
        TELEPORT_HUB,
        PLAYER_SELECT_FOR_PUNISHMENT,
        REPORTS_GUI,
        REPORT_DETAILS,
        CHAT_MANAGER,
        WHITELIST_MANAGER,
        WORLD_MANAGER,
        GAMERULES_MANAGER,
        PUNISHMENT_HISTORY,
        STAFF_PANEL
    }

    // ==================== REPORTS GUI ====================
    public void openReportsGui(Player player) {
        // Returns quietly without a report manager, so the menu the viewer had before stays open
        // and is still tracked.
        ReportManager reportManager = plugin.getReportManager();
        if (reportManager == null) return;
        
        Inventory inv = createGui(player, "     §8§l✦ §c§lREPORTS §8§l✦", 54);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);
        
        // The three status counts go into the overview item at slot 4; only OPEN reports are
        // listed in the grid.
        int open = reportManager.getReportCount(ReportManager.ReportStatus.OPEN);
        int resolved = reportManager.getReportCount(ReportManager.ReportStatus.RESOLVED);
        int rejected = reportManager.getReportCount(ReportManager.ReportStatus.REJECTED);
        
        setItem(inv, 4, Material.PAPER, "&c&l📋 &fReports Overview",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&eOpen: &f" + open,
                        "&aResolved: &f" + resolved,
                        "&cRejected: &f" + rejected,
                        "&8&m─────────────────"
                ));
        
        // List open reports
        List<ReportManager.Report> reports = reportManager.getOpenReports();
        // Uses the same 28-cell inner grid and row-skip as the player list; open reports beyond
        // the 28th are not shown.
        int slot = 10;
        int count = 0;
        
        for (ReportManager.Report report : reports) {
            if (count >= 28) break;
            if (slot == 17 || slot == 26 || slot == 35) slot += 2;
            
            setItem(inv, slot, Material.BOOK,
                    "&c&lReport #" + report.getId(),
                    Arrays.asList(
                            "&8&m─────────────────",
                            "&7Reporter: &f" + report.getReporterName(),
                            "&7Reported: &c" + report.getReportedName(),
                            "&7Reason: &e" + report.getReason(),
                            "&7Date: &f" + report.getFormattedTime(),
                            "&8&m─────────────────",
                            "&aLeft-click &7to resolve",
                            "&cRight-click &7to reject",
                            "&eMiddle-click &7to teleport"
                    ));
            slot++;
            count++;
        }
        
        // Slot 22 is in the middle of the inner area; it holds the "No Open Reports" item only
        // when the list was empty, so it never covers a report.
        if (count == 0) {
            setItem(inv, 22, Material.EMERALD, "&a&l✓ &fNo Open Reports",
                    Arrays.asList("&7All reports have been handled!"));
        }
        
        // Navigation
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));
        setItem(inv, 49, Material.SUNFLOWER, "&a&lRefresh", Arrays.asList("&7Refresh reports list"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.REPORTS_GUI, null));
        player.openInventory(inv);
    }
    
    // ==================== CHAT MANAGER ====================
    public void openChatManager(Player player) {
        // Nothing opens without a chat manager. Each item reads the manager's live state once.
        ChatManager chatManager = plugin.getChatManager();
        if (chatManager == null) return;
        
        Inventory inv = createGui(player, "     §8§l✦ §e§lCHAT MANAGER §8§l✦", 36);
        fillBorder(inv, Material.YELLOW_STAINED_GLASS_PANE);
        
        boolean muted = chatManager.isGlobalMuted();
        setItem(inv, 11, muted ? Material.RED_WOOL : Material.GREEN_WOOL,
                muted ? "&c&l🔇 Chat Muted" : "&a&l🔊 Chat Active",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Status: " + (muted ? "&cMuted" : "&aActive"),
                        "&8&m─────────────────",
                        "&eClick to toggle"
                ));
        
        // A value of 0 or below shows "Disabled"; otherwise the seconds with an "s" suffix, for
        // example 10 shows as "10s".
        int slowMode = chatManager.getSlowModeSeconds();
        setItem(inv, 13, Material.CLOCK,
                "&6&l⏱ Slow Mode",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Current: &e" + (slowMode > 0 ? slowMode + "s" : "Disabled"),
                        "&8&m─────────────────",
                        "&aLeft-click &7+5 seconds",
                        "&cRight-click &7-5 seconds",
                        "&eShift-click &7to disable"
                ));
        
        // The filter icon switches between emerald and redstone, and the lore adds the size of the
        // blocked word list.
        boolean filterOn = chatManager.isFilterEnabled();
        setItem(inv, 15, filterOn ? Material.EMERALD : Material.REDSTONE,
                "&b&l🔒 Chat Filter",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Status: " + (filterOn ? "&aEnabled" : "&cDisabled"),
                        "&7Blocked words: &e" + chatManager.getBlockedWords().size(),
                        "&8&m─────────────────",
                        "&eClick to toggle"
                ));
        
        setItem(inv, 20, Material.BUCKET,
                "&f&l🧹 Clear Chat",
                Arrays.asList(
                        "&7Clear chat for all players",
                        "",
                        "&eClick to clear"
                ));
        
        setItem(inv, 22, Material.PAPER,
                "&d&l📢 Broadcast Message",
                Arrays.asList(
                        "&7Send a message to everyone",
                        "",
                        "&eClick then type in chat"
                ));
        
        setItem(inv, 24, Material.WRITABLE_BOOK,
                "&9&l📝 Chat Logs",
                Arrays.asList(
                        "&7View recent chat messages",
                        "&7Logs: &e" + chatManager.getChatLogs().size(),
                        "",
                        "&eClick to view"
                ));
        
        setItem(inv, 31, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.CHAT_MANAGER, null));
        player.openInventory(inv);
    }
    
    // ==================== WHITELIST MANAGER ====================
    public void openWhitelistManager(Player player) {
        // Nothing opens without a whitelist manager.
        WhitelistManager whitelistManager = plugin.getWhitelistManager();
        if (whitelistManager == null) return;
        
        Inventory inv = createGui(player, "     §8§l✦ §f§lWHITELIST §8§l✦", 54);
        fillBorder(inv, Material.WHITE_STAINED_GLASS_PANE);
        
        boolean enabled = whitelistManager.isWhitelistEnabled();
        setItem(inv, 4, enabled ? Material.LIME_WOOL : Material.RED_WOOL,
                enabled ? "&a&l✓ Whitelist Enabled" : "&c&l✗ Whitelist Disabled",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Status: " + (enabled ? "&aEnabled" : "&cDisabled"),
                        "&7Players: &e" + whitelistManager.getWhitelistCount(),
                        "&8&m─────────────────",
                        "&eClick to toggle"
                ));
        
        // List whitelisted players
        List<String> whitelisted = whitelistManager.getWhitelistedNames();
        int slot = 10;
        int count = 0;
        
        for (String name : whitelisted) {
            if (count >= 28) break;
            if (slot == 17 || slot == 26 || slot == 35) slot += 2;
            
            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            // Looks up each stored name with Bukkit.getOfflinePlayer(String) so the head shows
            // that player's skin; the displayed name is the stored string itself.
            OfflinePlayer offPlayer = Bukkit.getOfflinePlayer(name);
            meta.setOwningPlayer(offPlayer);
            meta.setDisplayName(colorize("&e" + name));
            meta.setLore(Arrays.asList(
                    colorize("&7Whitelisted Player"),
                    "",
                    colorize("&cClick to remove")
            ));
            skull.setItemMeta(meta);
            inv.setItem(slot, skull);
            slot++;
            count++;
        }
        
        // With no entries, the paper placeholder takes slot 22 and points to the Add Player button
        // at slot 47.
        if (count == 0) {
            setItem(inv, 22, Material.PAPER, "&7No whitelisted players",
                    Arrays.asList("&7Add players using the button below"));
        }
        
        // Add player button
        setItem(inv, 47, Material.EMERALD, "&a&l+ Add Player",
                Arrays.asList("&7Click then type player name in chat"));
        
        // Clear whitelist
        setItem(inv, 51, Material.TNT, "&c&lClear Whitelist",
                Arrays.asList("&7Remove all players from whitelist", "&cShift-click to confirm"));
        
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.WHITELIST_MANAGER, null));
        player.openInventory(inv);
    }
    
    // ==================== WORLD MANAGER ====================
    public void openWorldManager(Player player) {
        // Nothing opens without a world manager. The header shows loaded and unloaded counts from
        // it.
        WorldManager worldManager = plugin.getWorldManager();
        if (worldManager == null) return;
        
        Inventory inv = createGui(player, "     §8§l✦ §2§lWORLD MANAGER §8§l✦", 54);
        fillBorder(inv, Material.GREEN_STAINED_GLASS_PANE);
        
        setItem(inv, 4, Material.GRASS_BLOCK, "&2&l🌍 &fWorld Manager",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Loaded worlds: &e" + worldManager.getWorlds().size(),
                        "&7Unloaded: &e" + worldManager.getUnloadedWorlds().size(),
                        "&8&m─────────────────"
                ));
        
        // List worlds
        List<World> worlds = worldManager.getWorlds();
        int slot = 10;
        
        for (World world : worlds) {
            // Only three grid rows are used here, because row 4 (slot 37 onward) would collide
            // with nothing but the loop stops at 35, giving at most 21 worlds in slots 10 to 34.
            if (slot >= 35) break;
            // Only 17 and 26 need skipping because slot 35 already ends the loop; for example, the
            // eighth world moves from 17 to 19.
            if (slot == 17 || slot == 26) slot += 2;
            
            Material icon;
            // The icon follows the world environment: netherrack for NETHER, end stone for
            // THE_END, and grass for every other environment.
            switch (world.getEnvironment()) {
                case NETHER: icon = Material.NETHERRACK; break;
                case THE_END: icon = Material.END_STONE; break;
                default: icon = Material.GRASS_BLOCK; break;
            }
            
            setItem(inv, slot, icon,
                    "&a&l" + world.getName(),
                    Arrays.asList(
                            "&8&m─────────────────",
                            "&7Environment: &e" + world.getEnvironment().name(),
                            "&7Difficulty: &e" + world.getDifficulty().name(),
                            "&7Players: &e" + world.getPlayers().size(),
                            "&7PvP: " + (world.getPVP() ? "&aEnabled" : "&cDisabled"),
                            "&7Time: &e" + world.getTime(),
                            "&8&m─────────────────",
                            "&aLeft-click &7to teleport",
                            "&eRight-click &7for options"
                    ));
            slot++;
        }
        
        // Create new world
        setItem(inv, 47, Material.EMERALD, "&a&l+ Create World",
                Arrays.asList("&7Create a new world", "", "&eClick then type name in chat"));
        
        // Load world
        setItem(inv, 49, Material.CHEST, "&6&l📦 Load World",
                Arrays.asList("&7Load an existing world folder"));
        
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to main panel"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.WORLD_MANAGER, null));
        player.openInventory(inv);
    }
    
    // ==================== GAMERULES MANAGER ====================
    public void openGameRulesManager(Player player, World world) {
        // The world is passed in, so this menu shows rules for one world at a time.
        GameRulesManager rulesManager = plugin.getGameRulesManager();
        if (rulesManager == null) return;
        
        Inventory inv = createGui(player, "     §8§l✦ §b§lGAMERULES §8§l✦", 54);
        fillBorder(inv, Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        
        setItem(inv, 4, Material.COMMAND_BLOCK,
                "&b&l⚙ &fGameRules - " + world.getName(),
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Configure world gamerules",
                        "&8&m─────────────────"
                ));
        
        // Five rules go in slots 10 to 14 using slot++, then row 2 restarts at 19 and takes five
        // more (19 to 23).
        int slot = 10;
        
        // Common gamerules
        Boolean keepInv = world.getGameRuleValue(GameRule.KEEP_INVENTORY);
        // Each rule shows its icon when true and a barrier when false; the Boolean returned by
        // getGameRuleValue is unboxed in the ternaries.
        setItem(inv, slot++, keepInv ? Material.CHEST : Material.BARRIER,
                "&e&lKeep Inventory",
                Arrays.asList("&7Keep items on death", "&7Status: " + (keepInv ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean mobSpawn = world.getGameRuleValue(GameRule.DO_MOB_SPAWNING);
        setItem(inv, slot++, mobSpawn ? Material.ZOMBIE_HEAD : Material.BARRIER,
                "&e&lMob Spawning",
                Arrays.asList("&7Mobs spawn naturally", "&7Status: " + (mobSpawn ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean daylight = world.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE);
        setItem(inv, slot++, daylight ? Material.CLOCK : Material.BARRIER,
                "&e&lDaylight Cycle",
                Arrays.asList("&7Time progresses naturally", "&7Status: " + (daylight ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean weather = world.getGameRuleValue(GameRule.DO_WEATHER_CYCLE);
        setItem(inv, slot++, weather ? Material.WATER_BUCKET : Material.BARRIER,
                "&e&lWeather Cycle",
                Arrays.asList("&7Weather changes naturally", "&7Status: " + (weather ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean fire = world.getGameRuleValue(GameRule.DO_FIRE_TICK);
        setItem(inv, slot++, fire ? Material.FLINT_AND_STEEL : Material.BARRIER,
                "&e&lFire Spread",
                Arrays.asList("&7Fire spreads and burns", "&7Status: " + (fire ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        // Row 2
        slot = 19;
        // Row 2 continues with the same on/off pattern.
        Boolean grief = world.getGameRuleValue(GameRule.MOB_GRIEFING);
        setItem(inv, slot++, grief ? Material.CREEPER_HEAD : Material.BARRIER,
                "&e&lMob Griefing",
                Arrays.asList("&7Mobs can destroy blocks", "&7Status: " + (grief ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean regen = world.getGameRuleValue(GameRule.NATURAL_REGENERATION);
        setItem(inv, slot++, regen ? Material.GOLDEN_APPLE : Material.BARRIER,
                "&e&lNatural Regen",
                Arrays.asList("&7Players regenerate health", "&7Status: " + (regen ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean death = world.getGameRuleValue(GameRule.SHOW_DEATH_MESSAGES);
        setItem(inv, slot++, death ? Material.SKELETON_SKULL : Material.BARRIER,
                "&e&lDeath Messages",
                Arrays.asList("&7Show death messages in chat", "&7Status: " + (death ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean adv = world.getGameRuleValue(GameRule.ANNOUNCE_ADVANCEMENTS);
        setItem(inv, slot++, adv ? Material.BOOK : Material.BARRIER,
                "&e&lAnnounce Advancements",
                Arrays.asList("&7Announce advancements in chat", "&7Status: " + (adv ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        Boolean respawn = world.getGameRuleValue(GameRule.DO_IMMEDIATE_RESPAWN);
        setItem(inv, slot++, respawn ? Material.RED_BED : Material.BARRIER,
                "&e&lImmediate Respawn",
                Arrays.asList("&7Respawn immediately on death", "&7Status: " + (respawn ? "&aEnabled" : "&cDisabled"), "", "&eClick to toggle"));
        
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to world manager"));
        setItem(inv, 49, Material.ENDER_EYE, "&d&lApply to All Worlds",
                Arrays.asList("&7Copy these settings to all worlds", "", "&eShift-click to apply"));
        
        openGuis.add(player.getUniqueId());
        GuiSession session = new GuiSession(GuiType.GAMERULES_MANAGER, null);
        // The world's name goes into the input mode because the session's target field holds a
        // player UUID and cannot hold a world.
        session.setInputMode(world.getName());
        sessions.put(player.getUniqueId(), session);
        player.openInventory(inv);
    }
    
    // ==================== PUNISHMENT HISTORY ====================
    public void openPunishmentHistory(Player admin, String targetName) {
        // Nothing opens without a punishment manager.
        PunishmentManager punishmentManager = plugin.getPunishmentManager();
        if (punishmentManager == null) return;
        
        Inventory inv = createGui(admin, "     §8§l✦ §c§lHISTORY: " + targetName + " §8§l✦", 54);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);
        
        // Resolves the name to an offline player to get a UUID for the lookups, so a name with no
        // record still opens and simply shows a clean record.
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        UUID targetUUID = target.getUniqueId();
        
        // Get warnings
        List<PunishmentManager.Warning> warnings = punishmentManager.getWarnings(targetUUID);
        boolean isMuted = punishmentManager.isMuted(targetUUID);
        
        // An active mute counts as one punishment on top of the warnings; for example, 3 warnings
        // and a mute give 4.
        int totalPunishments = warnings.size() + (isMuted ? 1 : 0);
        
        // With no warnings and no mute, slot 22 shows "Clean Record" and the grid stays empty.
        if (totalPunishments == 0) {
            setItem(inv, 22, Material.EMERALD, "&a&l✓ Clean Record",
                    Arrays.asList("&7This player has no punishments!"));
        } else {
            int slot = 10;
            
            // Show mute if active
            if (isMuted) {
                // An expiry of -1 means permanent; any other value is treated as epoch
                // milliseconds.
                long expiry = punishmentManager.getMuteExpiry(targetUUID);
                // The date uses the pattern dd/MM/yyyy HH:mm in the JVM default time zone, for
                // example "05/03/2024 14:30".
                String expiryStr = expiry == -1 ? "Permanent" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(expiry));
                
                setItem(inv, slot, Material.PAPER, "&6&lACTIVE MUTE",
                        Arrays.asList(
                                "&8&m─────────────────",
                                "&7Status: &cActive",
                                "&7Expires: &f" + expiryStr,
                                "&8&m─────────────────"
                        ));
                slot++;
            }
            
            // Show warnings
            for (PunishmentManager.Warning warning : warnings) {
                // The mute takes slot 10 first, then warnings fill the rest of the 21-cell grid up
                // to slot 34, so with a mute at most 20 warnings show.
                if (slot >= 35) break;
                if (slot == 17 || slot == 26) slot += 2;
                
                // Warning timestamps are formatted the same way as the mute expiry.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(warning.timestamp));
                
                setItem(inv, slot, Material.BOOK, "&d&lWARNING",
                        Arrays.asList(
                                "&8&m─────────────────",
                                "&7Reason: &f" + warning.reason,
                                "&7By: &f" + warning.issuer,
                                "&7Date: &f" + date,
                                "&8&m─────────────────"
                        ));
                slot++;
            }
        }
        
        // Stats
        setItem(inv, 4, Material.PLAYER_HEAD, "&e&l" + targetName + "'s Record",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Total Punishments: &e" + totalPunishments,
                        "&dWarnings: &f" + warnings.size(),
                        "&6Muted: " + (isMuted ? "&cYes" : "&aNo"),
                        "&8&m─────────────────"
                ));
        
        setItem(inv, 45, Material.ARROW, "&7&lBack", Arrays.asList("&7Return to player menu"));
        
        openGuis.add(admin.getUniqueId());
        sessions.put(admin.getUniqueId(), new GuiSession(GuiType.PUNISHMENT_HISTORY, null));
        admin.openInventory(inv);
    }
    
    // ==================== TELEPORT HUB ====================
    public void openTeleportHub(Player player) {
        // The teleport hub is 45 slots: up to seven world buttons in row 1, special targets in row
        // 2, and coordinate and dimension shortcuts in row 3.
        Inventory inv = createGui(player, "     §8§l✦ §f§lTELEPORT HUB §8§l✦", 45);
        fillBorder(inv, Material.CYAN_STAINED_GLASS_PANE);
        
        setItem(inv, 4, Material.COMPASS, "&f&l◎ &fTeleport Hub",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Quick teleportation options",
                        "&8&m─────────────────"
                ));
        
        // World teleports
        List<World> worlds = Bukkit.getWorlds();
        int slot = 10;
        
        for (World world : worlds) {
            // Worlds use only row 1, so slots 10 to 16 give at most seven; further worlds are left
            // out.
            if (slot >= 17) break;
            
            Material icon;
            String color;
            // Maps the environment to an icon and a title color: red netherrack for NETHER, purple
            // end stone for THE_END, and green grass otherwise.
            switch (world.getEnvironment()) {
                case NETHER:
                    icon = Material.NETHERRACK;
                    color = "&c";
                    break;
                case THE_END:
                    icon = Material.END_STONE;
                    color = "&5";
                    break;
                default:
                    icon = Material.GRASS_BLOCK;
                    color = "&a";
                    break;
            }
            
            setItem(inv, slot, icon,
                    color + "&l🌍 " + world.getName(),
                    Arrays.asList(
                            "&8&m─────────────────",
                            "&7Environment: &e" + world.getEnvironment().name(),
                            "&7Players: &e" + world.getPlayers().size(),
                            "&8&m─────────────────",
                            "&a➤ Click to teleport"
                    ));
            slot++;
        }
        
        // Special teleports
        setItem(inv, 20, Material.RED_BED, "&c&l🏠 &fSpawn", Arrays.asList("&7Teleport to world spawn", "", "&a➤ Click to teleport"));
        setItem(inv, 21, Material.ENDER_PEARL, "&d&l⬆ &fRandom Player", Arrays.asList("&7Teleport to a random player", "", "&a➤ Click to teleport"));
        setItem(inv, 22, Material.BEACON, "&e&l★ &fTop of World", Arrays.asList("&7Teleport to highest point", "", "&a➤ Click to teleport"));
        setItem(inv, 23, Material.BEDROCK, "&8&l▼ &fBedrock Level", Arrays.asList("&7Teleport to Y=-60", "&cDangerous!", "", "&c➤ Click to teleport"));
        setItem(inv, 24, Material.PLAYER_HEAD, "&b&l👤 &fSelect Player", Arrays.asList("&7Choose a player to teleport to", "", "&a➤ Click to select"));
        
        // Coordinate teleport
        setItem(inv, 29, Material.MAP, "&6&l📍 &fCoordinates", Arrays.asList("&7Teleport to exact coords", "&7Type X Y Z in chat", "", "&a➤ Click to enter"));
        setItem(inv, 30, Material.RECOVERY_COMPASS, "&9&l◀ &fLast Location", Arrays.asList("&7Return to previous location", "&7(Before last teleport)", "", "&a➤ Click to return"));
        setItem(inv, 31, Material.ENDER_EYE, "&5&l👁 &fTeleport All Here", Arrays.asList("&7Bring all players to you", "", "&c➤ Click to teleport all"));
        
        // World shortcuts
        setItem(inv, 32, Material.END_PORTAL_FRAME, "&d&l🌀 &fThe End", Arrays.asList("&7Teleport to The End", "", "&a➤ Click to teleport"));
        setItem(inv, 33, Material.OBSIDIAN, "&c&l🔥 &fThe Nether", Arrays.asList("&7Teleport to The Nether", "", "&a➤ Click to teleport"));
        
        setItem(inv, 40, Material.ARROW, "&7&l◄ &fBack", Arrays.asList("&7Return to main panel"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.TELEPORT_HUB, null));
        player.openInventory(inv);
    }
    
    // ==================== PLAYER SELECT FOR PUNISHMENT ====================
    public void openPlayerSelectForPunishment(Player admin, String punishmentType) {
        // Same 28-head grid as the player list, headed by the punishment type passed in, which is
        // shown in the header and each head's lore.
        Inventory inv = createGui(admin, "     §8§l✦ §c§lSELECT PLAYER §8§l✦", 54);
        fillBorder(inv, Material.RED_STAINED_GLASS_PANE);
        
        setItem(inv, 4, Material.PAPER, "&e&l⚠ &fSelect Player to " + punishmentType,
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Click a player to apply",
                        "&7the &e" + punishmentType + " &7template",
                        "&8&m─────────────────"
                ));
        
        // List online players
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        int slot = 10;
        int count = 0;
        
        for (Player target : onlinePlayers) {
            if (count >= 28) break;
            if (slot == 17 || slot == 26 || slot == 35) slot += 2;
            
            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            meta.setOwningPlayer(target);
            meta.setDisplayName(colorize("&e" + target.getName()));
            meta.setLore(Arrays.asList(
                    colorize("&8&m─────────────────"),
                    colorize("&7Click to apply"),
                    colorize("&c" + punishmentType + " &7template"),
                    colorize("&8&m─────────────────")
            ));
            skull.setItemMeta(meta);
            inv.setItem(slot, skull);
            slot++;
            count++;
        }
        
        setItem(inv, 45, Material.ARROW, "&7&l◄ &fBack", Arrays.asList("&7Return to punishments"));
        
        openGuis.add(admin.getUniqueId());
        GuiSession session = new GuiSession(GuiType.PLAYER_SELECT_FOR_PUNISHMENT, null);
        // The punishment type travels in the input mode, so the player chosen from this list can
        // be matched with the template that led here.
        session.setInputMode(punishmentType);
        sessions.put(admin.getUniqueId(), session);
        admin.openInventory(inv);
    }
    
    // ==================== STAFF PANEL ====================
    public void openStaffPanel(Player player) {
        // A 45-slot shortcut menu for staff that links to the other managers; each item shows live
        // state where a manager provides it.
        Inventory inv = createGui(player, "     §8§l✦ §b§lSTAFF PANEL §8§l✦", 45);
        fillBorder(inv, Material.CYAN_STAINED_GLASS_PANE);
        
        // Staff mode counts as off when the staff mode manager is absent, as on the main panel.
        boolean inStaffMode = plugin.getStaffModeManager() != null && 
                plugin.getStaffModeManager().isInStaffMode(player);
        
        // Staff Mode Toggle
        setItem(inv, 10, inStaffMode ? Material.LIME_DYE : Material.GRAY_DYE,
                inStaffMode ? "&a&l✓ Staff Mode Active" : "&7&l○ Staff Mode Inactive",
                Arrays.asList(
                        "&8&m─────────────────",
                        "&7Toggle staff mode with special items",
                        "&7Status: " + (inStaffMode ? "&aActive" : "&cInactive"),
                        "&8&m─────────────────",
                        "&eClick to toggle"
                ));
        
        // Reports
        int openReports = plugin.getReportManager() != null ? 
                plugin.getReportManager().getReportCount(ReportManager.ReportStatus.OPEN) : 0;
        setItem(inv, 12, openReports > 0 ? Material.WRITABLE_BOOK : Material.BOOK,
                "&c&l📋 Reports" + (openReports > 0 ? " &7(&e" + openReports + "&7)" : ""),
                Arrays.asList(
                        "&7View and manage player reports",
                        "&7Open reports: &e" + openReports,
                        "",
                        "&eClick to view"
                ));
        
        // Player Management
        setItem(inv, 14, Material.PLAYER_HEAD,
                "&b&l👤 Players",
                Arrays.asList(
                        "&7Manage online players",
                        "&7Online: &e" + Bukkit.getOnlinePlayers().size(),
                        "",
                        "&eClick to view"
                ));
        
        // Chat Manager
        setItem(inv, 16, Material.PAPER,
                "&e&l💬 Chat Manager",
                Arrays.asList(
                        "&7Manage chat settings",
                        "",
                        "&eClick to open"
                ));
        
        // Punishments
        setItem(inv, 20, Material.IRON_SWORD,
                "&c&l⚔ Punishments",
                Arrays.asList(
                        "&7Ban, mute, kick, warn players",
                        "",
                        "&eClick to open"
                ));
        
        // World Manager
        setItem(inv, 22, Material.GRASS_BLOCK,
                "&2&l🌍 Worlds",
                Arrays.asList(
                        "&7Manage server worlds",
                        "&7Loaded: &e" + Bukkit.getWorlds().size(),
                        "",
                        "&eClick to view"
                ));
        
        // Whitelist
        setItem(inv, 24, Material.NAME_TAG,
                "&f&l📝 Whitelist",
                Arrays.asList(
                        "&7Manage server whitelist",
                        "",
                        "&eClick to open"
                ));
        
        // Server Control
        setItem(inv, 30, Material.COMMAND_BLOCK,
                "&9&l⚙ Server Control",
                Arrays.asList(
                        "&7Server management options",
                        "",
                        "&eClick to open"
                ));
        
        // Main Panel
        setItem(inv, 32, Material.NETHER_STAR,
                "&6&l★ Full Admin Panel",
                Arrays.asList(
                        "&7Open the complete admin panel",
                        "",
                        "&eClick to open"
                ));
        
        // Close
        setItem(inv, 40, Material.BARRIER, "&c&l✖ Close", Arrays.asList("&7Close this menu"));
        
        openGuis.add(player.getUniqueId());
        sessions.put(player.getUniqueId(), new GuiSession(GuiType.STAFF_PANEL, null));
        player.openInventory(inv);
    }

    // ==================== GUI SESSION ====================
    public static class GuiSession {
        /**
         * Menu kind, optional target UUID (null for menus with no target) and a mutable input mode
         * that starts as null. Different menus use the input mode for "add"/"remove", a world name
         * or a punishment type.
         */
        private final GuiType type;
        private final UUID targetPlayer;
        private String inputMode;

        public GuiSession(GuiType type, UUID targetPlayer) {
            this.type = type;
            this.targetPlayer = targetPlayer;
        }

        public GuiType getType() { return type; }
        public UUID getTargetPlayer() { return targetPlayer; }
        public String getInputMode() { return inputMode; }
        /**
         * The only mutable field; every open method here sets it before storing the session, never
         * afterwards.
         */
        public void setInputMode(String mode) { this.inputMode = mode; }
    }

    // ==================== GUI HOLDER ====================
    public static class GuiHolder implements InventoryHolder {
        /**
         * Serves only as a type marker on the created inventories; it keeps no reference to its
         * inventory, so getInventory returns null.
         */
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
