/*
 * Manages player reports stored in reports.yml and keyed by an integer id. loadReports reads each
 * entry into a Report and moves nextReportId past the highest id seen. saveReports clears the
 * reports section and rewrites every report from the map, so after each change the file matches
 * memory. createReport takes the next id, stores and saves the report, then messages online
 * players holding authority.reports. Queries build new lists from the map; resolve and reject
 * change the stored Report in place and save.
 */
package com.draberia.authority.managers;

import com.draberia.authority.DraberiaAuthority;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ReportManager {
    
    private final DraberiaAuthority plugin;
    private final File reportsFile;
    private FileConfiguration reportsConfig;
    /**
     * Keyed by each report's own id.
     */
    private final Map<Integer, Report> reports;
    /**
     * Starts at 1, and loading raises it to one past the largest id; ids 1, 4 and 7 give 8.
     * Deleted ids are not reused within a session, but after a reload the id of a deleted top
     * report becomes the next id again.
     */
    private int nextReportId;
    
    public ReportManager(DraberiaAuthority plugin) {
        this.plugin = plugin;
        this.reportsFile = new File(plugin.getDataFolder(), "reports.yml");
        this.reports = new HashMap<>();
        this.nextReportId = 1;
        loadReports();
    }
    
    // Load reports from file
    public void loadReports() {
        if (!reportsFile.exists()) {
            try {
                // Creates an empty file so loadConfiguration reads an empty config. A failure is
                // only logged.
                reportsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create reports.yml");
            }
        }
        
        reportsConfig = YamlConfiguration.loadConfiguration(reportsFile);
        // Cleared first so that reports removed from the file do not linger in memory after a
        // reload.
        reports.clear();
        
        if (reportsConfig.contains("reports")) {
            for (String key : reportsConfig.getConfigurationSection("reports").getKeys(false)) {
                // Keys must be integers and the reporter and reported values must be UUID strings;
                // a missing or malformed value throws and stops the load. A missing status
                // defaults to OPEN, while an unknown status name makes valueOf throw. Handler and
                // notes may be null.
                int id = Integer.parseInt(key);
                String path = "reports." + key + ".";
                
                Report report = new Report(
                    id,
                    UUID.fromString(reportsConfig.getString(path + "reporter")),
                    reportsConfig.getString(path + "reporter-name"),
                    UUID.fromString(reportsConfig.getString(path + "reported")),
                    reportsConfig.getString(path + "reported-name"),
                    reportsConfig.getString(path + "reason"),
                    reportsConfig.getLong(path + "timestamp"),
                    ReportStatus.valueOf(reportsConfig.getString(path + "status", "OPEN")),
                    reportsConfig.getString(path + "handler"),
                    reportsConfig.getString(path + "notes")
                );
                
                reports.put(id, report);
                
                if (id >= nextReportId) {
                    nextReportId = id + 1;
                }
            }
        }
        
        plugin.getLogger().info("Loaded " + reports.size() + " reports");
    }
    
    // Save reports to file
    public void saveReports() {
        // Clearing the whole section first ensures that deleted reports also disappear from the
        // file.
        reportsConfig.set("reports", null);
        
        for (Report report : reports.values()) {
            String path = "reports." + report.getId() + ".";
            reportsConfig.set(path + "reporter", report.getReporter().toString());
            reportsConfig.set(path + "reporter-name", report.getReporterName());
            reportsConfig.set(path + "reported", report.getReported().toString());
            reportsConfig.set(path + "reported-name", report.getReportedName());
            reportsConfig.set(path + "reason", report.getReason());
            reportsConfig.set(path + "timestamp", report.getTimestamp());
            reportsConfig.set(path + "status", report.getStatus().name());
            // A null handler or notes value removes the key, and it loads back as null.
            reportsConfig.set(path + "handler", report.getHandler());
            reportsConfig.set(path + "notes", report.getNotes());
        }
        
        try {
            reportsConfig.save(reportsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save reports.yml");
        }
    }
    
    // Create a new report - accepts Player for online players
    public Report createReport(Player reporter, Player reported, String reason) {
        // Delegates to the UUID overload using the online player's id and current name.
        return createReport(reporter, reported.getUniqueId(), reported.getName(), reason);
    }

    // Create a new report - accepts UUID and name for offline players
    public Report createReport(Player reporter, UUID reportedUUID, String reportedName, String reason) {
        // Post-increment: this report gets the current counter value and the counter moves on to
        // the next one.
        Report report = new Report(
            nextReportId++,
            reporter.getUniqueId(),
            reporter.getName(),
            reportedUUID,
            reportedName,
            reason,
            System.currentTimeMillis(),
            ReportStatus.OPEN,
            null,
            null
        );

        reports.put(report.getId(), report);
        // The report is persisted before staff are notified.
        saveReports();

        notifyStaff(report);

        return report;
    }
    
    // Notify online staff about new report
    private void notifyStaff(Report report) {
        // Each message line is built once and then sent to every qualifying online player.
        String separator = colorize("&8&m━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        String title = colorize("&c&l⚠ NEW REPORT &7#" + report.getId());
        String reporterLine = colorize("&7Reporter: &f" + report.getReporterName());
        String reportedLine = colorize("&7Reported: &c" + report.getReportedName());
        String reasonLine = colorize("&7Reason: &e" + report.getReason());
        String hint = colorize("&7Use &f/reports &7to manage reports");
        
        for (Player staff : Bukkit.getOnlinePlayers()) {
            if (staff.hasPermission("authority.reports")) {
                staff.sendMessage(separator);
                staff.sendMessage(title);
                staff.sendMessage(reporterLine);
                staff.sendMessage(reportedLine);
                staff.sendMessage(reasonLine);
                staff.sendMessage(hint);
                staff.sendMessage(separator);
            }
        }
    }
    
    // Get report by ID
    public Report getReport(int id) {
        // Returns null for an unknown id.
        return reports.get(id);
    }
    
    // Get all reports
    public List<Report> getAllReports() {
        // Returns a new list in unspecified map order; the Report objects in it are the shared,
        // mutable stored ones.
        return new ArrayList<>(reports.values());
    }
    
    // Get open reports
    public List<Report> getOpenReports() {
        List<Report> open = new ArrayList<>();
        for (Report report : reports.values()) {
            if (report.getStatus() == ReportStatus.OPEN) {
                open.add(report);
            }
        }
        // Sorted newest first by creation time.
        open.sort((r1, r2) -> Long.compare(r2.getTimestamp(), r1.getTimestamp()));
        return open;
    }
    
    // Get reports against a player
    public List<Report> getReportsAgainst(UUID player) {
        List<Report> playerReports = new ArrayList<>();
        for (Report report : reports.values()) {
            if (report.getReported().equals(player)) {
                playerReports.add(report);
            }
        }
        // Newest first, covering reports of every status.
        playerReports.sort((r1, r2) -> Long.compare(r2.getTimestamp(), r1.getTimestamp()));
        return playerReports;
    }
    
    // Resolve a report
    public void resolveReport(int id, String handler, String notes) {
        Report report = reports.get(id);
        // An unknown id is ignored and nothing is saved.
        if (report != null) {
            report.setStatus(ReportStatus.RESOLVED);
            report.setHandler(handler);
            report.setNotes(notes);
            saveReports();
        }
    }
    
    // Reject a report
    public void rejectReport(int id, String handler, String notes) {
        Report report = reports.get(id);
        if (report != null) {
            report.setStatus(ReportStatus.REJECTED);
            report.setHandler(handler);
            report.setNotes(notes);
            saveReports();
        }
    }
    
    // Delete a report
    public void deleteReport(int id) {
        // Saves even when the id was not present.
        reports.remove(id);
        saveReports();
    }
    
    // Get report count
    public int getReportCount(ReportStatus status) {
        int count = 0;
        for (Report report : reports.values()) {
            if (report.getStatus() == status) {
                count++;
            }
        }
        return count;
    }
    
    // Colorize helper
    private String colorize(String text) {
        // Translates '&' codes into Minecraft section-sign colour codes.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
    
    // Report status enum
    public enum ReportStatus {
        OPEN("&eOpen", "&6"),
        RESOLVED("&aResolved", "&a"),
        REJECTED("&cRejected", "&c");
        
        private final String display;
        private final String color;
        
        ReportStatus(String display, String color) {
            this.display = display;
            this.color = color;
        }
        
        public String getDisplay() { return display; }
        public String getColor() { return color; }
    }
    
    // Report data class
    public static class Report {
        private final int id;
        private final UUID reporter;
        private final String reporterName;
        private final UUID reported;
        private final String reportedName;
        private final String reason;
        private final long timestamp;
        private ReportStatus status;
        private String handler;
        private String notes;
        
        public Report(int id, UUID reporter, String reporterName, UUID reported, 
                     String reportedName, String reason, long timestamp, 
                     ReportStatus status, String handler, String notes) {
            this.id = id;
            this.reporter = reporter;
            this.reporterName = reporterName;
            this.reported = reported;
            this.reportedName = reportedName;
            this.reason = reason;
            this.timestamp = timestamp;
            this.status = status;
            this.handler = handler;
            this.notes = notes;
        }
        
        public int getId() { return id; }
        public UUID getReporter() { return reporter; }
        public String getReporterName() { return reporterName; }
        public UUID getReported() { return reported; }
        public String getReportedName() { return reportedName; }
        public String getReason() { return reason; }
        public long getTimestamp() { return timestamp; }
        public ReportStatus getStatus() { return status; }
        public String getHandler() { return handler; }
        public String getNotes() { return notes; }
        
        public void setStatus(ReportStatus status) { this.status = status; }
        public void setHandler(String handler) { this.handler = handler; }
        public void setNotes(String notes) { this.notes = notes; }
        
        /**
         * Uses day/month/year order and the JVM default time zone.
         */
        public String getFormattedTime() {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(timestamp));
        }
    }
}
