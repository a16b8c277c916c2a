// Issue 4: /authority, /staff, /report and /reports as players and the console type them.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test starts a fresh server with op Alice and plain Bob, then types commands either as a
 * player ("Name: /cmd") or from the console (a bare "/cmd") and compares the printed lines. Report
 * numbers count up from 1 within one server. Filed reports are read back from
 * plugins/DraberiaAuthority/reports.yml.
 */
class CommandsTest extends StandInTest {
    @BeforeEach
    void begin() {
        mc = new StandIn(dir).start();
        mc.run("join Alice op", "join Bob");
    }

    @Test
    void adminPanelOpensOnlyWithPermissionAndOnlyForPlayers() {
        assertTrue(mc.run("Alice: /authority").contains("[Alice opens \"✦ ADMIN PANEL ✦\"]"));
        // Comparing against a one-element list proves Bob gets only the denial and that no screen
        // opens for him.
        assertEquals(List.of("[Bob] You do not have permission to use this command."), mc.run("Bob: /authority"));
        assertEquals(List.of("[console] Only players can open the admin panel."), mc.run("/authority"));
    }

    @Test
    void staffPanelOpensWithStaffPermission() {
        List<String> out = mc.run("perm Bob authority.staff", "Bob: /staff");
        assertTrue(out.contains("[Bob opens \"✦ STAFF PANEL ✦\"]"), out::toString);
    }

    @Test
    void reportAgainstOnlineAndOfflinePlayersTellsReporterAndStaff() throws Exception {
        List<String> out = mc.run("Bob: /report alice griefing my house");
        assertTrue(out.contains("[Alice] ⚠ NEW REPORT #1") && out.contains("[Alice] Reason: griefing my house"), out::toString);
        assertTrue(out.contains("[Bob] Report #1 filed against Alice. Thank you!"), out::toString);
        // Zed never joined, so this report is against an offline name. The file keeps
        // reported-name for Zed, while the report on Alice holds her UUID.
        assertTrue(mc.run("Bob: /report Zed hacking").contains("[Bob] Report #2 filed against Zed. Thank you!"));
        String reports = Files.readString(dir.resolve("plugins/DraberiaAuthority/reports.yml"));
        assertTrue(reports.contains("reported: " + mc.server.getPlayerExact("Alice").getUniqueId()), reports);
        assertTrue(reports.contains("reported-name: Zed"), reports);
    }

    @Test
    void reportWithoutReasonShowsUsageAndFilesNothing() {
        assertEquals(List.of("[Bob] /report <player> <reason>"), mc.run("Bob: /report Alice"));
        // "show Alice" prints the open screen's items. No "Report #" item there means the usage
        // reply filed nothing.
        assertFalse(mc.run("Alice: /reports", "show Alice").stream().anyMatch(l -> l.contains("Report #")));
    }

    @Test
    void reportsScreenListsTheOpenReport() {
        List<String> out = mc.run("Bob: /report Alice griefing", "Alice: /reports", "show Alice");
        // The first report is expected in slot 10 of the reports screen as a single book.
        assertTrue(out.contains("[Alice opens \"✦ REPORTS ✦\"]") && out.contains("screen[10]: BOOK x1 \"Report #1\""), out::toString);
    }
}
