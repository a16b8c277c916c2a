/*
 * Reads and changes world game rules through the Bukkit GameRule API, and groups a fixed selection
 * of rules into named categories for display. The reader methods walk every GameRule constant and
 * keep or drop each one by the runtime type of the world's value. The setters write to one world
 * or to every loaded world. The remaining helpers find a rule by name, test its value type, turn
 * camelCase rule names into spaced labels and supply short built-in descriptions.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameRule;
import org.bukkit.World;

public class GameRulesManager {

    /**
     * Used only to reach the server's list of loaded worlds.
     */
    private final DraberiaAuthority plugin;

    /**
     * Static and shared by all instances; the LinkedHashMap keeps the insertion order Player,
     * Mobs, World, Technical, Explosions for display.
     */
    public static final Map<String, List<GameRule>> GAMERULE_CATEGORIES = new LinkedHashMap<>();

    static {
        // Filled once when the class is loaded; the lists use raw GameRule so that boolean and
        // integer rules can share one list.
        List<GameRule> playerRules = new ArrayList<>();
        playerRules.add(GameRule.KEEP_INVENTORY);
        playerRules.add(GameRule.NATURAL_REGENERATION);
        playerRules.add(GameRule.DO_IMMEDIATE_RESPAWN);
        playerRules.add(GameRule.SPECTATORS_GENERATE_CHUNKS);
        playerRules.add(GameRule.PLAYERS_SLEEPING_PERCENTAGE);
        GAMERULE_CATEGORIES.put("Player", playerRules);

        List<GameRule> mobRules = new ArrayList<>();
        mobRules.add(GameRule.DO_MOB_SPAWNING);
        mobRules.add(GameRule.DO_MOB_LOOT);
        mobRules.add(GameRule.DO_ENTITY_DROPS);
        mobRules.add(GameRule.MOB_GRIEFING);
        mobRules.add(GameRule.DO_PATROL_SPAWNING);
        mobRules.add(GameRule.DO_TRADER_SPAWNING);
        mobRules.add(GameRule.DO_WARDEN_SPAWNING);
        mobRules.add(GameRule.UNIVERSAL_ANGER);
        mobRules.add(GameRule.FORGIVE_DEAD_PLAYERS);
        GAMERULE_CATEGORIES.put("Mobs", mobRules);

        List<GameRule> worldRules = new ArrayList<>();
        worldRules.add(GameRule.DO_DAYLIGHT_CYCLE);
        worldRules.add(GameRule.DO_WEATHER_CYCLE);
        worldRules.add(GameRule.DO_FIRE_TICK);
        worldRules.add(GameRule.RANDOM_TICK_SPEED);
        worldRules.add(GameRule.DO_TILE_DROPS);
        worldRules.add(GameRule.DO_INSOMNIA);
        worldRules.add(GameRule.SPAWN_RADIUS);
        worldRules.add(GameRule.DISABLE_RAIDS);
        GAMERULE_CATEGORIES.put("World", worldRules);

        List<GameRule> technicalRules = new ArrayList<>();
        technicalRules.add(GameRule.COMMAND_BLOCK_OUTPUT);
        technicalRules.add(GameRule.LOG_ADMIN_COMMANDS);
        technicalRules.add(GameRule.SEND_COMMAND_FEEDBACK);
        technicalRules.add(GameRule.SHOW_DEATH_MESSAGES);
        technicalRules.add(GameRule.ANNOUNCE_ADVANCEMENTS);
        technicalRules.add(GameRule.REDUCED_DEBUG_INFO);
        technicalRules.add(GameRule.MAX_COMMAND_CHAIN_LENGTH);
        technicalRules.add(GameRule.MAX_ENTITY_CRAMMING);
        GAMERULE_CATEGORIES.put("Technical", technicalRules);

        List<GameRule> explosionRules = new ArrayList<>();
        explosionRules.add(GameRule.TNT_EXPLOSION_DROP_DECAY);
        explosionRules.add(GameRule.BLOCK_EXPLOSION_DROP_DECAY);
        explosionRules.add(GameRule.MOB_EXPLOSION_DROP_DECAY);
        GAMERULE_CATEGORIES.put("Explosions", explosionRules);
    }

    public GameRulesManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    /**
     * Rules whose value reads as null are skipped, and the order follows GameRule.values().
     */
    public Map<GameRule, Object> getAllGameRules(World world) {
        Map<GameRule, Object> rules = new LinkedHashMap<>();
        
        for (GameRule rule : GameRule.values()) {
            Object value = world.getGameRuleValue(rule);
            if (value != null) {
                rules.put(rule, value);
            }
        }
        
        return rules;
    }

    /**
     * Filters on the value's runtime type rather than on rule.getType(); getIntegerGameRules does
     * the same for Integer.
     */
    public Map<GameRule, Boolean> getBooleanGameRules(World world) {
        Map<GameRule, Boolean> rules = new LinkedHashMap<>();
        
        for (GameRule rule : GameRule.values()) {
            Object value = world.getGameRuleValue(rule);
            if (value instanceof Boolean) {
                rules.put(rule, (Boolean) value);
            }
        }
        
        return rules;
    }

    public Map<GameRule, Integer> getIntegerGameRules(World world) {
        Map<GameRule, Integer> rules = new LinkedHashMap<>();
        
        for (GameRule rule : GameRule.values()) {
            Object value = world.getGameRuleValue(rule);
            if (value instanceof Integer) {
                rules.put(rule, (Integer) value);
            }
        }
        
        return rules;
    }

    /**
     * The rule must be a boolean rule, because the cast throws ClassCastException for an integer
     * rule. A null value counts as false, so the rule is set to true.
     */
    public boolean toggleBooleanRule(World world, GameRule rule) {
        Boolean current = (Boolean) world.getGameRuleValue(rule);
        if (current == null) current = false;
        
        boolean newValue = !current;
        // Because GameRule is raw, the value's type is not checked at compile time and must match
        // the rule.
        world.setGameRule(rule, newValue);
        
        return newValue;
    }

    public void setBooleanRule(World world, GameRule rule, boolean value) {
        world.setGameRule(rule, value);
    }

    /**
     * The rule should be an integer rule; the raw type lets a mismatch compile.
     */
    public void setIntegerRule(World world, GameRule rule, int value) {
        world.setGameRule(rule, value);
    }

    /**
     * Writes to each world the server currently has loaded; worlds loaded later keep their own
     * values.
     */
    public void applyBooleanRuleToAll(GameRule rule, boolean value) {
        for (World world : plugin.getServer().getWorlds()) {
            world.setGameRule(rule, value);
        }
    }

    public void applyIntegerRuleToAll(GameRule rule, int value) {
        for (World world : plugin.getServer().getWorlds()) {
            world.setGameRule(rule, value);
        }
    }

    /**
     * Matches the game's rule name ignoring case, so "keepinventory" finds keepInventory; returns
     * null when nothing matches.
     */
    public <T> GameRule getGameRuleByName(String name) {
        for (GameRule rule : GameRule.values()) {
            if (rule.getName().equalsIgnoreCase(name)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Compares the rule's declared value class, unlike the reader methods, which inspect a world's
     * value.
     */
    public boolean isBooleanRule(GameRule rule) {
        return rule.getType() == Boolean.class;
    }

    public boolean isIntegerRule(GameRule rule) {
        return rule.getType() == Integer.class;
    }

    /**
     * An unknown category gets a fresh empty list that is not stored, while a known one returns
     * the shared static list itself.
     */
    public List<GameRule> getGameRulesByCategory(String category) {
        return GAMERULE_CATEGORIES.getOrDefault(category, new ArrayList<>());
    }

    /**
     * A live key view of the static map, in category insertion order.
     */
    public Set<String> getCategories() {
        return GAMERULE_CATEGORIES.keySet();
    }

    /**
     * Adds a space before each uppercase letter after the first and capitalises the first letter,
     * so "doMobSpawning" becomes "Do Mob Spawning".
     */
    public String formatRuleName(GameRule rule) {
        String name = rule.getName();
        StringBuilder formatted = new StringBuilder();
        
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c) && i > 0) {
                formatted.append(' ');
            }
            if (i == 0) {
                formatted.append(Character.toUpperCase(c));
            } else {
                formatted.append(c);
            }
        }
        
        return formatted.toString();
    }

    /**
     * Matches the exact, case-sensitive rule name. Rules without a case, including the explosion
     * drop-decay rules listed in the categories, get the generic text.
     */
    public String getRuleDescription(GameRule rule) {
        switch (rule.getName()) {
            case "keepInventory": return "Keep items on death";
            case "doMobSpawning": return "Allow mobs to spawn naturally";
            case "doDaylightCycle": return "Time progresses naturally";
            case "doWeatherCycle": return "Weather changes naturally";
            case "doFireTick": return "Fire spreads and burns";
            case "mobGriefing": return "Mobs can destroy blocks";
            case "naturalRegeneration": return "Players regenerate health";
            case "pvp": return "Player vs Player combat";
            case "showDeathMessages": return "Show death messages in chat";
            case "announceAdvancements": return "Announce advancements in chat";
            case "doImmediateRespawn": return "Respawn immediately on death";
            case "doInsomnia": return "Phantoms spawn on sleepless players";
            case "disableRaids": return "Disable village raids";
            case "doTileDrops": return "Blocks drop items";
            case "doMobLoot": return "Mobs drop loot on death";
            case "doEntityDrops": return "Entities drop items";
            case "commandBlockOutput": return "Command blocks show output";
            case "logAdminCommands": return "Log admin commands to console";
            case "sendCommandFeedback": return "Send command feedback to players";
            case "reducedDebugInfo": return "Reduce F3 debug info";
            case "spectatorsGenerateChunks": return "Spectators load chunks";
            case "randomTickSpeed": return "Speed of random block updates";
            case "spawnRadius": return "Spawn point radius";
            case "maxEntityCramming": return "Max entities in one block";
            case "maxCommandChainLength": return "Max chained commands";
            default: return "Gamerule setting";
        }
    }
}
