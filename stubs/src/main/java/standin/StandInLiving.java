// Stand-in server: a living entity (health, the max-health attribute, potion effects). Not Bukkit's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInLiving extends StandInEntity implements LivingEntity {
    double health = 20;
    double maxHealth = 20;
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    StandInLiving(StandInServer server, UUID id, EntityType type, Location location) {
        super(server, id, type, location);
    }

    @Override
    public double getHealth() {
        return health;
    }

    // As Bukkit: a value outside 0..max health is refused.
    @Override
    public void setHealth(double value) {
        if (value < 0 || value > maxHealth) {
            throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and " + maxHealth);
        }
        health = value;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.GENERIC_MAX_HEALTH ? () -> maxHealth : null;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // Replaces any effect of the same type outright and always returns true; the server
        // instead merges the two by the game's rules.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    // Each tick effects count down (a negative duration lasts for ever) and fire burns out.
    @Override
    void tick() {
        super.tick();
        effects.replaceAll((type, e) -> e.getDuration() < 0 ? e : new PotionEffect(type, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() == 0);
    }
}
