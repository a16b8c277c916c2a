// Stand-in server: a world with flat ground at y 64 (blocks below it grass, air from it up), time, weather, gamerules and entities. Not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Difficulty;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public class StandInWorld implements World {
    static final int GROUND = 64;
    private static final Set<String> FALSE_BY_DEFAULT = Set.of("keepInventory", "doImmediateRespawn", "universalAnger",
            "disableRaids", "reducedDebugInfo", "tntExplosionDropDecay");
    private static final Map<String, Integer> NUMBERS = Map.of("randomTickSpeed", 3, "spawnRadius", 10,
            "playersSleepingPercentage", 100, "maxEntityCramming", 24, "maxCommandChainLength", 65536);
    private static final Set<EntityType> NOT_LIVING = Set.of(EntityType.DROPPED_ITEM, EntityType.EXPERIENCE_ORB,
            EntityType.ARROW, EntityType.MINECART, EntityType.BOAT, EntityType.LIGHTNING);

    private final StandInServer server;
    private final String name;
    private final Environment environment;
    Difficulty difficulty = Difficulty.EASY;
    boolean pvp = true;
    private long fullTime;
    boolean storm;
    boolean thunder;
    final Map<String, Object> gameRules = new LinkedHashMap<>();
    final List<StandInEntity> entities = new ArrayList<>();

    StandInWorld(StandInServer server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
        for (GameRule<?> rule : GameRule.values()) {
            gameRules.put(rule.getName(), rule.getType() == Integer.class ? NUMBERS.get(rule.getName())
                    : !FALSE_BY_DEFAULT.contains(rule.getName()));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (StandInPlayer p : server.online()) {
            if (p.getWorld() == this) {
                players.add(p);
            }
        }
        return players;
    }

    // As Bukkit: the world's players are among its entities.
    @Override
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(getPlayers());
        return all;
    }

    public List<Entity> spawn(EntityType type, int count) {
        List<Entity> spawned = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            StandInEntity e = NOT_LIVING.contains(type) ? new StandInEntity(server, UUID.randomUUID(), type, getSpawnLocation())
                    : new StandInLiving(server, UUID.randomUUID(), type, getSpawnLocation());
            entities.add(e);
            spawned.add(e);
        }
        return spawned;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, GROUND, 0.5);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        // Flat ground here, grass below y 64 and air from it up, unlike Bukkit, which gives the
        // world's real block.
        Material type = y < GROUND ? Material.GRASS_BLOCK : Material.AIR;
        return () -> type;
    }

    @Override
    public int getHighestBlockYAt(Location location) {
        // Always 63 here, unlike Bukkit, which looks up the given column.
        return GROUND - 1;
    }

    @Override
    public boolean getPVP() {
        return pvp;
    }

    // The time of day (0-23999); setting it moves the day forward to that time, as Bukkit does.
    @Override
    public long getTime() {
        return Math.floorMod(fullTime, 24000L);
    }

    @Override
    public void setTime(long time) {
        fullTime += Math.floorMod(time - fullTime, 24000L);
    }

    public boolean hasStorm() {
        return storm;
    }

    @Override
    public void setStorm(boolean hasStorm) {
        storm = hasStorm;
    }

    public boolean isThundering() {
        return thunder;
    }

    @Override
    public void setThundering(boolean thundering) {
        thunder = thundering;
    }

    @Override
    public LightningStrike strikeLightning(Location loc) {
        server.print("lightning strikes " + name + " at " + StandInServer.xyz(loc), null);
        return new StandInEntity.Lightning(server, loc.clone());
    }

    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks) {
        // Only prints and returns true; Bukkit also alters the world and returns false if the
        // explosion is cancelled.
        server.print("explosion of power " + power + " in " + name + " at " + StandInServer.xyz(loc), null);
        return true;
    }

    @Override
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return rule.getType().cast(gameRules.get(rule.getName()));
    }

    @Override
    public <T> boolean setGameRule(GameRule<T> rule, T newValue) {
        if (newValue == null) {
            return false;
        }
        gameRules.put(rule.getName(), newValue);
        return true;
    }

    void tick() {
        if (Boolean.TRUE.equals(gameRules.get("doDaylightCycle"))) {
            fullTime++;
        }
        new ArrayList<>(entities).forEach(StandInEntity::tick);
    }
}
