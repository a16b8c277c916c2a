// A player's page (/authority, Player Management, the head): heal, gamemode, XP, effects and clear inventory.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

/**
 * Each test has Alice open Bob's page through onBobsPage and click its buttons. Results are read
 * back from Bob's StandInPlayer (health, game mode, effects, levels and inventory), not only from
 * printed lines.
 */
class PlayerPageTest extends StandInTest {
    // Alice (op) opens Bob's page, then runs the given lines.
    private List<String> onBobsPage(String... then) {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob");
        mc.run(BOB_PAGE);
        return mc.run(then);
    }

    @Test
    void healGamemodeAndEffectsApplyToTheTarget() {
        // Bob is hurt 8 first so that healing back to 20.0 can be seen. The 5- and 6-tick waits
        // separate the clicks.
        List<String> out = onBobsPage("hurt Bob 8", "click Alice 10", "wait 6", "click Alice 25", "wait 5", "click Alice 12", "wait 5",
                "click Alice 28", "wait 5", "click Alice 11");
        StandInPlayer bob = mc.server.getPlayerExact("Bob");
        assertEquals(20.0, bob.getHealth(), out::toString);
        assertEquals(GameMode.CREATIVE, bob.getGameMode());
        assertTrue(bob.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.SPEED), out::toString);
    }

    @Test
    void xpSelectorAddsFiveLevelsAndTakesThemOffInRemoveMode() {
        // Slot 29 on the XP screen from slot 24 adds five levels. Slot 40 then switches to remove
        // mode, and the same click takes the five off again, down to 0.
        List<String> out = onBobsPage("click Alice 24", "wait 5", "click Alice 29", "wait 5");
        assertEquals(5, mc.server.getPlayerExact("Bob").getLevel(), out::toString);
        out = mc.run("click Alice 40", "wait 5", "click Alice 29");
        assertTrue(out.contains("[Alice] -Removed 5 levels from Bob"), out::toString);
        assertEquals(0, mc.server.getPlayerExact("Bob").getLevel());
    }

    @Test
    void clearInventoryClearsOnlyOnAShiftClick() {
        // The diamond is placed after the page is open, so it sits in Bob's inventory slot 0 when
        // the clear buttons are clicked.
        onBobsPage();
        mc.server.getPlayerExact("Bob").getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        List<String> out = mc.run("click Alice 30", "wait 6", "show Bob");
        // A plain click only warns and leaves the stack in place. The shift-click clears it, and
        // no "inv[" lines from show means the inventory is empty.
        assertTrue(out.contains("[Alice] ⚠ Shift-click to confirm clearing inventory!") && out.contains("inv[0]: DIAMOND x3"), out::toString);
        out = mc.run("click Alice 30 shift", "wait 6", "show Bob");
        assertTrue(out.contains("[Alice] 🗑 Cleared Bob's inventory"), out::toString);
        assertTrue(out.stream().noneMatch(l -> l.startsWith("inv[")), out::toString);
    }
}
