// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private CommandExecutor executor;
	private TabCompleter completer;

	protected PluginCommand(String name, Plugin owner) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	@Override
	public boolean execute(CommandSender sender, String commandLabel, String[] args) {
		// Unlike Bukkit, this stub checks no permission and sends no usage message when onCommand
		// returns false.
		return executor != null && executor.onCommand(sender, this, commandLabel, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
	}
}
