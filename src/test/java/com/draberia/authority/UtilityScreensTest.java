// Teleport hub, quick actions, inventory tools, effects and custom commands screens of the admin panel.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class UtilityScreensTest extends StandInTest {
    /**
     * Looked up again before each test; the assertions read this player's world, location, flight,
     * inventory and game mode directly.
     */
    StandInPlayer alice;

    @BeforeEach
    void start() {
        mc = new StandIn(dir).start();
        // Each test gets a fresh server with Alice as op and Bob without op; the joins finish
        // before getPlayerExact looks Alice up.
        mc.run("join Alice op", "join Bob");
        alice = mc.server.getPlayerExact("Alice");
    }

    @Test
    void teleportHubWorldCoordinatesAndNether() {
        mc.run("Alice: /authority", "click Alice 42", "wait 5", "click Alice 12");
        assertEquals("world_the_end", alice.getWorld().getName());
        // Slot 29 takes coordinates from Alice's next chat line, read as x y z, so "100 70 -20"
        // puts X at 100.0 and Z at -20.0; Y is not checked.
        mc.run("wait 5", "click Alice 29", "Alice: 100 70 -20", "wait 1");
        assertEquals(100.0, alice.getLocation().getX());
        assertEquals(-20.0, alice.getLocation().getZ());
        // The hub is reopened for each step; "a b c" is not three numbers, so the error is sent
        // and X stays at 100.0 from the previous step.
        List<String> out = mc.run("wait 5", "Alice: /authority", "click Alice 42", "wait 5", "click Alice 29", "Alice: a b c", "wait 1");
        assertTrue(out.contains("[Alice] Invalid coordinates!"), out::toString);
        assertEquals(100.0, alice.getLocation().getX());
        mc.run("wait 5", "Alice: /authority", "click Alice 42", "wait 5", "click Alice 33");
        // Slot 33 of the same hub moves Alice to world_the_nether's counterpart, world_nether.
        assertEquals("world_nether", alice.getWorld().getName());
    }

    @Test
    void quickActionsGameModeFlyAndWalkSpeed() {
        // The first click on 19 turns on both allow-flight and flying; the next click on it clears
        // allow-flight.
        mc.run("Alice: /authority", "click Alice 38", "wait 5", "click Alice 19");
        assertTrue(alice.getAllowFlight() && alice.isFlying());
        mc.run("wait 5", "click Alice 19");
        assertFalse(alice.getAllowFlight());
        mc.run("wait 5", "click Alice 23 left");
        assertEquals(0.3f, alice.getWalkSpeed(), 1e-4);
        // A left click on 23 gives 0.3, and two right clicks then bring it to 0.1, so together
        // they lower it by 0.2; the 1e-4 tolerance absorbs float rounding.
        mc.run("wait 5", "click Alice 23 right", "wait 5", "click Alice 23 right");
        assertEquals(0.1f, alice.getWalkSpeed(), 1e-4);
        mc.run("wait 5", "click Alice 11");
        assertEquals("CREATIVE", alice.getGameMode().name());
    }

    @Test
    void inventoryToolsRepairThenClear() {
        // No line gives items: the damaged sword is put in Alice's inventory directly.
        ItemStack sword = new ItemStack(Material.IRON_SWORD);
        // A durability of 120 marks the sword as worn, so the repair click has damage to reset to
        // 0.
        sword.setDurability((short) 120);
        alice.getInventory().setItem(0, sword);
        // A second stack in slot 9 checks that clearing empties more than the first slot.
        alice.getInventory().setItem(9, new ItemStack(Material.PAPER, 5));
        mc.run("Alice: /authority", "click Alice 33", "wait 5", "click Alice 32");
        assertEquals(0, alice.getInventory().getItem(0).getDurability());
        mc.run("wait 5", "click Alice 29");
        // After slot 29 clears the inventory, both slots read as null, not as empty stacks.
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(9));
    }

    @Test
    void effectsOnTheChosenPlayerAndClearAll() {
        mc.run("Alice: /authority", "click Alice 31", "wait 5", "click Alice 11");
        // The effect from slot 11 lands on Alice herself, at level 2 for 6000 ticks.
        assertTrue(mc.run("show Alice").contains("effects: SPEED 2 (6000 ticks)"));
        mc.run("wait 5", "Alice: /authority", "click Alice 20", "wait 5", "click Alice 11", "wait 5", "click Alice 28",
                "wait 5", "click Alice 28");
        // Only the start of the line is matched, so the poison's tick count is not pinned.
        assertTrue(mc.run("show Bob").stream().anyMatch(l -> l.startsWith("effects: POISON 2")));
        mc.run("wait 5", "click Alice 40");
        // Clearing on slot 40 empties Bob's effects while Alice keeps SPEED, so it acts only on
        // the player chosen on Bob's page.
        assertTrue(mc.run("show Bob").contains("effects: none"));
        assertTrue(mc.run("show Alice").stream().anyMatch(l -> l.startsWith("effects: SPEED 2")));
    }

    @Test
    void customCommandsFillInAndRunAsConsoleOrPlayerWithPermission() {
        // Alice is placed at fractional coordinates to test how her position is filled into the
        // command; Bob holds authority.admin in this test.
        mc.run("perm Bob authority.admin", "move Alice 10.7 65 -3.2");
        List<String> out = mc.run("Alice: /authority", "click Alice 40", "wait 5", "click Alice 10");
        // 10.7 65 -3.2 appears as "10 65 -3": 10.7 is not rounded up to 11 and -3.2 does not floor
        // to -4, so each coordinate is cut toward zero.
        assertTrue(out.contains("[Bob] [Server] Alice is at 10 65 -3 in world"), out::toString);
        mc.run("wait 5", "click Alice 11");
        // Slot 11 runs a command as Alice, which leaves her with the vanished metadata.
        assertTrue(alice.hasMetadata("vanished"));
        out = mc.run("Bob: /authority", "click Bob 40", "wait 5", "click Bob 11");
        // Even with authority.admin, Bob is refused the same custom command, and he stays without
        // the vanished metadata.
        assertTrue(out.contains("[Bob] You don't have permission!"), out::toString);
        assertFalse(mc.server.getPlayerExact("Bob").hasMetadata("vanished"));
    }
}
