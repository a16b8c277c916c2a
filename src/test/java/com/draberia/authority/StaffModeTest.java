// Staff mode: its tools, building only with World Editor on, and the inventory (and place, on exit) given back on exit and on leaving.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

/**
 * Alice enters staff mode from slot 10 of a panel while holding a diamond in inventory slot 4. The
 * tests then use hotbar tools with hold and use, and check that exiting or quitting restores her
 * inventory, game mode, flight and visibility. On entry, slot 0 holds a compass, slot 4 the phase
 * tool and slot 8 the exit dye. Placing and breaking are cancelled until the slot 6 tool is used.
 */
class StaffModeTest extends StandInTest {
    private StandInPlayer aliceWithDiamond() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob");
        StandInPlayer alice = mc.server.getPlayerExact("Alice");
        alice.getInventory().setItem(4, new ItemStack(Material.DIAMOND));
        return alice;
    }

    @Test
    void staffModeToolsAndExitGiveTheInventoryBack() {
        StandInPlayer alice = aliceWithDiamond();
        List<String> out = mc.run("Alice: /authority", "click Alice 10", "show Alice", "show Bob", "place Alice", "break Alice");
        assertTrue(out.containsAll(List.of("inv[0]: COMPASS x1 \"Random Teleport\"", "inv[4]: ENDER_EYE x1 \"Phase Tool\"",
                "inv[8]: RED_DYE x1 \"Exit Staff Mode\"", "gamemode: CREATIVE", "flying: true", "hidden: Alice",
                "[Alice place: cancelled]", "[Alice break: cancelled]")), out::toString);
        // After the slot 6 tool, place and break go through. Alice at x 0.5 with yaw -90 faces +X,
        // toward Bob at 3.5, so the slot 1 tool freezes him. The slot 5 list then tags him [F].
        out = mc.run("hold Alice 6", "use Alice", "place Alice", "break Alice", "move Bob 3.5 64 0.5", "move Alice 0.5 64 0.5 -90 0",
                "hold Alice 1", "use Alice", "hold Alice 3", "use Alice", "hold Alice 5", "use Alice");
        assertTrue(out.containsAll(List.of("[Alice place: done]", "[Alice break: done]", "[Bob] ❄ You have been frozen by a staff member!",
                "[Alice] Vanish enabled. You are now invisible.", "[Alice] Online Players (2)", "[Alice]  • Bob [F] ")), out::toString);
        assertTrue(mc.server.getPlayerExact("Bob").hasMetadata("authority_frozen"));
        // Alice moves to 40.5 before exiting, and exit puts her back at x 0.5, where she entered
        // staff mode.
        out = mc.run("move Alice 40.5 64 10.5", "hold Alice 8", "use Alice");
        assertTrue(out.contains("[Alice] Staff mode disabled. Your inventory has been restored."), out::toString);
        assertEquals(0.5, alice.getLocation().getX());
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(4).getType());
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(mc.server.getPlayerExact("Bob").canSee(alice) && !alice.getAllowFlight());
    }

    @Test
    void leavingInStaffModeGivesTheInventoryBack() {
        StandInPlayer alice = aliceWithDiamond();
        // Quitting in staff mode is expected to restore the diamond, empty slot 8 where the exit
        // item was, and set survival mode.
        mc.run("Alice: /staff", "click Alice 10", "quit Alice");
        assertEquals(Material.DIAMOND, alice.getInventory().getItem(4).getType());
        assertNull(alice.getInventory().getItem(8));
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
    }
}
