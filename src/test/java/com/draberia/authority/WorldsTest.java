// World manager (admin panel slot 15): creating, loading and teleporting to worlds.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class WorldsTest extends StandInTest {
    @Test
    void createLoadAndTeleportToWorlds() throws Exception {
        mc = new StandIn(dir).start();
        Files.createDirectories(dir.resolve("oldworld"));
        Files.writeString(dir.resolve("oldworld/level.dat"), "NETHER");
        // Slot 47 of the world manager takes a world name from Alice's next chat line, here
        // "creative".
        mc.run("join Alice op", "Alice: /authority", "click Alice 15", "wait 5", "click Alice 47", "Alice: creative", "wait 2");
        List<String> out = mc.run("wait 5", "Alice: /authority", "click Alice 15", "show Alice");
        // On reopening, the manager lists the created world in slot 13 as a grass block named
        // after it.
        assertTrue(out.contains("screen[13]: GRASS_BLOCK x1 \"creative\""), out::toString);
        // Slot 49 loads a world from its typed folder name; oldworld exists, so it succeeds and
        // the server then knows the world.
        out = mc.run("wait 5", "click Alice 49", "Alice: oldworld", "wait 1");
        assertTrue(out.contains("[Alice] ✓ World oldworld loaded!"), out::toString);
        assertNotNull(mc.server.getWorld("oldworld"));
        // No folder named nowhere exists under dir, so the load fails with this message.
        out = mc.run("wait 5", "Alice: /authority", "click Alice 15", "wait 5", "click Alice 49", "Alice: nowhere", "wait 1");
        assertTrue(out.contains("[Alice] Failed to load world! Make sure folder exists."), out::toString);
        mc.run("wait 5", "Alice: /authority", "click Alice 15", "wait 5", "click Alice 14");
        // Slot 14 of the manager teleports Alice into oldworld.
        assertEquals("oldworld", mc.server.getPlayerExact("Alice").getWorld().getName());
    }
}
