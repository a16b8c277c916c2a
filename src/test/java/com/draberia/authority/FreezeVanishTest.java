// Freeze (no moving, no damage, only allowed commands, chat unless blocked) and vanish (hidden from those who cannot see it, also on join).
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

/**
 * Freeze is checked through positions, damage results and chat lines after Alice types /freeze
 * Bob, and a second /freeze undoes it. Vanish is checked through canSee on the server's players.
 * Dave gets the see-vanish permission before he joins, so hiding is expected to apply on join as
 * well as when Alice toggles.
 */
class FreezeVanishTest extends StandInTest {
    @Test
    void frozenPlayerCannotMoveTakeDamageOrUseOtherCommandsButChats() {
        mc = new StandIn(dir).start();
        List<String> out = mc.run("join Alice op", "join Bob", "Alice: /freeze Bob", "move Bob 3 64 3", "hurt Bob 5",
                "Bob: /report Alice hacks", "Bob: /r hi", "Bob: hello");
        // Bob is expected to stay at the spawn point 0.5 64 0.5, and the hurt is cancelled. Only
        // one of his two commands produces the frozen refusal, so the other is let through.
        assertTrue(out.containsAll(List.of("[Bob is at 0.5 64.0 0.5]", "[Bob hurt: cancelled]", "[Alice] <Bob> hello")), out::toString);
        assertTrue(out.stream().filter("[Bob] [Authority] You cannot use commands while frozen."::equals).count() == 1, out::toString);
        out = mc.run("Alice: /freeze Bob", "move Bob 3 64 3", "hurt Bob 5");
        // After the unfreeze, the move lands, and 5 damage takes Bob from 20 to 15.0 health.
        assertTrue(out.containsAll(List.of("[Bob is at 3.0 64.0 3.0]", "[Bob hurt: health 15.0]")), out::toString);
    }

    @Test
    void blockChatStopsAFrozenPlayersChat() {
        // With freeze.block-chat set to true, the frozen player's chat is refused instead of
        // relayed.
        mc = new StandIn(dir).file("config.yml", "freeze:\n  block-chat: true\n").start();
        List<String> out = mc.run("join Alice op", "join Bob", "Alice: /freeze Bob", "Bob: hello");
        assertTrue(out.contains("[Bob] [Authority] You cannot chat while frozen.") && !out.contains("[Alice] <Bob> hello"), out::toString);
    }

    @Test
    void vanishedPlayerIsHiddenFromThoseWithoutSeeVanishAlsoOnJoin() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob", "Alice: /vanish", "perm Dave r1musauthority.admin.seevanish", "join Carl", "join Dave");
        StandInPlayer alice = mc.server.getPlayerExact("Alice");
        assertFalse(mc.server.getPlayerExact("Bob").canSee(alice));
        assertFalse(mc.server.getPlayerExact("Carl").canSee(alice));
        assertTrue(mc.server.getPlayerExact("Dave").canSee(alice));
        // Turning vanish off makes Alice visible again to Carl, who lacks the see-vanish
        // permission.
        mc.run("Alice: /vanish");
        assertTrue(mc.server.getPlayerExact("Carl").canSee(alice));
    }
}
