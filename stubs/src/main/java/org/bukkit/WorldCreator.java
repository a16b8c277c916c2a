// Stand-in for Bukkit's org.bukkit.WorldCreator, written from the plugin's calls.
package org.bukkit;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;

    /**
     * A null name is kept here; Bukkit's constructor rejects it with IllegalArgumentException.
     */
    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator environment(World.Environment env) {
        this.environment = env;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
