// Base of the tests: a stand-in server in a temporary folder, closed after each test.
package com.draberia.authority;

import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

abstract class StandInTest {
    // Opens Bob's page on Alice's screen: admin panel, Player Management, Bob's head.
    static final String[] BOB_PAGE = {"Alice: /authority", "click Alice 20", "wait 5", "click Alice 11", "wait 5"};
    @TempDir
    Path dir;
    StandIn mc;

    @AfterEach
    void stop() {
        // mc stays null when a test fails before start() returns, so close is skipped.
        if (mc != null) {
            mc.close();
        }
    }
}
