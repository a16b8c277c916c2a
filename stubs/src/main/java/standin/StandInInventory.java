// Stand-in server: inventories (a chest-like one, a player's with armour and held slot) and the view on screen. Not Bukkit's code.
package standin;

import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements Inventory {
    final ItemStack[] items;
    private final InventoryHolder holder;
    private final String title;

    StandInInventory(InventoryHolder holder, int size, String title) {
        this.items = new ItemStack[size];
        this.holder = holder;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    // As Bukkit, the inventory keeps a copy of what is put in it; an empty slot is null.
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    // A player's inventory as Bukkit numbers it: 0-8 hotbar, 9-35 storage, 36-39 boots to helmet, 40 off hand.
    public static class Player extends StandInInventory implements PlayerInventory {
        private int held;

        Player(HumanEntity owner) {
            super(owner, 41, "Inventory");
        }

        @Override
        public ItemStack[] getArmorContents() {
            return Arrays.copyOfRange(items, 36, 40);
        }

        @Override
        public void setArmorContents(ItemStack[] armour) {
            for (int i = 0; i < 4; i++) {
                setItem(36 + i, armour != null && i < armour.length ? armour[i] : null);
            }
        }

        @Override
        public ItemStack getItemInMainHand() {
            return items[held] == null ? new ItemStack(Material.AIR, 0) : items[held];
        }

        public int getHeldItemSlot() {
            return held;
        }

        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) {
                throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            }
            held = slot;
        }
    }

    // What a player has on screen: the top inventory over the player's own.
    public static class View implements InventoryView {
        private final Inventory top;
        private final HumanEntity player;

        View(Inventory top, HumanEntity player) {
            this.top = top;
            this.player = player;
        }

        @Override
        public Inventory getTopInventory() {
            return top;
        }

        @Override
        public HumanEntity getPlayer() {
            return player;
        }

        public String getTitle() {
            return ((StandInInventory) top).getTitle();
        }

        // The item under a raw slot: the top inventory's below its size, then the player's storage rows and hotbar.
        public ItemStack getItem(int rawSlot) {
            int bottom = rawSlot - top.getSize();
            if (rawSlot < 0 || bottom >= 36) {
                throw new IllegalArgumentException("No slot " + rawSlot + " on screen");
            }
            return bottom < 0 ? top.getItem(rawSlot) : player.getInventory().getItem(bottom < 27 ? bottom + 9 : bottom - 27);
        }
    }
}
