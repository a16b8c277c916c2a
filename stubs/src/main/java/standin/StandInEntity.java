// Stand-in server: an entity in a stand-in world (location, metadata, fire ticks). Not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class StandInEntity implements Entity {
    protected final StandInServer server;
    private final UUID id;
    private final EntityType type;
    protected Location location;
    private final Map<String, List<MetadataValue>> metadata = new LinkedHashMap<>();
    int fireTicks;
    private boolean invulnerable;

    StandInEntity(StandInServer server, UUID id, EntityType type, Location location) {
        this.server = server;
        this.id = id;
        this.type = type;
        this.location = location;
    }

    static class Lightning extends StandInEntity implements LightningStrike {
        Lightning(StandInServer server, Location at) {
            super(server, UUID.randomUUID(), EntityType.LIGHTNING, at);
        }
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    @Override
    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    // Entities of the same world (players included) within the box around this one.
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            // Compares centre positions only; CraftBukkit grows this entity's bounding box by x, y
            // and z and takes entities whose boxes meet it, so entity size counts there.
            if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    @Override
    public void remove() {
        ((StandInWorld) getWorld()).entities.remove(this);
    }

    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    void tick() {
        fireTicks = Math.max(0, fireTicks - 1);
    }

    // Metadata: one value per owning plugin under each key, as Bukkit's metadata store keeps it.
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) {
            values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
            if (values.isEmpty()) {
                metadata.remove(key);
            }
        }
    }

    public List<String> getMetadataKeys() {
        return new ArrayList<>(metadata.keySet());
    }

    // A mob or item is a command sender that hears nothing and may do nothing.
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        // Built from the type constant, so ARMOR_STAND gives "Armor stand"; CraftBukkit gives the
        // custom name if one is set, and otherwise the translated type name.
        String n = type.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false; in CraftBukkit a non-op entity still has nodes registered with default
        // true or not-op.
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }
}
