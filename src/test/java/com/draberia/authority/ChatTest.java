// Chat moderation from the admin panel's chat manager: global mute, slow mode, spam and auto-mute, word filter, logs, clear and broadcast.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Each test starts a server through chatManager, which has op Alice open the admin panel and click
 * into the chat manager, with Bob as a plain player and Carl holding authority.chat.bypass. The
 * tests then type chat lines and click screen slots, and check the printed lines. Output lines
 * read "[receiver] text", so "[Alice] <Bob> hello" means Alice saw Bob's chat. Carl's bypass
 * permission lets his lines through global mute and the spam check, which gives the tests their
 * contrast with Bob.
 */
class ChatTest extends StandInTest {
    /**
     * Returns mc as well as setting it. The trailing wait 5 spaces the next click apart from the
     * one that opened the chat manager.
     */
    private StandIn chatManager(String config) {
        mc = new StandIn(dir).file("config.yml", config).start();
        mc.run("join Alice op", "join Bob", "join Carl", "perm Carl authority.chat.bypass", "Alice: /authority", "click Alice 12", "wait 5");
        return mc;
    }

    @Test
    void globalMuteSlowModeClearAndBroadcast() {
        chatManager("");
        // Slot 11 is clicked twice to turn mute on and back off. Between the two clicks Bob is
        // refused and never reaches Alice, while Carl, who has bypass, gets through.
        List<String> out = mc.run("click Alice 11", "wait 5", "Bob: hello", "Carl: hi there", "click Alice 11", "wait 5");
        assertTrue(out.contains("[Bob] Chat is currently muted.") && !out.contains("[Alice] <Bob> hello"), out::toString);
        assertTrue(out.contains("[Alice] <Carl> hi there"), out::toString);
        out = mc.run("click Alice 13", "wait 5", "Bob: first", "Bob: second");
        assertTrue(out.contains("[Alice] <Bob> first") && out.contains("[Bob] Slow mode is on. Please wait 5 seconds."), out::toString);
        // The expected output tells every player, Alice included, about the clear, and shows the
        // typed broadcast text without a chat name prefix.
        out = mc.run("click Alice 13 shift", "wait 5", "click Alice 20", "wait 5", "click Alice 22", "Alice: Server restarts soon", "wait 1");
        for (String name : List.of("Alice", "Bob", "Carl")) {
            assertTrue(out.contains("[" + name + "] ⚠ Chat has been cleared by Alice"), out::toString);
            assertTrue(out.contains("[" + name + "] Server restarts soon"), out::toString);
        }
    }

    @Test
    void thirdSameMessageIsSpamAndRepeatedSpamAutoMutes() {
        chatManager("");
        // Of three identical lines, the first two reach Alice and the third is refused as spam.
        List<String> out = mc.run("Bob: buy now", "Bob: buy now", "Bob: buy now");
        assertTrue(out.stream().filter("[Alice] <Bob> buy now"::equals).count() == 2 && out.contains("[Bob] Please do not spam."), out::toString);
        // Four more repeats follow, and an auto-mute notice is expected somewhere among them.
        // After that, even different text is refused as muted.
        out = mc.run("Bob: buy now", "Bob: buy now", "Bob: buy now", "Bob: buy now", "Bob: something else");
        assertTrue(out.contains("[Bob] You have been auto-muted for spamming!"), out::toString);
        assertTrue(out.contains("[Bob] You are muted and cannot chat.") && !out.contains("[Alice] <Bob> something else"), out::toString);
        // All three of Carl's repeats reach Alice, because the bypass permission lets them past
        // the spam check.
        out = mc.run("Carl: buy now", "Carl: buy now", "Carl: buy now");
        assertTrue(out.stream().filter("[Alice] <Carl> buy now"::equals).count() == 3, out::toString);
    }

    @Test
    void configuredWordIsBlockedUntilFilterOffAndLogsShowRecentLines() {
        // The one blocked word potato is expected to catch both "potatoes" and "p0tat0", so
        // matching inside words and across digit look-alikes is part of the expected behaviour.
        chatManager("chat:\n  blocked-words:\n    - potato\n");
        List<String> out = mc.run("Bob: I like potatoes", "Bob: p0tat0 time");
        assertTrue(out.stream().filter("[Bob] Your message contains a blocked word."::equals).count() == 2, out::toString);
        // Slot 15 turns the filter off, and slot 24 prints the logs. The log line is expected with
        // an HH:MM:SS stamp, and the refused p0tat0 message must not appear in it.
        out = mc.run("click Alice 15", "wait 5", "Bob: I like potatoes", "click Alice 24");
        assertTrue(out.contains("[Alice] <Bob> I like potatoes"), out::toString);
        assertTrue(out.contains("[Alice] 📝 Recent Chat Logs:") && out.stream().anyMatch(l -> l.matches("\\[Alice] \\[\\d\\d:\\d\\d:\\d\\d] Bob: I like potatoes")), out::toString);
        assertFalse(out.stream().anyMatch(l -> l.contains("Bob: p0tat0")), out::toString);
    }
}
