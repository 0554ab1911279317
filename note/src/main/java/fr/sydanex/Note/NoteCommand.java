/*
 * Implements a per-player note store behind a Bukkit command: onCommand adds or clears notes,
 * reloads messages, or opens 54-slot chest menus listing notes, and InventoryClick reacts to
 * clicks in those menus. Notes live in plugins/Note/note.yml as a string list under the player's
 * name. Each handler rereads that file from disk, and the writing paths save it back, so no note
 * state is kept in memory. Message texts and two switches are static fields read from
 * plugins/Note/config.yml when the class loads and reassigned by the reload subcommand. Menus are
 * recognised only by their titles and book display names, so the strings built in onCommand must
 * match those rebuilt in InventoryClick.
 */
package fr.sydanex.Note;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Serves as command executor, tab completer and inventory listener; the three roles share only the
 * static fields below and the note file.
 */
public class NoteCommand implements CommandExecutor , Listener, TabCompleter {

	/**
	 * A relative path, so it is resolved against the process working directory.
	 */
	static File configFile = new File ("plugins/Note/config.yml");
	static FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
	/**
	 * Each message is read once when the class is first loaded, with '&' colour codes turned into
	 * section-sign codes; the reload branch of onCommand repeats these same assignments, so a new
	 * key must be added in both places.
	 */
	static String prefixName = ChatColor.translateAlternateColorCodes('&', config.getString("prefixName"));
	static String deleteMessage = ChatColor.translateAlternateColorCodes('&', config.getString("deleteNoteMessage"));
	static String addMessage = ChatColor.translateAlternateColorCodes('&', config.getString("addNoteMessage"));
	static String viewNote = ChatColor.translateAlternateColorCodes('&', config.getString("viewGUINote"));
	static String deleteName = ChatColor.translateAlternateColorCodes('&', config.getString("titleDeleteGUINote"));
	static String deleteLore = ChatColor.translateAlternateColorCodes('&', config.getString("subtitleDeleteGUINote"));
	static String deleteMenuName = ChatColor.translateAlternateColorCodes('&', config.getString("titleDeleteMenuGUINote"));
	static String deleteMenuLore = ChatColor.translateAlternateColorCodes('&', config.getString("subtitleDeleteMenuGUINote"));
	static String commandUnknow = ChatColor.translateAlternateColorCodes('&', config.getString("commandUnknownMessage"));
	static String commandView = ChatColor.translateAlternateColorCodes('&', config.getString("commandViewMessage"));
	static String commandClear = ChatColor.translateAlternateColorCodes('&', config.getString("commandClearMessage"));
	static String commandDelete = ChatColor.translateAlternateColorCodes('&', config.getString("commandDeleteMessage"));
	static String commandAdd = ChatColor.translateAlternateColorCodes('&', config.getString("commandAddMessage"));
	static String commandHelp = ChatColor.translateAlternateColorCodes('&', config.getString("commandHelpMessage"));
	static String delete = ChatColor.translateAlternateColorCodes('&', config.getString("delete"));
	static String noteDelete = ChatColor.translateAlternateColorCodes('&', config.getString("noteDeletedMessage"));
	static String deleteItem = ChatColor.translateAlternateColorCodes('&', config.getString("deleteLore"));
	static String permError = ChatColor.translateAlternateColorCodes('&', config.getString("permissionError"));
	/**
	 * When true, books carry a word-wrapped preview of the note in their lore; otherwise they
	 * carry only the fixed viewGUINote line.
	 */
	static Boolean viewNoteHover = config.getBoolean("viewNoteOnHover");
	/**
	 * When false, every check of the form (perCommandPerm && hasPermission) || !perCommandPerm
	 * passes for all players; when true, each subcommand needs its own noteplus node.
	 */
	static Boolean perCommandPerm = config.getBoolean("perCommandPermission");




	/**
	 * Dispatches on argument count first: zero arguments print help, one selects deleteall,
	 * reload, the delete menu or the view menu, and two or more only act for add or create. Always
	 * returns true, so Bukkit never prints the command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Reread on each call, so changes made by InventoryClick or by hand are seen without a
		// reload.
		File noteFile = new File ("plugins/Note/note.yml");
		FileConfiguration noteConfig = YamlConfiguration.loadConfiguration(noteFile);
		String text = "";
		if(sender instanceof Player) {
			Player player = (Player) sender;
			if(args.length > 0) {
				if(args.length > 1) {
					if(args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("add")) {
						if((perCommandPerm && player.hasPermission("noteplus.add")) || !(perCommandPerm)) {
							// Words are rejoined with a space after each, so '/note add buy milk'
							// stores 'buy milk ' with a trailing space, and duplicate checks and
							// previews see that exact string.
							for(int i = 1;i < args.length;i++) {
								text = text + args[i] + " ";
							}
							// An identical note already stored is skipped without any message,
							// though the file is still saved below.
							if(!(noteConfig.getStringList(player.getName() + "").contains(text))) {
								List<String> note = new ArrayList<String>();
								// Copies the stored list before appending; a missing key yields an
								// empty list, so a player's first note starts a new entry.
								for(String line : noteConfig.getStringList(player.getName() + "")) {
									note.add(line);
								}

								note.add(text);
								noteConfig.set(player.getName() + "", note);
								player.sendMessage("§8| §6" + prefixName + " §8| §a" + addMessage +" " + "§7§o" + text);	
							}
						}
						else {
							player.sendMessage("§8| §6" + prefixName + " §8| §c" + permError);	
						}
					}
				}
				else {
					if(args[0].equalsIgnoreCase("clearall") || args[0].equalsIgnoreCase("deleteall")) {
						if((perCommandPerm && player.hasPermission("noteplus.deleteall")) || !(perCommandPerm)) {
							player .sendMessage("§8| §6" + prefixName + " §8| §c" + deleteMessage);	
							// Setting the key to null removes the player's whole entry from the
							// YAML when it is saved below.
							noteConfig.set(player.getName() + "", null);
						}
						else {
							player.sendMessage("§8| §6" + prefixName + " §8| " + permError);	
						}
					}
					else if(args[0].equalsIgnoreCase("reload")) {
						// Reload needs this permission whatever perCommandPermission says.
						if(player.hasPermission("noteplus.reload")) {
							// Only config.yml is reread; note.yml needs no reload because every
							// handler reads it fresh.
							config = YamlConfiguration.loadConfiguration(configFile);
							prefixName = ChatColor.translateAlternateColorCodes('&', config.getString("prefixName"));
							deleteMessage = ChatColor.translateAlternateColorCodes('&', config.getString("deleteNoteMessage"));
							addMessage = ChatColor.translateAlternateColorCodes('&', config.getString("addNoteMessage"));
							viewNote = ChatColor.translateAlternateColorCodes('&', config.getString("viewGUINote"));
							deleteName = ChatColor.translateAlternateColorCodes('&', config.getString("titleDeleteGUINote"));
							deleteLore = ChatColor.translateAlternateColorCodes('&', config.getString("subtitleDeleteGUINote"));
							deleteMenuName = ChatColor.translateAlternateColorCodes('&', config.getString("titleDeleteMenuGUINote"));
							deleteMenuLore = ChatColor.translateAlternateColorCodes('&', config.getString("subtitleDeleteMenuGUINote"));
							commandUnknow = ChatColor.translateAlternateColorCodes('&', config.getString("commandUnknownMessage"));
							commandView = ChatColor.translateAlternateColorCodes('&', config.getString("commandViewMessage"));
							commandClear = ChatColor.translateAlternateColorCodes('&', config.getString("commandClearMessage"));
							commandDelete = ChatColor.translateAlternateColorCodes('&', config.getString("commandDeleteMessage"));
							commandAdd = ChatColor.translateAlternateColorCodes('&', config.getString("commandAddMessage"));
							commandHelp = ChatColor.translateAlternateColorCodes('&', config.getString("commandHelpMessage"));
							delete = ChatColor.translateAlternateColorCodes('&', config.getString("delete"));
							noteDelete = ChatColor.translateAlternateColorCodes('&', config.getString("noteDeletedMessage"));
							deleteItem = ChatColor.translateAlternateColorCodes('&', config.getString("deleteLore"));
							permError = ChatColor.translateAlternateColorCodes('&', config.getString("permissionError"));
							viewNoteHover = config.getBoolean("viewNoteOnHover");
							perCommandPerm= config.getBoolean("perCommandPermission");

							player.sendMessage("§8| §6" + prefixName + " §8| §cNotePlus by jdoe42" + "\n" +
                         					   "§8| §6" + prefixName + " §8| §cPlease review on Spigot" + "\n" +
                         					   "§8| §6" + prefixName + " §8| §chttps://noteplus.example/" + "\n" +
                         					   "§8| §6" + prefixName + " §8| §cReload complete");
						}
						else {
							player.sendMessage("§8| §6" + prefixName + " §8| §c" + permError);	
						}
					}
					else if(args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("delete")) {
						if((perCommandPerm && player.hasPermission("noteplus.delete")) || !(perCommandPerm)) {
							// InventoryClick recognises this menu by the prefix-and-delete part of
							// the title, so a reload that changes those texts leaves menus that
							// are already open unrecognised.
							Inventory deleteMenu = Bukkit.createInventory(null, 54, "§8" + prefixName + " > §c" + delete + " §e" + player.getName());

							// i is the note's position in the stored list and is written into the
							// book name; InventoryClick removes the note whose position matches
							// that name.
							Integer i = 0;
							for(String line : noteConfig.getStringList(player.getName() + "")) {
								ItemStack item = new ItemStack(Material.BOOK);
								ItemMeta meta = item.getItemMeta();
								meta.setDisplayName("§c§l> §c" + delete + " §e" + prefixName + " " + i);

								List<String> lore = new ArrayList<String>();
								if(viewNoteHover) {
									// Wrap the note preview into lore lines of a few words each
									String[] notePreview = line.split(" ");
									// Trace for 'a b c d e f g ': words a to e raise the count to
									// 5, then f flushes 'a b c d e ' and starts 'f ' with the
									// count at 0, so later lines hold six words.
									Integer lineWords = 0;
									String textPrev = "";
									for(String word : notePreview) {
										if(lineWords == 5) {
											lore.add("§7" + textPrev);
											lineWords = 0;
											textPrev = word + " ";
										}
										else {
											textPrev = textPrev + word + " ";
											lineWords++;
										}
									}
									// Flushes the last partial line; a note of one word gives a
									// single preview line.
									lore.add("§7" + textPrev);
									lore.add("§7");
									lore.add("§6§l> §7" + deleteItem);
								}
								else {
									lore.add("§7" + viewNote);
								}
								meta.setLore(lore);
								item.setItemMeta(meta);

								// Notes go into slots 0 upward, past slot 49, which is reserved for
								// the barrier set below. Only the first 53 notes fit.
								if(i < 53) {
									deleteMenu.setItem(i < 49 ? i : i + 1, item);
								}
								i++;
							}
							// Clicking this barrier in slot 49 wipes all of the player's notes,
							// through InventoryClick.
							ItemStack item = new ItemStack(Material.BARRIER);
							ItemMeta meta = item.getItemMeta();
							meta.setDisplayName("§c§l" + deleteName);

							List<String> lore = new ArrayList<String>();
							lore.add("§7" + deleteLore);
							meta.setLore(lore);
							item.setItemMeta(meta);

							deleteMenu.setItem(49, item);
							player.openInventory(deleteMenu);
						}
						else {
							player.sendMessage("§8| §6" + prefixName + " §8| §c" + permError);	
						}
					}
					else if(args[0].equalsIgnoreCase("read") || args[0].equalsIgnoreCase("view")) {
						if((perCommandPerm && player.hasPermission("noteplus.view")) || !(perCommandPerm)) {
							// This title has no delete word, but it still contains the '§8prefix
							// >' text that InventoryClick tests for.
							Inventory noteMenu = Bukkit.createInventory(null, 54, "§8" + prefixName + " > §c" + player.getName());

							Integer i = 0;
							for(String line : noteConfig.getStringList(player.getName() + "")) {
								ItemStack item = new ItemStack(Material.BOOK);
								ItemMeta meta = item.getItemMeta();
								// InventoryClick compares against this exact name, with index i,
								// to show the clicked note in chat.
								meta.setDisplayName("§c§l> §e" + prefixName + " " + i);

								List<String> lore = new ArrayList<String>();
								if(viewNoteHover) {
									// Wrap the note preview into lore lines of a few words each
									String[] notePreview = line.split(" ");
									// Starting the count at 1 gives a first lore line of four
									// words, e.g. 'a b c d ', and later lines of six.
									Integer lineWords = 1;
									String textPrev = "";
									for(String word : notePreview) {
										if(lineWords == 5) {
											lore.add("§7" + textPrev);
											textPrev = word + " ";
											lineWords = 0;
										}
										else {
											textPrev = textPrev + word + " ";
											lineWords++;
										}

									}
									lore.add("§7" + textPrev);
									lore.add("§4 ");
									lore.add("§6§l> §7" + viewNote);
								}
								else {
									lore.add("§7" + viewNote);
								}
								meta.setLore(lore);
								item.setItemMeta(meta);

								// With 60 notes, notes 0 to 48 fill slots 0 to 48, notes 49 to 52
								// go to slots 50 to 53, and notes 53 to 59 are not shown.
								if(i < 53) {
									noteMenu.setItem(i < 49 ? i : i + 1, item);
								}
								i++;
							}
							// In this menu the barrier leads on to the delete menu rather than
							// deleting anything.
							ItemStack item = new ItemStack(Material.BARRIER);
							ItemMeta meta = item.getItemMeta();
							meta.setDisplayName("§c§l" + deleteMenuName);

							List<String> lore = new ArrayList<String>();
							lore.add("§7" + deleteMenuLore);
							meta.setLore(lore);
							item.setItemMeta(meta);

							noteMenu.setItem(49, item);

							player.openInventory(noteMenu);
						}
						else {
							player.sendMessage("§8| §6" + prefixName + " §8| §c" + permError);
						}
					}
					else {
						player.sendMessage("§8| §6" + prefixName + " §8| §c" + commandUnknow);
						player.sendMessage("§8§l> §6/note view §8§l- §7" + commandView);
						// Holders of noteplus.viewperm also see the permission node under each
						// command line.
						if(player.hasPermission("noteplus.viewperm")) {
							player.sendMessage("  §8§l> §7noteplus.view");
						}
						player.sendMessage("§8§l> §6/note deleteall §8§l- §7" + commandClear);
						if(player.hasPermission("noteplus.viewperm")) {
							player.sendMessage("  §8§l> §7noteplus.deleteall");
						}
						player.sendMessage("§8§l> §6/note delete §8§l- §7" + commandDelete);
						if(player.hasPermission("noteplus.viewperm")) {
							player.sendMessage("  §8§l> §7noteplus.delete");
						}

						player.sendMessage("§8§l> §6/note add <text> §8§l- §7" + commandAdd);
						if(player.hasPermission("noteplus.viewperm")) {
							player.sendMessage("  §8§l> §7noteplus.add");
						}
					}
				}
				// Reached after every call with one or more arguments, including view, delete,
				// reload and unmatched ones, so the file is rewritten even when no note changed; a
				// failed write only sends a short error code.
				try {
					noteConfig.save(noteFile);
				} catch (IOException e) {
					sender.sendMessage("§c§lError §8#2");
				}
			}
			else {
				// With no arguments the player gets help, and the note file is not written.
				player.sendMessage("§8| §6" + prefixName + " §8| §c" + commandHelp + "\n" +
						"§8§l> §6/note view §8§l- §7" + commandView + "\n" +
						"§8§l> §6/note deleteall §8§l- §7" + commandClear + "\n" + 
						"§8§l> §6/note delete §8§l- §7" + commandDelete + "\n" + 
						"§8§l> §6/note add <text> §8§l- §7" + commandAdd + "\n");
			}
		}
		else {
			// Senders that are not players, such as the console, get only this error.
			sender.sendMessage("§8| §6" + prefixName + " §8| §cError : You must be a player to use this command");
		}
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		// Offers the same subcommand list at every argument position and does not filter it by
		// what has been typed; each entry follows the same permission rule as its branch in
		// onCommand.
		List<String> tab = new ArrayList<String>();
		if((perCommandPerm && sender.hasPermission("noteplus.add")) || !(perCommandPerm)) {
			tab.add("add");
		}
		if((perCommandPerm && sender.hasPermission("noteplus.view")) || !(perCommandPerm)) {			
			tab.add("view");
			tab.add("read");
		}
		if((perCommandPerm && sender.hasPermission("noteplus.delete")) || !(perCommandPerm)) {
			tab.add("clear");
			tab.add("delete");
		}
		if((perCommandPerm && sender.hasPermission("noteplus.deleteall")) || !(perCommandPerm)) {
			tab.add("deleteall");
		}
		if(sender.hasPermission("noteplus.reload")) {
			tab.add("reload");
		}
		return tab;
	}
	/**
	 * Handles clicks in any inventory whose title contains the menu text. The delete menu title
	 * also contains the view menu's '§8prefix >' part, so clicks there run through both blocks;
	 * delete book names begin '§c§l> §c' and do not equal the view names.
	 */
	@EventHandler
	public void InventoryClick(InventoryClickEvent e) {
		// Guards against empty slots and against items without meta or a display name before any
		// name comparison.
		if(!(e.getCurrentItem() == null)) {
			if(!(e.getCurrentItem().getItemMeta() == null)) {
				if(!(e.getCurrentItem().getItemMeta().getDisplayName() == null)) {
					if(e.getInventory().getName().contains("§8" + prefixName + " >")) {
						// Cancelling keeps the player from taking books or the barrier out of the
						// menu.
						e.setCancelled(true);

						File noteFile = new File ("plugins/Note/note.yml");
						FileConfiguration noteConfig = YamlConfiguration.loadConfiguration(noteFile);
						// Indexes are recomputed from the file at click time, so they match the
						// menu only if the player's notes have not changed since it was opened.
						Integer i = 0;

						for(String line : noteConfig.getStringList(e.getWhoClicked().getName() + "")) {
							// Using equals rather than contains keeps index 1 from matching the
							// name of index 11.
							if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§c§l> §e" + prefixName + " " + i)) {
								e.getWhoClicked().sendMessage("\n§8| §6" + prefixName + " §e" + i + " §8| §7" + line);
								e.getWhoClicked().closeInventory();
							}
							i++;
						}

						// The view menu's barrier closes this menu and opens the delete menu by
						// running the command as the player.
						if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§l" + deleteMenuName)) {
							e.getWhoClicked().closeInventory();
							((Player) e.getWhoClicked()).performCommand("note delete");
						}
					}
					if(e.getInventory().getName().contains("§8" + prefixName + " > §c" + delete + " §e")) {
						e.setCancelled(true);

						File noteFile = new File ("plugins/Note/note.yml");
						FileConfiguration noteConfig = YamlConfiguration.loadConfiguration(noteFile);
						Integer i = 0;

						// Rebuilds the list without the clicked note; a click on anything else
						// copies every note back unchanged.
						List<String> note = new ArrayList<String>();
						for(String line : noteConfig.getStringList(e.getWhoClicked().getName() + "")) {
							if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§c§l> §c" + delete + " §e" + prefixName + " " + i)) {
								e.getWhoClicked().sendMessage("\n§8| §6" + prefixName + " §e" + i + " §8| §7" + noteDelete + " §7(" + i + ")");
								e.getWhoClicked().closeInventory();
							}
							else {
								note.add(line);
							}
							i++;
						}
						// Written on every click in this menu, even when nothing was removed; an
						// IOException is caught and ignored, with no message to the player.
						noteConfig.set(e.getWhoClicked().getName() + "", note);
						try {
							noteConfig.save(noteFile);
						} catch (IOException e1) {}
						// The barrier first clears all notes through deleteall and then reopens
						// the delete menu; because that menu is built after the clear, it shows
						// empty, and swapping the two commands would show the old books.
						if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§l" + deleteName)) {
							((Player) e.getWhoClicked()).performCommand("note deleteall");
							e.getWhoClicked().closeInventory();
							((Player) e.getWhoClicked()).performCommand("note delete");
						}
					}}}}}

}
