// Economy through Vault: the money selector on a player's page, and the page's Economy without Vault.
package com.draberia.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Both tests walk Alice from the admin panel to Bob's page and click Economy. One test reads Bob's
 * balance from the server's economy after each selector click. The other starts without Vault and
 * expects a refusal message.
 */
class EconomyTest extends StandInTest {
    // Alice (op) opens Bob's page and clicks Economy.
    private List<String> economyOfBob(StandIn server) {
        mc = server.start();
        return mc.run("join Alice op", "join Bob", "Alice: /authority", "click Alice 20", "wait 5", "click Alice 11", "wait 5", "click Alice 23");
    }

    private double bobsBalance() {
        return mc.server.getEconomy().getBalance(mc.server.getPlayerExact("Bob"));
    }

    @Test
    void moneySelectorAddsRemovesSetsAndResets() {
        List<String> out = economyOfBob(new StandIn(dir));
        // Starting from zero, slot 21 brings Bob to 1000. Slot 40 then switches to taking money
        // off, so slot 20 leaves 500. Slot 30 lands on 10000, and slot 33 resets to 0.
        out.addAll(mc.run("wait 5", "click Alice 21"));
        assertEquals(1000, bobsBalance(), out::toString);
        mc.run("wait 5", "click Alice 40", "wait 5", "click Alice 20");
        assertEquals(500, bobsBalance());
        mc.run("wait 5", "click Alice 30");
        assertEquals(10000, bobsBalance());
        mc.run("wait 5", "click Alice 33");
        assertEquals(0, bobsBalance());
    }

    @Test
    void withoutVaultThePageSaysEconomyIsNotAvailable() {
        List<String> out = economyOfBob(new StandIn(dir).withoutVault());
        assertTrue(out.contains("[Alice] Vault economy not available!"), out::toString);
    }
}
