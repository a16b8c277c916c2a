// The start's own test: the plugin enables on the stand-in server, writes its files and answers /freeze.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class StartTest extends StandInTest {
    @Test
    void pluginEnablesAndWritesItsFiles() {
        // start() gives back the StandIn kept in mc, and StandInTest.stop closes it after the
        // test, even when an assertion fails first.
        mc = new StandIn(dir).start();
        assertTrue(mc.server.getPluginManager().isPluginEnabled("DraberiaAuthority"), mc.output()::toString);
        // Each expected file is checked on its own path under plugins/DraberiaAuthority, with its
        // name as the failure message, so a miss names the missing file.
        for (String name : List.of("config.yml", "messages.yml", "custom-commands.yml", "punishments.yml", "reports.yml")) {
            assertTrue(Files.isRegularFile(dir.resolve("plugins/DraberiaAuthority/" + name)), name);
        }
    }

    @Test
    void opFreezesAndUnfreezesAnother() {
        mc = new StandIn(dir).start();
        List<String> out = mc.run("join Alice op", "join Bob", "Alice: /freeze Bob");
        // One /freeze reaches both players, which the "[Alice]" and "[Bob]" prefixes on the
        // returned lines tell apart.
        assertTrue(out.contains("[Alice] ❄ Bob has been frozen.") && out.contains("[Bob] You have been frozen!"), out::toString);
        assertTrue(mc.server.getPlayerExact("Bob").hasMetadata("authority_frozen"));
        // The same command a second time toggles back: it sends the unfrozen messages and removes
        // the authority_frozen metadata.
        out = mc.run("Alice: /freeze Bob");
        assertTrue(out.contains("[Alice] ✓ Bob has been unfrozen.") && out.contains("[Bob] You have been unfrozen!"), out::toString);
        assertFalse(mc.server.getPlayerExact("Bob").hasMetadata("authority_frozen"));
    }

    @Test
    void settingsWrittenBeforeStartApplyAndNonOpsAreRefused() {
        // withoutVault and file are applied before start, so the plugin enables with that
        // config.yml and without Vault; Vault's absence is only logged, since later commands are
        // still answered.
        mc = new StandIn(dir).withoutVault().file("config.yml", "freeze:\n  block-commands: false\n").start();
        assertTrue(mc.output().contains("[DraberiaAuthority] Vault not found! Economy features will be disabled."), mc.output()::toString);
        // Bob joins without op, so both his /vanish and his /freeze Alice are refused; a count of
        // exactly 2 checks that each is answered once.
        List<String> out = mc.run("join Alice op", "join Bob", "Alice: /freeze Bob", "Bob: /vanish", "Bob: /freeze Alice");
        assertTrue(out.stream().filter(l -> l.startsWith("[Bob] You do not have permission")).count() == 2, out::toString);
        // Bob's refused /freeze leaves Alice without the frozen metadata.
        assertFalse(mc.server.getPlayerExact("Alice").hasMetadata("authority_frozen"));
    }
}
