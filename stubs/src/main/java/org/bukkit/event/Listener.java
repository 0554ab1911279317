// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.event;

public interface Listener {
}
