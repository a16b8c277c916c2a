/*
 * Wraps the Vault economy service: the constructor looks it up once and stores it, and the other
 * methods pass straight through to it.
 */
package com.draberia.authority.hooks;

import com.draberia.authority.DraberiaAuthority;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyHook {

    private Economy economy;

    public EconomyHook(DraberiaAuthority plugin) {
        // With Vault absent, or present with no registered Economy provider, economy stays null
        // and isEnabled is false; only the first case logs a warning.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            plugin.getLogger().warning("Vault not found! Economy features will be disabled.");
            return;
        }
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (provider != null) {
            economy = provider.getProvider();
            plugin.getLogger().info("Hooked into Vault economy: " + economy.getName());
        }
    }

    public boolean isEnabled() {
        return economy != null;
    }

    /**
     * Callers must check isEnabled first; with no economy these calls throw NullPointerException.
     */
    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }

    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }

    public String format(double amount) {
        return economy.format(amount);
    }
}
