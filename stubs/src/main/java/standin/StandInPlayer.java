// Stand-in for a player on a Minecraft server, written for this plug-in to run here; not a real server.
package standin;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player with a name and the permission nodes it was given; it prints what it gets and sees. */
class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final Set<String> permissions;
	private InventoryView view;

	StandInPlayer(StandInServer server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {
		server.print(name, message);
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String node) {
		// Only nodes given exactly count, unlike Bukkit, where an unset node falls back to its
		// default, such as op status.
		return permissions.contains(node);
	}

	public boolean performCommand(String command) {
		return server.dispatch(this, command);
	}

	public InventoryView openInventory(final Inventory inventory) {
		server.print(name, "opens " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				server.print(name, "  " + slot + ": " + item.getType() + " " + item.getItemMeta().getDisplayName()
						+ " " + item.getItemMeta().getLore());
			}
		}
		view = new InventoryView() {
			public Inventory getTopInventory() {
				return inventory;
			}

			public HumanEntity getPlayer() {
				return StandInPlayer.this;
			}
		};
		return view;
	}

	public void closeInventory() {
		if (view != null) {
			view = null;
			server.print(name, "closes the inventory");
		}
	}

	/** Clicks a slot of the open inventory; unless a listener cancels the click, the item is taken out. */
	void click(int slot) {
		if (view == null) {
			server.print(name, "has no inventory open");
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(view, slot);
		server.callEvent(event);
		if (!event.isCancelled() && event.getCurrentItem() != null) {
			server.print(name, "takes " + event.getCurrentItem().getType() + " out of slot " + slot);
			event.getInventory().setItem(slot, null);
		}
	}
}
