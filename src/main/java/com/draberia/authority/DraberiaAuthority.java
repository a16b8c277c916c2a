/*
 * Boots the plugin: onEnable writes the default config, builds each manager and hook once, then
 * registers two listeners and six command executors that reach those managers through the getters
 * below. Listeners, commands and hooks all get this plugin object and read shared state from it,
 * so construction has to finish before anything is registered. onDisable ends staff mode for
 * online staff, closes open GUIs and saves punishments, reports and player data, skipping any
 * manager that was never built.
 */
package com.draberia.authority;

import com.draberia.authority.commands.AuthorityCommand;
import com.draberia.authority.commands.FreezeCommand;
import com.draberia.authority.commands.ReportCommand;
import com.draberia.authority.commands.ReportsCommand;
import com.draberia.authority.commands.StaffCommand;
import com.draberia.authority.commands.VanishCommand;
import com.draberia.authority.gui.GuiManager;
import com.draberia.authority.hooks.DiscordWebhookManager;
import com.draberia.authority.hooks.EconomyHook;
import com.draberia.authority.hooks.PlaceholderHook;
import com.draberia.authority.hooks.UpdateChecker;
import com.draberia.authority.listeners.GuiListener;
import com.draberia.authority.listeners.PlayerListener;
import com.draberia.authority.managers.ChatManager;
import com.draberia.authority.managers.CooldownManager;
import com.draberia.authority.managers.CustomCommandManager;
import com.draberia.authority.managers.GameRulesManager;
import com.draberia.authority.managers.LanguageManager;
import com.draberia.authority.managers.PlayerDataManager;
import com.draberia.authority.managers.PunishmentManager;
import com.draberia.authority.managers.ReportManager;
import com.draberia.authority.managers.StaffModeManager;
import com.draberia.authority.managers.WhitelistManager;
import com.draberia.authority.managers.WorldManager;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DraberiaAuthority extends JavaPlugin {

    /**
     * One instance of each, created in onEnable and shared with every listener, command and hook
     * through the getters.
     */
    private LanguageManager languageManager;
    private CooldownManager cooldownManager;
    private PlayerDataManager playerDataManager;
    private PunishmentManager punishmentManager;
    private ReportManager reportManager;
    private ChatManager chatManager;
    private StaffModeManager staffModeManager;
    private WhitelistManager whitelistManager;
    private WorldManager worldManager;
    private GameRulesManager gameRulesManager;
    private CustomCommandManager customCommandManager;
    private GuiManager guiManager;
    private EconomyHook economyHook;
    private DiscordWebhookManager discordWebhookManager;
    private UpdateChecker updateChecker;

    @Override
    public void onEnable() {
        // Runs first so config.yml exists on disk before UpdateChecker and DiscordWebhookManager
        // read settings through getConfig(); an existing file is left as it is.
        saveDefaultConfig();

        // PlayerListener reads the language manager in its constructor
        languageManager = new LanguageManager(this);
        cooldownManager = new CooldownManager();
        playerDataManager = new PlayerDataManager(this);
        punishmentManager = new PunishmentManager(this);
        reportManager = new ReportManager(this);
        chatManager = new ChatManager(this);
        staffModeManager = new StaffModeManager(this);
        whitelistManager = new WhitelistManager(this);
        worldManager = new WorldManager(this);
        gameRulesManager = new GameRulesManager(this);
        customCommandManager = new CustomCommandManager(this);
        guiManager = new GuiManager(this);
        economyHook = new EconomyHook(this);
        discordWebhookManager = new DiscordWebhookManager(this);
        // UpdateChecker starts its background version fetch from its own constructor, so the check
        // begins during enable.
        updateChecker = new UpdateChecker(this);

        // Listeners and commands are made only after every manager field is assigned, so none of
        // them meets a null getter while being built.
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // getCommand returns null for a name not declared in plugin.yml, so each of these six
        // names must be declared there or enable stops with a NullPointerException.
        getCommand("freeze").setExecutor(new FreezeCommand(this));
        getCommand("vanish").setExecutor(new VanishCommand(this));
        getCommand("authority").setExecutor(new AuthorityCommand(this));
        getCommand("staff").setExecutor(new StaffCommand(this));
        getCommand("report").setExecutor(new ReportCommand(this));
        getCommand("reports").setExecutor(new ReportsCommand(this));

        // The placeholder hook is built only when a plugin named PlaceholderAPI is loaded;
        // otherwise no placeholder support is set up.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderHook(this).setup();
        }

        getLogger().info("DraberiaAuthority v" + getDescription().getVersion() + " enabled!");
    }

    /**
     * Each manager is null-checked because this method can run after an onEnable that threw before
     * assigning it.
     */
    @Override
    public void onDisable() {
        // Give staff their inventories back
        if (staffModeManager != null) {
            // Loops over a copy so disableStaffMode may change the active set during the loop;
            // staff who are offline get no restore here, since getPlayer gives null for them.
            for (UUID uuid : new ArrayList<>(staffModeManager.getStaffModeActive())) {
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) {
                    staffModeManager.disableStaffMode(player);
                }
            }
        }
        if (guiManager != null) guiManager.closeAll();
        if (punishmentManager != null) punishmentManager.save();
        if (reportManager != null) reportManager.saveReports();
        if (playerDataManager != null) playerDataManager.saveAll();
    }

    /**
     * Each getter returns the instance built in onEnable, and gives null before onEnable has
     * assigned it.
     */
    public LanguageManager getLanguageManager() { return languageManager; }
    public CooldownManager getCooldownManager() { return cooldownManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public PunishmentManager getPunishmentManager() { return punishmentManager; }
    public ReportManager getReportManager() { return reportManager; }
    public ChatManager getChatManager() { return chatManager; }
    public StaffModeManager getStaffModeManager() { return staffModeManager; }
    public WhitelistManager getWhitelistManager() { return whitelistManager; }
    public WorldManager getWorldManager() { return worldManager; }
    public GameRulesManager getGameRulesManager() { return gameRulesManager; }
    public CustomCommandManager getCustomCommandManager() { return customCommandManager; }
    public GuiManager getGuiManager() { return guiManager; }
    public EconomyHook getEconomyHook() { return economyHook; }
    public DiscordWebhookManager getDiscordWebhookManager() { return discordWebhookManager; }
    public UpdateChecker getUpdateChecker() { return updateChecker; }
}
