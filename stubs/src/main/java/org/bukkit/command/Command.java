// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.command;

public abstract class Command {
	/** The name is the one the server registered the command under; nothing here reads it back. */
	protected Command(String name) {
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
