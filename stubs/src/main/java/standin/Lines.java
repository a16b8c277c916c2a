// Stand-in server: the typed lines that play the players' part (shared by Main and the tests). Not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public final class Lines {
    public static final String USAGE = "lines: join NAME [op] | perm NAME NODE | quit NAME | NAME: /command args | NAME: text | "
            + "/command args | click NAME SLOT [left|right|shift|middle] | close NAME | hold NAME SLOT | use NAME | "
            + "move NAME X Y Z [YAW PITCH] | place NAME | break NAME | hurt NAME AMOUNT | spawn WORLD TYPE [COUNT] | "
            + "show NAME | world NAME | papi NAME TEXT | wait TICKS";
    private static final Pattern SAYS = Pattern.compile("(\\w{1,16}): ?(.*)");
    private final StandInServer server;

    Lines(StandInServer server) {
        this.server = server;
    }

    // Runs one line; blank lines and lines starting with # do nothing.
    void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        try {
            Matcher says = SAYS.matcher(line);
            if (says.matches()) {
                StandInPlayer p = online(says.group(1));
                if (p != null) {
                    type(p, says.group(2));
                }
            } else if (line.startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            } else {
                word(line.split(" +"), line);
            }
        } catch (RuntimeException e) {
            server.emit("? bad line: " + line + " (" + e + ") -- " + USAGE);
        }
    }

    private void word(String[] w, String line) {
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
            case "perm" -> server.player(w[1]).grant(w[2]);
            case "wait" -> server.waitTicks(Integer.parseInt(w[1]));
            case "spawn" -> {
                int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
                world(w[1]).spawn(EntityType.valueOf(w[2].toUpperCase()), count);
                server.print("spawned " + count + " " + w[2].toUpperCase() + " in " + w[1], null);
            }
            case "world" -> world(world(w[1]));
            case "show" -> {
                StandInPlayer p = server.known(w[1]);
                if (p == null) {
                    server.print("nobody called " + w[1], null);
                } else {
                    show(p);
                }
            }
            case "papi" -> server.emit("papi: " + PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(w[1]),
                    line.substring(line.indexOf(w[1]) + w[1].length()).strip()));
            case "quit", "close", "use", "place", "break", "hold", "hurt", "click", "move" -> {
                StandInPlayer p = online(w[1]);
                if (p != null) {
                    act(p, w);
                }
            }
            default -> server.emit("? unknown line: " + line + " -- " + USAGE);
        }
    }

    private StandInWorld world(String name) {
        StandInWorld world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private StandInPlayer online(String name) {
        StandInPlayer p = server.getPlayerExact(name);
        if (p == null) {
            server.print("no player " + name + " online", null);
        }
        return p;
    }

    // A line typed in chat: a command (PlayerCommandPreprocessEvent first) or a chat message (AsyncPlayerChatEvent
    // on a chat thread, then "<Name> text" to the recipients and the console unless cancelled).
    private void type(StandInPlayer p, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = fire(new PlayerCommandPreprocessEvent(p, text));
            if (!event.isCancelled()) {
                server.dispatchCommand(p, event.getMessage().substring(1));
            }
            return;
        }
        // Unlike a real server, each message starts its own thread and joins it, so this line
        // waits until every handler has returned.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, p, text);
        Thread chat = new Thread(() -> server.plugins.callEvent(event), "Chat Thread");
        chat.start();
        try {
            chat.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The message goes to every online player and the console rather than to a recipient set,
        // and it is formatted with the plain name where a real server uses the display name.
        if (!event.isCancelled()) {
            String message = String.format(event.getFormat(), p.getName(), event.getMessage());
            server.online().forEach(r -> r.sendMessage(message));
            server.getConsoleSender().sendMessage(message);
        }
    }

    private <E extends Event> E fire(E event) {
        server.plugins.callEvent(event);
        return event;
    }

    private void act(StandInPlayer p, String[] w) {
        String name = p.getName();
        switch (w[0]) {
            case "quit" -> server.quit(p);
            case "close" -> p.closeInventory();
            case "hold" -> p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "use" -> {
                ItemStack item = p.getInventory().getItemInMainHand();
                // A right click on the block ahead fires once for each hand; the off hand holds nothing here.
                fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item.getType().isAir() ? null : item, EquipmentSlot.HAND));
                fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, EquipmentSlot.OFF_HAND));
            }
            case "click" -> {
                if (!p.hasScreenOpen()) {
                    server.print(name + " has no inventory on screen", null);
                    return;
                }
                int raw = Integer.parseInt(w[2]);
                ClickType click = switch (w.length == 4 ? w[3] : "left") {
                    case "left" -> ClickType.LEFT;
                    case "right" -> ClickType.RIGHT;
                    case "shift" -> ClickType.SHIFT_LEFT;
                    case "middle" -> ClickType.MIDDLE;
                    default -> throw new IllegalArgumentException("click is left, right, shift or middle");
                };
                StandInInventory.View view = p.getOpenInventory();
                // Nothing moves an item afterwards, cancelled or not; only the event fires.
                fire(new InventoryClickEvent(view, raw, click, view.getItem(raw)));
            }
            case "move" -> {
                Location from = p.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        w.length == 7 ? Float.parseFloat(w[5]) : from.getYaw(), w.length == 7 ? Float.parseFloat(w[6]) : from.getPitch());
                PlayerMoveEvent event = fire(new PlayerMoveEvent(p, from, to));
                if (!event.isCancelled()) {
                    p.location = event.getTo().clone();
                }
                server.print(name + " is at " + StandInServer.xyz(p.location), null);
            }
            case "place", "break" -> {
                Block block = p.getLocation().getBlock();
                // Neither line changes the block: the outcome is only printed, where a real server
                // would place or remove it once the event went through.
                Cancellable event = (Cancellable) fire(w[0].equals("place") ? new BlockPlaceEvent(block, p) : new BlockBreakEvent(block, p));
                server.print(name + " " + w[0] + (event.isCancelled() ? ": cancelled" : ": done"), null);
            }
            case "hurt" -> {
                EntityDamageEvent event = fire(new EntityDamageEvent(p, Double.parseDouble(w[2])));
                // Health drops by the raw amount, floored at 0, with no armour or death handling:
                // health 20 hurt by 25 leaves 0, and a cancelled hit or an invulnerable player
                // leaves health as it was.
                if (!event.isCancelled() && !p.isInvulnerable()) {
                    p.health = Math.max(0, p.health - event.getDamage());
                }
                server.print(name + " hurt: " + (event.isCancelled() ? "cancelled" : p.isInvulnerable() ? "invulnerable" : "health " + p.health), null);
            }
            default -> throw new IllegalStateException(w[0]);
        }
    }

    private void show(StandInPlayer p) {
        Location l = p.getLocation();
        List<String> effects = new ArrayList<>();
        for (PotionEffect e : p.getActivePotionEffects()) {
            effects.add(e.getType().getName() + " " + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)");
        }
        List<String> hidden = new ArrayList<>();
        for (UUID id : p.hidden) {
            hidden.add(server.getOfflinePlayer(id).getName());
        }
        String address = p.address == null ? null : p.address.getAddress().getHostAddress();
        Map<String, Object> fields = new java.util.LinkedHashMap<>();
        fields.put("name", p.getName());
        fields.put("uuid", p.getUniqueId());
        fields.put("op", p.isOp());
        fields.put("online", p.isOnline());
        fields.put("health", p.getHealth());
        fields.put("max-health", p.getMaxHealth());
        fields.put("food", p.getFoodLevel());
        fields.put("saturation", p.saturation);
        fields.put("level", p.getLevel());
        fields.put("exp", p.getExp());
        fields.put("total-exp", p.getTotalExperience());
        fields.put("gamemode", p.getGameMode());
        fields.put("flying", p.isFlying());
        fields.put("allow-flight", p.getAllowFlight());
        fields.put("invulnerable", p.isInvulnerable());
        fields.put("walk-speed", p.getWalkSpeed());
        fields.put("fly-speed", p.getFlySpeed());
        fields.put("world", l == null ? null : l.getWorld().getName());
        fields.put("location", l == null ? null : StandInServer.xyz(l) + " " + l.getYaw() + " " + l.getPitch());
        fields.put("address", address);
        fields.put("held-slot", p.getInventory().getHeldItemSlot());
        fields.put("fire-ticks", p.getFireTicks());
        fields.put("effects", String.join(", ", effects));
        fields.put("metadata", String.join(", ", p.getMetadataKeys()));
        fields.put("spectator-target", p.spectatorTarget == null ? null : p.spectatorTarget.getName());
        fields.put("hidden", String.join(", ", hidden));
        fields.put("banned", server.getBanList(BanList.Type.NAME).isBanned(p.getName())
                || address != null && server.getBanList(BanList.Type.IP).isBanned(address));
        fields.put("whitelisted", p.isWhitelisted());
        fields.put("balance", server.getEconomy() == null ? "(no Vault)" : server.getEconomy().format(server.getEconomy().getBalance(p)));
        fields.forEach((k, v) -> server.emit(k + ": " + (v == null || v.toString().isEmpty() ? "none" : v)));
        items("inv", p.getInventory(), false);
        if (p.hasScreenOpen()) {
            server.emit("screen: \"" + StandInServer.strip(p.getOpenInventory().getTitle()).trim() + "\"");
            items("screen", p.getOpenInventory().getTopInventory(), true);
        }
    }

    // Each item as  key[SLOT]: TYPE xAMOUNT "display name"; glass-pane filler with a blank name left out if asked.
    private void items(String key, Inventory inventory, boolean skipFiller) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) {
                continue;
            }
            String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? StandInServer.strip(item.getItemMeta().getDisplayName()) : "";
            if (skipFiller && item.getType().name().endsWith("GLASS_PANE") && name.isBlank()) {
                continue;
            }
            server.emit(key + "[" + i + "]: " + item.getType() + " x" + item.getAmount() + (name.isEmpty() ? "" : " \"" + name + "\""));
        }
    }

    private void world(StandInWorld world) {
        StringBuilder rules = new StringBuilder();
        world.gameRules.forEach((k, v) -> rules.append(rules.length() == 0 ? "" : " ").append(k).append('=').append(v));
        Map<EntityType, Integer> counts = new TreeMap<>();
        for (Entity e : world.entities) {
            counts.merge(e.getType(), 1, Integer::sum);
        }
        List<String> entities = new ArrayList<>();
        counts.forEach((type, count) -> entities.add(type + " x" + count));
        List<String> players = new ArrayList<>();
        world.getPlayers().forEach(pl -> players.add(pl.getName()));
        for (String line : Arrays.asList("name: " + world.getName(), "environment: " + world.getEnvironment(), "time: " + world.getTime(),
                "storm: " + world.storm, "thunder: " + world.thunder, "difficulty: " + world.difficulty, "pvp: " + world.pvp,
                "gamerules: " + rules, "entities: " + (entities.isEmpty() ? "none" : String.join(", ", entities)),
                "players: " + (players.isEmpty() ? "none" : String.join(", ", players)))) {
            server.emit(line);
        }
    }
}
