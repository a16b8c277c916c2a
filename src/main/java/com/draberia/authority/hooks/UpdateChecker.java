/*
 * Fetches the latest version text from a configured URL once, on an async task started by the
 * constructor, and compares it with the plugin's own version on request.
 */
package com.draberia.authority.hooks;

import com.draberia.authority.DraberiaAuthority;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

public class UpdateChecker {

    private final DraberiaAuthority plugin;
    /**
     * volatile because the async task writes it while other threads read it; null until a fetch
     * succeeds.
     */
    private volatile String latestVersion;

    public UpdateChecker(DraberiaAuthority plugin) {
        this.plugin = plugin;
        check();
    }

    private void check() {
        String url = plugin.getConfig().getString("update-checker.version-url", "");
        if (!plugin.getConfig().getBoolean("update-checker.enabled", true) || url == null || url.isEmpty()) return;

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream in = new URL(url).openStream()) {
                // The whole response body, trimmed, is taken as the version, e.g. "2.1\n" gives
                // "2.1".
                latestVersion = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check for updates: " + e.getMessage());
            }
        });
    }

    public boolean isUpdateAvailable() {
        // Any difference counts, not only a higher version; false while the fetch is pending,
        // failed or disabled.
        return latestVersion != null && !latestVersion.isEmpty()
                && !latestVersion.equals(plugin.getDescription().getVersion());
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getResourceUrl() {
        return plugin.getConfig().getString("update-checker.resource-url", "");
    }
}
