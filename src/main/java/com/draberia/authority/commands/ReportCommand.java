/*
 * Files a report with /report <player> <reason...>: the first argument picks the reported player,
 * the rest becomes the reason, ReportManager creates the report, and the reporter is told its id
 * and the reported name.
 */
package com.draberia.authority.commands;

import com.draberia.authority.DraberiaAuthority;
import com.draberia.authority.managers.ReportManager;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor {

    private final DraberiaAuthority plugin;

    public ReportCommand(DraberiaAuthority plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().colorize("&cOnly players can file reports."));
            return true;
        }
        // Needs the name plus at least one reason word; fewer arguments return false so Bukkit
        // shows the usage.
        if (args.length < 2) return false;

        Player reporter = (Player) sender;
        // Joins every argument after the name with spaces, e.g. [Steve, x, ray] gives "x ray".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        Player online = Bukkit.getPlayer(args[0]);
        ReportManager.Report report;
        if (online != null) {
            report = plugin.getReportManager().createReport(reporter, online, reason);
        } else {
            // getOfflinePlayer never returns null, so a report is filed even for a name that never
            // joined; the name is passed on as typed.
            OfflinePlayer offline = Bukkit.getOfflinePlayer(args[0]);
            report = plugin.getReportManager().createReport(reporter, offline.getUniqueId(), args[0], reason);
        }
        reporter.sendMessage(plugin.getLanguageManager().colorize("&aReport &e#" + report.getId() + " &afiled against &e" + report.getReportedName() + "&a. Thank you!"));
        return true;
    }
}
