// Stand-in server: holds players, worlds, bans, the whitelist, plugins and services, and runs typed lines (see Lines). Not Bukkit's code.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Time passes only when tick or waitTicks is called, on the calling thread, while a real server
 * ticks by itself on its main thread.
 */
public class StandInServer implements Server, ServicesManager {
    final File folder;
    final File pluginsFolder;
    private final Consumer<String> out;
    final StandInPlugins plugins = new StandInPlugins(this);
    final StandInScheduler scheduler = new StandInScheduler(this);
    final Map<Class<?>, RegisteredServiceProvider<?>> services = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Bans nameBans = new Bans();
    private final Bans ipBans = new Bans();
    private boolean whitelist;
    private int joins;
    private final StandInEconomy economy;
    private final Lines lines = new Lines(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console", message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    // A server in the folder (worlds there, plugins' data in plugins/), with Vault's economy or without; out takes each printed line.
    public StandInServer(File folder, boolean vault, Consumer<String> out) {
        this.folder = folder.getAbsoluteFile();
        this.pluginsFolder = new File(this.folder, "plugins");
        this.out = out;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
        createWorld(new WorldCreator("world_nether").environment(World.Environment.NETHER));
        createWorld(new WorldCreator("world_the_end").environment(World.Environment.THE_END));
        plugins.plugins.put("PlaceholderAPI", new PresentPlugin("PlaceholderAPI", this));
        if (vault) {
            Plugin plugin = new PresentPlugin("Vault", this);
            plugins.plugins.put("Vault", plugin);
            economy = new StandInEconomy();
            register(Economy.class, economy, plugin, ServicePriority.Normal);
        } else {
            economy = null;
        }
    }

    // Loads and enables a plugin from a jar or a folder holding plugin.yml and its classes.
    public Plugin loadPlugin(File jarOrFolder) throws Exception {
        Plugin plugin = plugins.load(jarOrFolder);
        plugins.enable(plugin);
        return plugin;
    }

    // Runs one typed line (see Lines) on the calling thread.
    public void run(String line) {
        lines.run(line);
    }

    // One tick: scheduled tasks, world time, effects and fire counting down.
    public void tick() {
        scheduler.tick();
        worlds.values().forEach(StandInWorld::tick);
        online().forEach(StandInPlayer::tick);
    }

    // Lets ticks pass, 50 ms each as on a server.
    public void waitTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick();
        }
    }

    // Disables the plugins (their onDisable runs) and stops the async tasks' threads.
    public void shutdown() {
        plugins.disableAll();
        scheduler.shutdown();
    }

    // ---- Output: each line as "[who] text", colour codes stripped, blank lines left out.

    static String strip(String text) {
        return ChatColor.stripColor(text);
    }

    static String xyz(Location l) {
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    void print(String who, String text) {
        if (text == null) {
            emit("[" + who + "]");
            return;
        }
        for (String line : strip(text).split("\n")) {
            if (!line.isBlank()) {
                emit("[" + who + "] " + line);
            }
        }
    }

    synchronized void emit(String line) {
        out.accept(line);
    }

    void report(String who, String message, Throwable thrown) {
        print(who, message);
        if (thrown != null) {
            StringWriter trace = new StringWriter();
            thrown.printStackTrace(new PrintWriter(trace));
            print(who, trace.toString().replace("\t", "    "));
        }
    }

    void report(String message, Throwable thrown) {
        report("server", message, thrown);
    }

    // ---- Players

    public List<StandInPlayer> online() {
        List<StandInPlayer> list = new ArrayList<>();
        for (StandInPlayer p : players.values()) {
            if (p.online) {
                list.add(p);
            }
        }
        return list;
    }

    // The player of that name, online or not (made, with its offline-mode UUID, for a name never seen).
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), k -> new StandInPlayer(this, name, StandInPlayer.offlineUuid(name)));
    }

    // The player of that name if ever seen (or looked up), else null.
    public StandInPlayer known(String name) {
        return players.get(name.toLowerCase());
    }

    public StandInPlayer getPlayerExact(String name) {
        StandInPlayer p = players.get(name.toLowerCase());
        return p != null && p.online ? p : null;
    }

    // Joining: bans and the whitelist first, then the address, the spawn for a first join, PlayerJoinEvent and the join message.
    public boolean join(String name, boolean op) {
        StandInPlayer p = player(name);
        if (p.online) {
            print(p.getName() + " is already online", null);
            return false;
        }
        p.op |= op;
        if (p.address == null) {
            p.address = new InetSocketAddress("127.0.0." + (2 + joins++), 25565);
        }
        String refusal = nameBans.refusal(p.getName());
        if (refusal == null) {
            refusal = ipBans.refusal(p.address.getAddress().getHostAddress());
        }
        if (refusal == null && whitelist && !p.whitelisted && !p.op) {
            refusal = "You are not white-listed on this server!";
        }
        if (refusal != null) {
            print(p.getName() + " refused", refusal);
            return false;
        }
        if (p.location == null || getWorld(p.location.getWorld().getName()) == null) {
            p.location = getWorld("world").getSpawnLocation();
        }
        p.online = true;
        PlayerJoinEvent event = new PlayerJoinEvent(p, ChatColor.YELLOW + p.getName() + " joined the game");
        plugins.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            broadcastMessage(event.getJoinMessage());
        }
        return true;
    }

    // Leaving (or being kicked): the screen closes, PlayerQuitEvent, the quit message.
    public void quit(StandInPlayer p) {
        p.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
        plugins.callEvent(event);
        p.online = false;
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online();
    }

    @Override
    public int getMaxPlayers() {
        // This is fixed at 20, while a real server takes its max-players setting.
        return 20;
    }

    // As Bukkit: the exact name, else the online player whose name starts with it most closely.
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (StandInPlayer p : online()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))
                    && p.getName().length() - name.length() < delta) {
                found = p;
                delta = p.getName().length() - name.length();
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer p : online()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return player(name);
    }

    // A known player, or for an unknown UUID one with no name.
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer p : players.values()) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return new StandInPlayer(this, null, id);
    }

    @Override
    public boolean hasWhitelist() {
        return whitelist;
    }

    @Override
    public void setWhitelist(boolean value) {
        whitelist = value;
    }

    @Override
    public Set<OfflinePlayer> getWhitelistedPlayers() {
        Set<OfflinePlayer> set = new LinkedHashSet<>();
        for (StandInPlayer p : players.values()) {
            if (p.whitelisted) {
                set.add(p);
            }
        }
        return set;
    }

    // The whitelist lives in memory here: nothing to read again.
    @Override
    public void reloadWhitelist() {
    }

    @Override
    public BanList getBanList(BanList.Type type) {
        return type == BanList.Type.NAME ? nameBans : ipBans;
    }

    // A ban list by lower-cased name or address; an expired ban no longer counts.
    static final class Bans implements BanList {
        private final Map<String, BanEntry> entries = new LinkedHashMap<>();

        @Override
        public synchronized BanEntry addBan(String target, String reason, Date expires, String source) {
            BanEntry entry = new BanEntry() {
                @Override
                public String getTarget() {
                    return target;
                }

                @Override
                public String getReason() {
                    return reason;
                }

                @Override
                public Date getExpiration() {
                    return expires;
                }

                @Override
                public String getSource() {
                    return source;
                }
            };
            entries.put(target.toLowerCase(), entry);
            return entry;
        }

        @Override
        public synchronized boolean isBanned(String target) {
            BanEntry e = entries.get(target.toLowerCase());
            return e != null && (e.getExpiration() == null || e.getExpiration().after(new Date()));
        }

        String refusal(String target) {
            if (!isBanned(target)) {
                return null;
            }
            BanEntry e = entries.get(target.toLowerCase());
            return "You are banned from this server. Reason: " + e.getReason()
                    + (e.getExpiration() != null ? " (until " + e.getExpiration() + ")" : "");
        }
    }

    // ---- Worlds

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public StandInWorld getWorld(String name) {
        return worlds.get(name);
    }

    // A loaded world as it is; otherwise its folder (with a level.dat naming its environment) is made or read.
    @Override
    public World createWorld(WorldCreator creator) {
        StandInWorld world = worlds.get(creator.name());
        if (world != null) {
            return world;
        }
        File levelDat = new File(new File(folder, creator.name()), "level.dat");
        World.Environment environment = creator.environment();
        try {
            if (levelDat.exists()) {
                environment = World.Environment.valueOf(Files.readString(levelDat.toPath()).trim());
            } else {
                levelDat.getParentFile().mkdirs();
                Files.writeString(levelDat.toPath(), environment.name());
            }
        } catch (IOException | IllegalArgumentException e) {
            report("Could not read or write " + levelDat, e);
        }
        world = new StandInWorld(this, creator.name(), environment);
        worlds.put(creator.name(), world);
        return world;
    }

    @Override
    public File getWorldContainer() {
        return folder;
    }

    // ---- Plugins, commands, services

    @Override
    public String getVersion() {
        return "StandIn-1.20.4";
    }

    @Override
    public StandInPlugins getPluginManager() {
        return plugins;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    public StandInEconomy getEconomy() {
        return economy;
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        RegisteredServiceProvider<?> old = services.get(service);
        // Only one provider per service is kept: one of lower priority is dropped, and one of
        // equal priority replaces the old. Bukkit keeps every provider and, at equal priority,
        // returns the one registered first.
        if (old == null || old.getPriority().compareTo(priority) <= 0) {
            services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return plugins.commands.get(name.toLowerCase());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    // A command line without its slash: a plugin.yml command (or alias), or the built-in say and reload.
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0].toLowerCase();
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = getPluginCommand(label);
        if (command != null) {
            try {
                return command.execute(sender, label, args);
            } catch (Throwable e) {
                sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
                report("Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getName(), e);
                return false;
            }
        }
        // Of the vanilla commands, only say and reload exist here, so any other gives the
        // unknown-command reply that a real server keeps for commands it truly lacks.
        if (label.equals("say") || label.equals("reload")) {
            if (!sender.hasPermission("minecraft.command." + label)) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            } else if (label.equals("reload")) {
                reload();
                sender.sendMessage(ChatColor.GREEN + "Reload complete.");
            } else if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Usage: /say <message>");
            } else {
                broadcastMessage("[" + (sender == console ? "Server" : sender.getName()) + "] " + String.join(" ", args));
            }
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public int broadcastMessage(String message) {
        List<StandInPlayer> to = online();
        to.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return to.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(owner, size, title);
    }

    // Disables and enables the plugins again, each read anew from its jar or folder.
    @Override
    public void reload() {
        plugins.reload();
    }

    // Vault and PlaceholderAPI as plugins the hooks can find; nothing of theirs runs but the economy and PlaceholderAPI's registry.
    static final class PresentPlugin extends JavaPlugin {
        PresentPlugin(String name, StandInServer server) {
            init(server, new org.bukkit.plugin.PluginDescriptionFile(new java.io.ByteArrayInputStream(
                    ("name: " + name + "\nversion: stand-in\nmain: none\n").getBytes())), new File(server.pluginsFolder, name), null);
            setEnabled(true);
        }
    }
}
