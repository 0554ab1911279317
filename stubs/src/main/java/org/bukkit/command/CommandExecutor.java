// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
