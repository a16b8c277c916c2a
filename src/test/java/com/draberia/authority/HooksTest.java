// PlaceholderAPI's %r1musauthority_...% placeholders and the update notice on join.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

/**
 * The "papi" line prints a player's expanded placeholder text, which is how PlaceholderAPI answers
 * are read. The update check is driven by a local JDK HttpServer on a free port that serves the
 * latest version string. A latch confirms the plugin asked before anyone joins, and output is
 * compared on either side of the 40-tick delay after join.
 */
class HooksTest extends StandInTest {
    @Test
    void placeholdersAnswerForThePlayer() {
        mc = new StandIn(dir).start();
        // Before the placeholders are read, Bob is hurt 3 (20 down to 17.0) and given one typed
        // warning through his page. Creative mode and a 250 deposit are then set directly on the
        // server objects.
        mc.run("join Alice op", "join Bob", "hurt Bob 3", "Alice: /authority", "click Alice 20", "wait 5", "click Alice 11", "wait 5",
                "click Alice 37", "Alice: griefing", "wait 1");
        mc.server.getPlayerExact("Bob").setGameMode(GameMode.CREATIVE);
        mc.server.getEconomy().depositPlayer(mc.server.getPlayerExact("Bob"), 250);
        List<String> out = mc.run("papi Bob %r1musauthority_gamemode% %r1musauthority_health% %r1musauthority_balance% %r1musauthority_warnings%");
        // The balance is expected with a dollar sign and two decimals, and the warning count is
        // expected to be 1.
        assertEquals(List.of("papi: creative 17.0 $250.00 1"), out);
    }

    // The notice to a player with r1musauthority.admin.notify 40 ticks after joining, from a served latest version.
    private List<String> joinWithLatest(String version) throws Exception {
        CountDownLatch served = new CountDownLatch(1);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/version", exchange -> {
            byte[] body = version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.countDown();
        });
        http.start();
        try {
            // Each version gets its own subfolder, so the second server starts from fresh plugin
            // files rather than the first run's.
            mc = new StandIn(dir.resolve(version)).file("config.yml", "update-checker:\n  version-url: http://127.0.0.1:"
                    + http.getAddress().getPort() + "/version\n  resource-url: https://example.org/authority\n").start();
            assertTrue(served.await(10, TimeUnit.SECONDS), "the update check never asked");
            // After wait 39 no notice may have appeared yet. The final wait 2 passes the 40-tick
            // mark, and only that output is returned.
            mc.run("wait 2", "perm Alice r1musauthority.admin.notify", "join Alice", "join Bob", "wait 39");
            assertFalse(mc.output().stream().anyMatch(l -> l.contains("new version")), mc.output()::toString);
            return mc.run("wait 2");
        } finally {
            http.stop(0);
        }
    }

    @Test
    void updateNoticeTwoSecondsAfterJoinOnlyForANewerVersion() throws Exception {
        List<String> out = joinWithLatest("1.1.0");
        assertEquals(List.of("[Alice] [Authority] A new version of DraberiaAuthority is available!", "[Alice] [Authority] Current: 1.0.0 → Latest: 1.1.0",
                "[Alice] [Authority] Download: https://example.org/authority"), out);
        mc.close();
        // A served version equal to the running one gives no lines at all.
        assertEquals(List.of(), joinWithLatest("1.0.0"));
    }
}
