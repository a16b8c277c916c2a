/*
 * Lists loaded worlds and world folders not yet loaded, and loads or creates worlds through
 * WorldCreator.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;

public class WorldManager {

    private final DraberiaAuthority plugin;

    public WorldManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(Bukkit.getWorlds());
    }

    // World folders in the world container that are not loaded
    public List<String> getUnloadedWorlds() {
        List<String> unloaded = new ArrayList<>();
        File[] folders = plugin.getServer().getWorldContainer().listFiles();
        if (folders == null) return unloaded;

        for (File folder : folders) {
            // A folder counts as an unloaded world when it holds level.dat and no loaded world has
            // its name; plain files fail the level.dat test.
            if (new File(folder, "level.dat").exists() && Bukkit.getWorld(folder.getName()) == null) {
                unloaded.add(folder.getName());
            }
        }
        return unloaded;
    }

    public World createWorld(String name, World.Environment environment, WorldType type) {
        // createWorld loads the world if its folder exists, otherwise generates it with the given
        // environment and type.
        return new WorldCreator(name).environment(environment).type(type).createWorld();
    }

    public World loadWorld(String name) {
        World loaded = Bukkit.getWorld(name);
        if (loaded != null) return loaded;
        // An unknown name gives null here instead of generating a new world.
        if (!new File(new File(plugin.getServer().getWorldContainer(), name), "level.dat").exists()) {
            return null;
        }
        return new WorldCreator(name).createWorld();
    }
}
