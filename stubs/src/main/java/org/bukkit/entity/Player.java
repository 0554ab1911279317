// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.entity;

public interface Player extends HumanEntity {
	boolean performCommand(String command);
}
