// Stand-in for Bukkit's org.bukkit.configuration.InvalidConfigurationException, thrown by FileConfiguration.load.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
