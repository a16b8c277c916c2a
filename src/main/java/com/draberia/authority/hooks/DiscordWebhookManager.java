/*
 * Posts moderation actions to a Discord webhook as one embed each. The four public methods differ
 * only in title, embed colour and whether a duration field is added; send builds the JSON text by
 * hand with field and quote, then does the HTTP POST on an async scheduler task so the server
 * thread never waits on the network. Nothing is sent while discord.webhook-url is unset or empty.
 */
package com.draberia.authority.hooks;

import com.draberia.authority.DraberiaAuthority;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

public class DiscordWebhookManager {

    private final DraberiaAuthority plugin;

    public DiscordWebhookManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    public void sendWarnLog(String staff, String player, String reason) {
        send("Warning", 16776960, staff, player, reason, null);
    }

    public void sendKickLog(String staff, String player, String reason) {
        send("Kick", 16753920, staff, player, reason, null);
    }

    public void sendBanLog(String staff, String player, String reason, String duration) {
        send("Ban", 16711680, staff, player, reason, duration);
    }

    public void sendMuteLog(String staff, String player, String reason, String duration) {
        send("Mute", 8421504, staff, player, reason, duration);
    }

    private void send(String action, int color, String staff, String player, String reason, String duration) {
        // Read on every call, so a changed URL in the loaded config applies to the next log.
        String url = plugin.getConfig().getString("discord.webhook-url", "");
        if (url == null || url.isEmpty()) return;

        // Duration is left out when null, so warn and kick embeds carry three fields and ban and
        // mute four.
        String fields = field("Staff", staff) + "," + field("Player", player) + "," + field("Reason", reason)
                + (duration != null ? "," + field("Duration", duration) : "");
        String json = "{\"embeds\":[{\"title\":" + quote(action) + ",\"color\":" + color + ",\"fields\":[" + fields + "]}]}";

        // url and json are built on the calling thread and only sent here; failures are logged,
        // never passed back to the caller.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() >= 300) {
                    plugin.getLogger().warning("Discord webhook answered " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to send Discord webhook: " + e.getMessage());
            }
        });
    }

    private String field(String name, String value) {
        return "{\"name\":" + quote(name) + ",\"value\":" + quote(value) + ",\"inline\":true}";
    }

    private String quote(String text) {
        // Backslashes are doubled first so the escapes added for quotes and newlines are not
        // doubled again; a null value becomes the text null. E.g. say "hi" becomes "say \"hi\"".
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
