// Punishments from a player's page: warnings and their thresholds, kick, ban, mute, IP ban, pardon, history, webhook.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bukkit.BanList;
import org.junit.jupiter.api.Test;

/**
 * Each test starts a server with a given config.yml and opens Bob's page fresh for every action
 * through onBobsPage. It then checks kicks, ban lists, stored files, webhook posts and item lore
 * on the open screen. warnSpamming right-clicks the warn button and picks slot 20, which the
 * webhook test shows is the Spamming template. Warning counts build up across calls within one
 * server, so the thresholds are reached by repeating it. A kick prints "[Bob kicked] title |
 * detail", and Bob rejoins before his page is opened again.
 */
class PunishmentTest extends StandInTest {
    private StandIn start(String config) {
        mc = new StandIn(dir).file("config.yml", config).start();
        mc.run("join Alice op", "join Bob");
        return mc;
    }

    // Alice opens Bob's page (a fresh click 5 ticks after her last), then runs the given lines.
    private List<String> onBobsPage(String... then) {
        // This wait keeps the page-opening click five ticks after whatever click came before it.
        mc.run("wait 5");
        mc.run(BOB_PAGE);
        return mc.run(then);
    }

    // Lore of the item in a slot of Alice's screen, colour codes kept.
    private String lore(int slot) {
        // The lore goes through String.valueOf, so an item without lore gives the text "null"
        // rather than an exception here.
        return String.valueOf(mc.server.getPlayerExact("Alice").getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore());
    }

    private List<String> warnSpamming() {
        return onBobsPage("click Alice 37 right", "wait 5", "click Alice 20");
    }

    @Test
    void typedWarningIsStoredAndLoadsBackAfterReload() throws Exception {
        start("");
        // A plain click on slot 37 asks for a reason, and Alice's next chat line becomes the
        // reason that is stored in punishments.yml.
        onBobsPage("click Alice 37", "Alice: griefing spawn", "wait 1");
        assertTrue(Files.readString(dir.resolve("plugins/DraberiaAuthority/punishments.yml")).contains("reason: griefing spawn"));
        // After /reload, the history screen from slot 29 is expected to still show the reason and
        // the staff name, so the warning is read back from the file.
        mc.run("/reload");
        List<String> out = onBobsPage("click Alice 29", "wait 5");
        assertTrue(lore(10).contains("griefing spawn") && lore(10).contains("Alice"), out::toString);
    }

    @Test
    void thirdWarningKicksAndFifthBans() {
        start("punishments:\n  warnings:\n    kick-threshold: 3\n    ban-threshold: 5\n");
        warnSpamming();
        warnSpamming();
        // The third warning reaches kick-threshold 3 and kicks with (3/3). Bob rejoins before the
        // next warning can be given from his page.
        assertTrue(warnSpamming().contains("[Bob kicked] You have been kicked! | Too many warnings (3/3)"), mc.output()::toString);
        mc.run("join Bob");
        warnSpamming();
        mc.run("join Bob");
        // The fifth warning reaches ban-threshold 5, and the name ban list then holds Bob.
        assertTrue(warnSpamming().contains("[Bob kicked] You have been banned! | Exceeded warning limit (5/5)"), mc.output()::toString);
        assertTrue(mc.server.getBanList(BanList.Type.NAME).isBanned("Bob"));
    }

    @Test
    void warningsStillKickWhenBansAreOff() {
        // With ban-threshold set to 0, bans are expected to be off, while the kick at two warnings
        // still happens.
        start("punishments:\n  warnings:\n    kick-threshold: 2\n    ban-threshold: 0\n");
        warnSpamming();
        assertTrue(warnSpamming().contains("[Bob kicked] You have been kicked! | Too many warnings (2/2)"), mc.output()::toString);
    }

    @Test
    void kickTemplateKicksWithItsReasonAndBroadcastsIt() {
        start("");
        List<String> out = onBobsPage("click Alice 38 right", "wait 5", "click Alice 20");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Bob kicked]") && l.contains("Reason: AFK for too long")), out::toString);
        assertTrue(out.contains("[Alice] Bob was kicked for: AFK for too long"), out::toString);
    }

    @Test
    void shiftClickOnBanListsTheNameAndTheKickCarriesTheAppealUrl() {
        // The configured appeal URL is expected in the kick text that a shift-click ban sends.
        start("ban-appeal-url: appeal.example.org\n");
        List<String> out = onBobsPage("click Alice 40 shift");
        assertTrue(mc.server.getBanList(BanList.Type.NAME).isBanned("Bob"), out::toString);
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Bob kicked]") && l.contains("Appeal at: appeal.example.org")), out::toString);
    }

    @Test
    void ipBanTemplateBansTheAddress() {
        start("");
        // The IP ban template puts Bob's address on the IP ban list and leaves the name list
        // without him.
        String ip = mc.server.getPlayerExact("Bob").getAddress().getAddress().getHostAddress();
        List<String> out = onBobsPage("click Alice 41 right", "wait 5", "click Alice 20");
        assertTrue(mc.server.getBanList(BanList.Type.IP).isBanned(ip), out::toString);
        assertFalse(mc.server.getBanList(BanList.Type.NAME).isBanned("Bob"));
    }

    @Test
    void typedMuteLastsThirtyMinutesShowsInHistoryAndPardonLiftsItAndTheFreeze() {
        start("");
        onBobsPage("click Alice 37", "Alice: rude", "wait 1");
        // Typed text ending in 30m is split into the reason "being rude" and a 30-minute duration,
        // shown as "30m 0s". The freeze is applied now so the later pardon can be seen lifting it
        // too.
        List<String> out = onBobsPage("click Alice 39", "Alice: being rude 30m", "wait 1", "Bob: hello", "Alice: /freeze Bob");
        assertTrue(out.containsAll(List.of("[Bob] Reason: being rude", "[Bob] Duration: 30m 0s", "[Bob] You are muted and cannot chat.")),
                out::toString);
        out = onBobsPage("click Alice 29", "wait 5");
        // History is expected to show the active mute in slot 10, ahead of the earlier warning in
        // slot 11.
        assertTrue(lore(10).contains("Active") && lore(11).contains("rude"), out::toString);
        out = onBobsPage("click Alice 42", "Bob: hello again");
        assertTrue(out.contains("[Alice] <Bob> hello again"), out::toString);
        // The authority_frozen metadata marks a frozen player, so its absence shows the pardon
        // also cleared the freeze.
        assertFalse(mc.server.getPlayerExact("Bob").hasMetadata("authority_frozen"));
    }

    @Test
    void warnTemplatePostsStaffPlayerAndReasonToTheWebhook() throws Exception {
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(4);
        // A local JDK HttpServer puts each posted body into the queue and answers 204 with no
        // body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        try {
            start("discord:\n  webhook-url: http://127.0.0.1:" + http.getAddress().getPort() + "/hook\n");
            warnSpamming();
            // poll waits up to 10 seconds for the post to arrive; null means none came, and the
            // assertion message then reads "null".
            String json = posts.poll(10, TimeUnit.SECONDS);
            assertTrue(json != null && json.contains("{\"name\":\"Staff\",\"value\":\"Alice\"") && json.contains("{\"name\":\"Player\",\"value\":\"Bob\"")
                    && json.contains("{\"name\":\"Reason\",\"value\":\"Spamming\""), String.valueOf(json));
        } finally {
            http.stop(0);
        }
    }
}
