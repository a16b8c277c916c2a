// Issue 6: a muted player's chat is stopped until a pardon; the frozen placeholder follows /freeze.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test joins op Alice and Bob. Muting and pardoning go through Bob's page, which BOB_PAGE
 * from the base class opens, and the frozen placeholder is read after each /freeze toggle.
 */
class ModerationTest extends StandInTest {
    @BeforeEach
    void begin() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob");
    }

    @Test
    void mutedChatIsCancelledUntilPardon() {
        mc.run(BOB_PAGE);
        // Right-clicking the mute button and picking slot 20 from the template screen leaves Bob
        // muted. The second wait keeps later clicks spaced apart.
        mc.run("click Alice 39 right", "wait 5", "click Alice 20", "wait 5");
        assertEquals(List.of("[Bob] You are muted and cannot chat."), mc.run("Bob: hello", "wait 1"));
        mc.run(BOB_PAGE);
        // Slot 42 on the reopened page pardons Bob, after which his chat reaches Alice again.
        mc.run("click Alice 42", "wait 5");
        List<String> out = mc.run("Bob: hello again", "wait 1");
        assertTrue(out.contains("[Alice] <Bob> hello again"), out::toString);
    }

    @Test
    void frozenPlaceholderFollowsFreeze() {
        mc.run("Alice: /freeze Bob");
        assertEquals(List.of("papi: true"), mc.run("papi Bob %r1musauthority_frozen%"));
        mc.run("Alice: /freeze Bob");
        assertEquals(List.of("papi: false"), mc.run("papi Bob %r1musauthority_frozen%"));
    }
}
