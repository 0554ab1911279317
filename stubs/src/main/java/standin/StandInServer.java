// Stand-in for a Minecraft server, written for this plug-in to run here; not a real server.
// It loads plug-ins as a server does and lets one player and the console use them, line by line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private final PrintStream out;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();
	private final StandInPlayer player;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};

	public StandInServer(PrintStream out, String playerName, Collection<String> permissions) {
		this.out = out;
		this.player = new StandInPlayer(this, playerName, new HashSet<String>(permissions));
		Bukkit.setServer(this);
	}

	/** Arguments: the player's name, then its permission nodes. Plug-ins are the jars in plugins/. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		if (args.length == 0) {
			out.println("usage: java -jar stubs.jar <player name> [permission node ...]");
			System.exit(2);
		}
		StandInServer server = new StandInServer(out, args[0], Arrays.asList(args).subList(1, args.length));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, StandInServer.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
		for (Plugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}

	/** Reads plugin.yml from the loader, creates the main class, registers its commands and enables it. */
	public void load(ClassLoader loader) throws Exception {
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File("plugins", (String) description.get("name")));
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		for (Object name : declared == null ? new ArrayList<Object>() : declared.keySet()) {
			// Only the command names are read from plugin.yml; Bukkit also applies the aliases,
			// usage and permission entries listed there.
			commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString(), plugin) {});
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** "/…" runs as the player, "click N" clicks slot N, "tab /…" completes, anything else runs as the console. */
	public void run(String line) {
		if (line.startsWith("/")) {
			dispatch(player, line.substring(1));
		} else if (line.startsWith("click ")) {
			player.click(Integer.parseInt(line.substring(6).trim()));
		} else if (line.startsWith("tab /")) {
			String[] words = line.substring(5).split(" ", -1);
			PluginCommand command = commands.get(words[0].toLowerCase());
			List<String> completions = command == null ? null
					: command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
			print(player.getName(), "tab: " + completions);
		} else if (!line.trim().isEmpty()) {
			dispatch(console, line.trim());
		}
	}

	boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	void callEvent(Object event) {
		// Handlers run in registration order, with no priorities and without skipping cancelled
		// events, unlike Bukkit; a throwing handler ends the dispatch here, while Bukkit logs the
		// error and continues.
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	void print(String who, String message) {
		for (String line : message.split("\n")) {
			out.println("[" + who + "] " + line);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned, and the parameter is not checked to be an event, while
		// Bukkit also registers annotated non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
			}
		}
	}

	public int broadcastMessage(String message) {
		console.sendMessage(message);
		player.sendMessage(message);
		return 1;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * The owner is ignored, unlike Bukkit, which keeps it as the inventory's holder.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, final String title) {
		final ItemStack[] items = new ItemStack[size];
		return new Inventory() {
			public int getSize() {
				return items.length;
			}

			public String getName() {
				return title;
			}

			public ItemStack getItem(int index) {
				return items[index];
			}

			public void setItem(int index, ItemStack item) {
				items[index] = item;
			}
		};
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
