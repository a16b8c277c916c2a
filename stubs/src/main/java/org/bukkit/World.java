// Stand-in for Bukkit's org.bukkit.World, written from the plugin's calls.
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public interface World {
    /**
     * Bukkit's Environment also has CUSTOM; this stub has only these three.
     */
    enum Environment { NORMAL, NETHER, THE_END }

    String getName();

    Environment getEnvironment();

    Difficulty getDifficulty();

    List<Player> getPlayers();

    List<Entity> getEntities();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    int getHighestBlockYAt(Location location);

    boolean getPVP();

    long getTime();

    void setTime(long time);

    void setStorm(boolean hasStorm);

    void setThundering(boolean thundering);

    LightningStrike strikeLightning(Location loc);

    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks);

    <T> T getGameRuleValue(GameRule<T> rule);

    <T> boolean setGameRule(GameRule<T> rule, T newValue);
}
