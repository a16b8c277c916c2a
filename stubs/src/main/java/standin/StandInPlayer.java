// Stand-in server: a player, online or offline (data is kept while offline). Not Bukkit's code.
package standin;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;

public class StandInPlayer extends StandInLiving implements Player {
    private final String name;
    boolean op;
    boolean online;
    boolean whitelisted;
    final Set<String> granted = new HashSet<>();
    int food = 20;
    float saturation = 5;
    private int level;
    private float exp;
    private int totalExp;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private boolean allowFlight;
    private float walkSpeed = 0.2f;
    private float flySpeed = 0.1f;
    InetSocketAddress address;
    private final StandInInventory.Player inventory = new StandInInventory.Player(this);
    private final StandInInventory enderChest = new StandInInventory(this, 27, "Ender Chest");
    private final StandInInventory.View craftingView = new StandInInventory.View(new StandInInventory(this, 5, "Crafting"), this);
    private StandInInventory.View view = craftingView;
    Entity spectatorTarget;
    final Set<UUID> hidden = new HashSet<>();

    StandInPlayer(StandInServer server, String name, UUID id) {
        super(server, id, EntityType.PLAYER, null);
        this.name = name;
    }

    // The UUID an offline-mode server gives a name.
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public boolean isWhitelisted() {
        return whitelisted;
    }

    @Override
    public void setWhitelisted(boolean value) {
        whitelisted = value;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    // An op has every node; others those granted to them and those a plugin.yml gives them by default.
    @Override
    public boolean hasPermission(String node) {
        // Unlike Bukkit, an op passes every node here; in Bukkit an op lacks nodes registered with
        // default false or not-op.
        return op || granted.contains(node.toLowerCase()) || server.plugins.byDefault(node.toLowerCase());
    }

    public void grant(String node) {
        granted.add(node.toLowerCase());
    }

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.print(name, message);
        }
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void kickPlayer(String message) {
        if (online) {
            server.print(name + " kicked", message.replace("\n", " | "));
            server.quit(this);
        }
    }

    @Override
    public InetSocketAddress getAddress() {
        return online ? address : null;
    }

    @Override
    public int getPing() {
        // Always 0; a real server reports the connection's measured latency.
        return 0;
    }

    @Override
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone());
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = event.getTo().clone();
        return true;
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        if (player != this) {
            hidden.add(player.getUniqueId());
        }
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    /**
     * Does nothing; a real server sends the sound to this player's client.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    // As Bukkit: only a spectator can take another's view.
    @Override
    public void setSpectatorTarget(Entity entity) {
        if (gameMode != GameMode.SPECTATOR) {
            throw new IllegalArgumentException("Player must be in spectator mode");
        }
        spectatorTarget = entity;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void setWalkSpeed(float value) {
        walkSpeed = checkSpeed(value);
    }

    @Override
    public float getFlySpeed() {
        return flySpeed;
    }

    @Override
    public void setFlySpeed(float value) {
        flySpeed = checkSpeed(value);
    }

    private static float checkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException("Speed value (" + value + ") must be between -1 and 1");
        }
        return value;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float value) {
        exp = value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int value) {
        level = value;
    }

    @Override
    public int getTotalExperience() {
        return totalExp;
    }

    @Override
    public void setTotalExperience(int value) {
        totalExp = value;
    }

    // Points to the next level, as Minecraft counts them.
    private int expToNextLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    // As Minecraft's giveExperiencePoints: progress, levels up or down, the total kept.
    @Override
    public void giveExp(int amount) {
        exp += (float) amount / expToNextLevel();
        totalExp = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExp + amount));
        while (exp < 0) {
            float points = exp * expToNextLevel();
            boolean had = level > 0;
            giveExpLevels(-1);
            exp = had ? 1 + points / expToNextLevel() : 0;
        }
        while (exp >= 1) {
            exp = (exp - 1) * expToNextLevel();
            giveExpLevels(1);
            exp /= expToNextLevel();
        }
    }

    @Override
    public void giveExpLevels(int amount) {
        level += amount;
        if (level < 0) {
            level = 0;
            exp = 0;
            totalExp = 0;
        }
    }

    @Override
    public StandInInventory.Player getInventory() {
        return inventory;
    }

    @Override
    public Inventory getEnderChest() {
        return enderChest;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    // As Minecraft: creative and spectator may fly (a spectator flies), the others may not.
    @Override
    public void setGameMode(GameMode mode) {
        // No PlayerGameModeChangeEvent is called, so no listener can stop the change; CraftBukkit
        // calls it first and keeps the old mode if it is cancelled.
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        flying = mode == GameMode.SPECTATOR || (flying && allowFlight);
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int value) {
        food = value;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    // Opening over another screen closes that one first (with its InventoryCloseEvent), as a server does.
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (!online) {
            return null;
        }
        closeInventory();
        // No InventoryOpenEvent is called here; CraftBukkit calls one and opens nothing, returning
        // null, if a listener cancels it.
        view = new StandInInventory.View(inventory, this);
        server.print(name + " opens \"" + StandInServer.strip(view.getTitle()).trim() + "\"", null);
        return view;
    }

    @Override
    public InventoryView openWorkbench(Location location, boolean force) {
        // Location and force are ignored, and a new 10-slot inventory with no holder opens;
        // CraftBukkit uses the player's location when given null and, without force, returns null
        // unless a crafting table is there.
        return openInventory(new StandInInventory(null, 10, "Crafting"));
    }

    @Override
    public StandInInventory.View getOpenInventory() {
        return view;
    }

    public boolean hasScreenOpen() {
        return view != craftingView;
    }

    @Override
    public void closeInventory() {
        StandInInventory.View old = view;
        if (old != craftingView) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(old));
            if (view == old) {
                view = craftingView;
            }
        }
    }
}
