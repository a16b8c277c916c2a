/*
 * Holds the chat moderation state: a global mute flag, a slow-mode window, spam detection, a
 * blocked-word filter and a capped in-memory log of messages. The expected flow is that callers
 * check canChat, isSpam and containsBlockedWord or filterMessage for an incoming message, then
 * call recordMessage, which stores the timestamp and lowercased history that the slow-mode and
 * repeat checks read next time. Blocked words come from the config key chat.blocked-words, and
 * reload turns each one into a lookalike-tolerant regex. Spam hits add up per player, and the
 * fifth one issues a five-minute mute through the punishment manager.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatManager {

    private final DraberiaAuthority plugin;
    /**
     * Exposed through isGlobalMuted; nothing in this class reads it, so blocking chat while it is
     * set is left to callers.
     */
    private boolean globalMute;
    /**
     * Zero or negative disables slow mode, because canChat and getRemainingSlowMode both return
     * early on values of 0 or below.
     */
    private int slowModeSeconds;
    /**
     * Epoch-millisecond time of each player's last recorded message, written only by recordMessage
     * and never pruned here.
     */
    private final Map<UUID, Long> lastMessage;
    /**
     * Spam hits per player; the entry is removed only when an auto-mute is actually issued.
     */
    private final Map<UUID, Integer> spamCounter;
    /**
     * Up to five lowercased messages per player, oldest first, compared by isSpam to find repeats.
     */
    private final Map<UUID, List<String>> recentMessages;
    /**
     * Replaced wholesale by reload with the list read from config.
     */
    private List<String> blockedWords;
    /**
     * One compiled case-insensitive regex per blocked word, rebuilt on each reload.
     */
    private List<Pattern> blockedPatterns;
    private boolean filterEnabled;
    private final List<ChatLog> chatLogs;
    /**
     * Cap on chatLogs; once it is exceeded the oldest entries are dropped first.
     */
    private static final int MAX_LOGS = 500;

    public ChatManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.globalMute = false;
        this.slowModeSeconds = 0;
        this.lastMessage = new HashMap<>();
        this.spamCounter = new HashMap<>();
        this.recentMessages = new HashMap<>();
        this.chatLogs = new ArrayList<>();
        this.blockedWords = new ArrayList<>();
        this.blockedPatterns = new ArrayList<>();
        // Called last so that blockedPatterns already exists when reload clears it.
        reload();
    }

    public void reload() {
        this.blockedWords = plugin.getConfig().getStringList("chat.blocked-words");
        this.filterEnabled = plugin.getConfig().getBoolean("chat.filter-enabled", true);
        // Cleared first so that patterns for words since removed from config do not linger.
        blockedPatterns.clear();
        for (String word : blockedWords) {
            try {
                // Lowercase vowels and s become character classes of lookalikes, so "bad" becomes
                // "b[a4@]d" and also matches "b4d". The order is harmless because none of the
                // inserted classes contains a later target letter. Other regex characters in the
                // word are not escaped, and uppercase letters in the word are not expanded.
                String pattern = word.replace("a", "[a4@]")
                        .replace("e", "[e3]")
                        .replace("i", "[i1!]")
                        .replace("o", "[o0]")
                        .replace("s", "[s5$]");
                blockedPatterns.add(Pattern.compile("(?i)" + pattern));
            } catch (Exception e) {
                plugin.getLogger().warning("Invalid filter pattern: " + word);
            }
        }
    }

    public boolean toggleGlobalMute() {
        globalMute = !globalMute;
        return globalMute;
    }

    public boolean isGlobalMuted() {
        return globalMute;
    }

    public void setGlobalMute(boolean muted) {
        this.globalMute = muted;
    }

    public void setSlowMode(int seconds) {
        this.slowModeSeconds = seconds;
    }

    public int getSlowModeSeconds() {
        return slowModeSeconds;
    }

    public boolean isSlowModeEnabled() {
        return slowModeSeconds > 0;
    }

    /**
     * Allows the message when slow mode is off, when the player has the bypass permission or has
     * no recorded message, and otherwise when the full window has passed. Example: with a 3 s
     * window and the last message 2500 ms ago, 2500 < 3000, so it returns false.
     */
    public boolean canChat(Player player) {
        if (slowModeSeconds <= 0) return true;
        if (player.hasPermission("authority.chat.bypass")) return true;
        
        UUID uuid = player.getUniqueId();
        if (!lastMessage.containsKey(uuid)) return true;
        
        long lastTime = lastMessage.get(uuid);
        long elapsed = System.currentTimeMillis() - lastTime;
        
        // The 1000L literal makes the multiplication long, so large second counts do not overflow
        // int.
        return elapsed >= slowModeSeconds * 1000L;
    }

    /**
     * Unlike canChat, this ignores the bypass permission and reports the time from the stored
     * timestamp alone.
     */
    public int getRemainingSlowMode(Player player) {
        if (slowModeSeconds <= 0) return 0;
        
        UUID uuid = player.getUniqueId();
        if (!lastMessage.containsKey(uuid)) return 0;
        
        long lastTime = lastMessage.get(uuid);
        long elapsed = System.currentTimeMillis() - lastTime;
        long remaining = (slowModeSeconds * 1000L) - elapsed;
        
        // Rounds up to whole seconds: 2001 ms left gives (2001+999)/1000 = 3, and 1 ms gives 1.
        return remaining > 0 ? (int)((remaining + 999) / 1000) : 0;
    }

    public void recordMessage(Player player, String message) {
        UUID uuid = player.getUniqueId();
        lastMessage.put(uuid, System.currentTimeMillis());
        
        List<String> recent = recentMessages.computeIfAbsent(uuid, k -> new ArrayList<>());
        // Stored lowercased so that the repeat check in isSpam ignores case.
        recent.add(message.toLowerCase());
        // Keeps the history at five: the sixth add drops the oldest entry.
        if (recent.size() > 5) {
            recent.remove(0);
        }
        
        addChatLog(player.getName(), message);
    }

    /**
     * Checks the message before recordMessage adds it, so repeats counts earlier copies only. Two
     * or more matching copies among the last five count as spam. Checks run as repeat, character
     * run, then caps, and at most one of them counts per call.
     */
    public boolean isSpam(Player player, String message) {
        if (player.hasPermission("authority.chat.bypass")) return false;
        
        UUID uuid = player.getUniqueId();
        List<String> recent = recentMessages.get(uuid);
        
        // A player with no history gets a temporary empty list, which is not stored in the map.
        if (recent == null) recent = new ArrayList<>();
        
        String lowerMessage = message.toLowerCase();
        
        int repeats = 0;
        for (String msg : recent) {
            if (msg.equals(lowerMessage)) {
                repeats++;
            }
        }
        
        if (repeats >= 2) {
            incrementSpamCounter(uuid);
            return true;
        }
        
        if (hasCharacterSpam(message)) {
            incrementSpamCounter(uuid);
            return true;
        }
        
        if (hasCapsSpam(message)) {
            incrementSpamCounter(uuid);
            return true;
        }
        
        return false;
    }

    /**
     * True when any character appears four times in a row. Example: "heyyyy" reaches count 4 on
     * its fourth y. Messages shorter than five characters are never flagged.
     */
    private boolean hasCharacterSpam(String message) {
        if (message.length() < 5) return false;
        char last = 0;
        int count = 0;
        for (char c : message.toCharArray()) {
            if (c == last) {
                count++;
                if (count >= 4) return true;
            } else {
                count = 1;
                last = c;
            }
        }
        return false;
    }

    /**
     * Needs at least 8 characters and 5 letters, and then more than 70% of the letters must be
     * uppercase. Example: "HELLO THERe" has 9 of 10 letters uppercase, 0.9 > 0.7, so it is
     * flagged; "HELLO there" at 0.5 is not.
     */
    private boolean hasCapsSpam(String message) {
        if (message.length() < 8) return false;
        int upper = 0;
        int letters = 0;
        for (char c : message.toCharArray()) {
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isUpperCase(c)) upper++;
            }
        }
        if (letters < 5) return false;
        return (double) upper / letters > 0.7;
    }

    /**
     * Counts do not decay over time, so five hits spread over any period trigger the mute.
     */
    private void incrementSpamCounter(UUID uuid) {
        int count = spamCounter.getOrDefault(uuid, 0) + 1;
        spamCounter.put(uuid, count);
        
        if (count >= 5) {
            Player player = Bukkit.getPlayer(uuid);
            // If the player is offline, the counter stays at five or more and the next hit while
            // online mutes at once.
            if (player != null) {
                // 5 * 60 * 1000 = 300000 ms, so the mute lasts five minutes and is issued by the
                // console sender.
                plugin.getPunishmentManager().mute(player, 
                    Bukkit.getConsoleSender(),
                    5 * 60 * 1000L, "Auto-mute: Spam");
                player.sendMessage(colorize("&cYou have been auto-muted for spamming!"));
                spamCounter.remove(uuid);
            }
        }
    }

    /**
     * Runs a plain case-insensitive substring test first, so a word also matches inside longer
     * words, and then runs the lookalike patterns against the original message.
     */
    public boolean containsBlockedWord(String message) {
        if (!filterEnabled) return false;
        
        String lowerMessage = message.toLowerCase();
        
        for (String word : blockedWords) {
            if (lowerMessage.contains(word.toLowerCase())) {
                return true;
            }
        }
        
        for (Pattern pattern : blockedPatterns) {
            if (pattern.matcher(message).find()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Masks only literal occurrences of each word, ignoring case, with as many asterisks as the
     * word has characters: with "bad" blocked, "Bad day" becomes "*** day". Lookalike spellings
     * that containsBlockedWord catches through patterns are left unmasked.
     */
    public String filterMessage(String message) {
        if (!filterEnabled) return message;
        
        String filtered = message;
        for (String word : blockedWords) {
            String replacement = "*".repeat(word.length());
            // Pattern.quote makes the word match literally, so regex characters in it have no
            // special meaning here.
            filtered = filtered.replaceAll("(?i)" + Pattern.quote(word), replacement);
        }
        return filtered;
    }

    /**
     * Duplicates are not checked, so adding a word twice stores it twice in config. The final
     * reload re-reads the list from config and replaces the in-memory add.
     */
    public void addBlockedWord(String word) {
        blockedWords.add(word.toLowerCase());
        List<String> current = plugin.getConfig().getStringList("chat.blocked-words");
        current.add(word.toLowerCase());
        plugin.getConfig().set("chat.blocked-words", current);
        plugin.saveConfig();
        reload();
    }

    /**
     * List.remove(Object) drops only the first matching entry, both here and in the config list.
     */
    public void removeBlockedWord(String word) {
        blockedWords.remove(word.toLowerCase());
        List<String> current = plugin.getConfig().getStringList("chat.blocked-words");
        current.remove(word.toLowerCase());
        plugin.getConfig().set("chat.blocked-words", current);
        plugin.saveConfig();
        reload();
    }

    public List<String> getBlockedWords() {
        return new ArrayList<>(blockedWords);
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Persisted immediately, so a later reload reads back the same value.
     */
    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
        plugin.getConfig().set("chat.filter-enabled", enabled);
        plugin.saveConfig();
    }

    /**
     * Pushes 100 blank lines to each online player without the bypass permission; chatLogs is not
     * touched.
     */
    public void clearChat() {
        String emptyLines = "\n".repeat(100);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.hasPermission("authority.clearchat.bypass")) {
                player.sendMessage(emptyLines);
            }
        }
    }

    /**
     * Translates & colour codes once and sends the result to online players only, not to the
     * console.
     */
    public void broadcast(String message) {
        String formatted = colorize(message);
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(formatted);
        }
    }

    private void addChatLog(String player, String message) {
        chatLogs.add(new ChatLog(player, message, System.currentTimeMillis()));
        while (chatLogs.size() > MAX_LOGS) {
            chatLogs.remove(0);
        }
    }

    public List<ChatLog> getChatLogs() {
        return new ArrayList<>(chatLogs);
    }

    /**
     * Matches names ignoring case, using the name as it was when each message was recorded.
     */
    public List<ChatLog> getChatLogs(String playerName) {
        List<ChatLog> playerLogs = new ArrayList<>();
        for (ChatLog log : chatLogs) {
            if (log.getPlayer().equalsIgnoreCase(playerName)) {
                playerLogs.add(log);
            }
        }
        return playerLogs;
    }

    /**
     * A count larger than the log returns everything: with 500 logs and a count of 20, start is
     * 480. The sublist is copied so that later trims do not affect the caller.
     */
    public List<ChatLog> getRecentLogs(int count) {
        int start = Math.max(0, chatLogs.size() - count);
        return new ArrayList<>(chatLogs.subList(start, chatLogs.size()));
    }

    public void clearChatLogs() {
        chatLogs.clear();
    }

    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Immutable record of a sender name, message text and epoch-millisecond time.
     */
    public static class ChatLog {
        private final String player;
        private final String message;
        private final long timestamp;

        public ChatLog(String player, String message, long timestamp) {
            this.player = player;
            this.message = message;
            this.timestamp = timestamp;
        }

        public String getPlayer() { return player; }
        public String getMessage() { return message; }
        public long getTimestamp() { return timestamp; }
        /**
         * Formats only the time of day on a 24-hour clock in the JVM's default time zone, with a
         * new formatter for each call.
         */
        public String getFormattedTime() {
            return new SimpleDateFormat("HH:mm:ss").format(new Date(timestamp));
        }
    }
}
