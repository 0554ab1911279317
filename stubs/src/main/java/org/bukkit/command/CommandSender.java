// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);
}
