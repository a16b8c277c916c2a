// Issue 5: templates from a player's page, the gamerules screen and the punishment history's Back.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.bukkit.GameRule;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts op Alice and Bob, moves through screens by clicking slots, and checks opened
 * titles, messages, punishments.yml and world gamerules.
 */
class ScreensTest extends StandInTest {
    @BeforeEach
    void begin() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob");
    }

    @Test
    void warnTemplatePickedFromPlayerPageWarnsThatPlayer() throws Exception {
        mc.run(BOB_PAGE);
        List<String> out = mc.run("click Alice 37 right", "wait 5", "click Alice 20");
        assertTrue(out.contains("[Alice] ⚠ Warned Bob for: Spamming") && out.contains("[Bob] Reason: Spamming"), out::toString);
        String file = Files.readString(dir.resolve("plugins/DraberiaAuthority/punishments.yml"));
        // The warning is expected under Bob's UUID as a YAML key in punishments.yml.
        assertTrue(file.contains(mc.server.getPlayerExact("Bob").getUniqueId() + ":"), file);
    }

    @Test
    void gameruleTogglesInItsWorldAndShiftClickAppliesToAll() {
        // Slot 15 of the admin panel leads to the world manager. These clicks are expected to end
        // on the gamerules screen, with keepInventory on in world but still off in world_nether.
        mc.run("Alice: /authority", "click Alice 15", "wait 5", "click Alice 10 right", "wait 5");
        List<String> out = mc.run("click Alice 10", "wait 5");
        assertTrue(out.contains("[Alice opens \"✦ GAMERULES ✦\"]"), out::toString);
        assertEquals(true, mc.server.getWorld("world").getGameRuleValue(GameRule.KEEP_INVENTORY));
        assertEquals(false, mc.server.getWorld("world_nether").getGameRuleValue(GameRule.KEEP_INVENTORY));
        // A plain click on slot 49 leaves the nether unchanged, while the shift-click applies the
        // rule there too. Slot 45 then goes back to the world manager.
        mc.run("click Alice 49", "wait 5");
        assertEquals(false, mc.server.getWorld("world_nether").getGameRuleValue(GameRule.KEEP_INVENTORY));
        mc.run("click Alice 49 shift", "wait 5");
        assertEquals(true, mc.server.getWorld("world_nether").getGameRuleValue(GameRule.KEEP_INVENTORY));
        assertTrue(mc.run("click Alice 45").contains("[Alice opens \"✦ WORLD MANAGER ✦\"]"));
    }

    @Test
    void historyBackOpensPlayerList() {
        mc.run(BOB_PAGE);
        // Slot 29 opens the punishment history, and its slot 45 is expected to go back to the
        // player list rather than to Bob's page.
        List<String> out = mc.run("click Alice 29", "wait 5", "click Alice 45");
        assertTrue(out.contains("[Alice opens \"✦ PLAYER MANAGEMENT ✦\"]"), out::toString);
    }
}
