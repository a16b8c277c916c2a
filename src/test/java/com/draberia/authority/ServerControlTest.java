// Server control (admin panel slot 22: time, weather, mobs, console command, broadcast, heal, XP) and the whitelist screen (slot 14).
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInWorld;

/**
 * Each test opens the admin panel's server control as op Alice with Bob online, clicks buttons,
 * and reads time, weather, entities, experience, health and whitelist state from the server.
 * Buttons that take typed input use Alice's next chat line. The panel is reopened with /authority
 * before each such button.
 */
class ServerControlTest extends StandInTest {
    @BeforeEach
    void start() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob", "Alice: /authority", "click Alice 22", "wait 5");
    }

    @Test
    void timeButtonSelectorAndWeather() {
        StandInWorld world = mc.server.getWorld("world");
        mc.run("click Alice 13");
        // Slot 13, the first click after the panel opens, sets the time straight to 13000.
        assertEquals(13000, world.getTime());
        mc.run("wait 5", "click Alice 21");
        // Slot 21 turns on both storm and thunder, and slot 19 then clears both.
        assertTrue(world.hasStorm() && world.isThundering());
        mc.run("wait 5", "click Alice 19");
        assertFalse(world.hasStorm() || world.isThundering());
        mc.run("wait 5", "click Alice 15", "wait 5", "click Alice 12");
        // Slot 15 opens a time selector, where slot 12 is expected to set 6000.
        assertEquals(6000, world.getTime());
    }

    @Test
    void killAllMobsLeavesTheRest() {
        mc.run("spawn world ZOMBIE 2", "spawn world CREEPER", "spawn world COW 3");
        List<String> out = mc.run("click Alice 29", "world world");
        // Two zombies and a creeper make the 3 hostile mobs killed. The "world world" listing
        // shows all three cows still there.
        assertTrue(out.contains("[Alice] Killed 3 hostile mobs") && out.contains("entities: COW x3"), out::toString);
    }

    @Test
    void typedCommandBroadcastAndXpThenHealAll() {
        // The typed line runs as a command without a leading slash, and say reaches Bob as
        // "[Server] hi all".
        List<String> out = mc.run("click Alice 38", "Alice: say hi all", "wait 1");
        assertTrue(out.contains("[Bob] [Server] hi all"), out::toString);
        out = mc.run("wait 5", "Alice: /authority", "click Alice 22", "wait 5", "click Alice 39", "Alice: &cRestart soon", "wait 1");
        // The &c colour code typed before the broadcast does not show up in Bob's printed line.
        assertTrue(out.contains("[Bob] Restart soon"), out::toString);
        out = mc.run("wait 5", "Alice: /authority", "click Alice 22", "wait 5", "click Alice 42", "Alice: lots", "wait 1");
        // Non-numeric XP input is refused with a message, and the button is reopened for the valid
        // try.
        assertTrue(out.contains("[Alice] Invalid number!"), out::toString);
        mc.run("wait 5", "Alice: /authority", "click Alice 22", "wait 5", "click Alice 42", "Alice: 50", "wait 1");
        // The 50 XP goes to every online player, so Alice receives it as well as Bob. Heal-all
        // then brings both hurt players back to 20.0.
        assertEquals(50, mc.server.getPlayerExact("Bob").getTotalExperience());
        assertEquals(50, mc.server.getPlayerExact("Alice").getTotalExperience());
        mc.run("hurt Bob 5", "hurt Alice 3", "wait 5", "Alice: /authority", "click Alice 22", "wait 5", "click Alice 43");
        assertEquals(20.0, mc.server.getPlayerExact("Bob").getHealth());
        assertEquals(20.0, mc.server.getPlayerExact("Alice").getHealth());
    }

    @Test
    void whitelistToggleAddRemoveAndClearOnlyOnShift() {
        // Slot 14 of the admin panel opens the whitelist screen, where slot 4 turns the whitelist
        // on, and later off again.
        mc.run("wait 5", "Alice: /authority", "click Alice 14", "wait 5", "click Alice 4");
        assertTrue(mc.server.hasWhitelist());
        // Slot 47 adds the typed name. The screen is reopened after each add, so the list on
        // screen includes both names.
        mc.run("wait 5", "click Alice 47", "Alice: Steve", "wait 5", "Alice: /authority", "click Alice 14",
                "wait 5", "click Alice 47", "Alice: Carl", "wait 5", "Alice: /authority", "click Alice 14");
        assertTrue(mc.server.getOfflinePlayer("Steve").isWhitelisted() && mc.server.getOfflinePlayer("Carl").isWhitelisted());
        // Carl is expected in slot 10 of the list, and a plain click there removes him.
        List<String> out = mc.run("wait 5", "click Alice 10");
        assertTrue(out.contains("[Alice] ✗ Removed Carl from whitelist"), out::toString);
        assertFalse(mc.server.getOfflinePlayer("Carl").isWhitelisted());
        // A plain click on slot 51 leaves Steve listed. The shift-click removes everyone, and slot
        // 4 then turns the whitelist off.
        mc.run("wait 5", "click Alice 51");
        assertTrue(mc.server.getOfflinePlayer("Steve").isWhitelisted());
        mc.run("wait 5", "click Alice 51 shift", "wait 5", "click Alice 4");
        assertFalse(mc.server.getOfflinePlayer("Steve").isWhitelisted() || mc.server.hasWhitelist());
    }
}
