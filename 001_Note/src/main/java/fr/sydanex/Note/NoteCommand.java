/*
 * Handles the /note command, its tab completion and clicks in the two chest menus it opens,
 * keeping each player's notes as a string list under the player's name in plugins/Note/note.yml.
 * Every command run and every menu click reloads that file from disk and writes it back, so the
 * handlers share notes only through the file. Message texts come from plugins/Note/config.yml into
 * static fields, which the reload subcommand reassigns for every instance at once. The two menus
 * are told apart, and their books matched to note indexes, only by comparing title and item-name
 * text built from those same fields.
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

public class NoteCommand implements CommandExecutor, Listener, TabCompleter {

    /**
     * Read once when the class is first initialised, from a path relative to the server's working
     * directory, so later edits take effect only through the reload subcommand, which repeats
     * every assignment below.
     */
    static File configFile = new File("plugins/Note/config.yml");
    static FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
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
    /**
     * Chooses between a word-wrapped preview of each note in its book's lore and a single fixed
     * hint line.
     */
    static Boolean viewNoteHover = config.getBoolean("viewNoteOnHover");

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Loaded fresh on each call so changes made by the click handler are seen; the single save
        // near the end writes back whatever the chosen branch changed.
        final File valueFile = new File("plugins/Note/note.yml");
        final FileConfiguration value = YamlConfiguration.loadConfiguration(valueFile);
        String text = "";
        // Only a player can keep notes, so any other sender is told so.
        if(!(sender instanceof Player)) {
            sender.sendMessage("§8| §6" + prefixName + " §8| §cError : You must be a player to use this command");
            return true;
        }
        Player player = (Player) sender;

        if(args.length > 0) {
            if(args.length > 1) {
                // With two or more words but another subcommand, nothing is sent and only the save
                // below runs.
                if(args[0].equalsIgnoreCase("create") || args[0].equalsIgnoreCase("add")) {
                    // Joins the words after the subcommand, each followed by a space, so /note add
                    // buy milk stores "buy milk " with a trailing space.
                    for(int i = 1; i < args.length; i++)
                        text = text + args[i] + " ";

                    // An exact duplicate of an existing note is skipped silently: no message, and
                    // the list is saved unchanged.
                    if(!value.getStringList(player.getName() + "").contains(text)) {
                        List<String> note = new ArrayList<>();

                        // Copies the stored list before appending; a player with no entry yet gets
                        // an empty list, so the first note starts a new one.
                        for(String line : value.getStringList(player.getName() + "")) {
                            note.add(line);
                        }

                        note.add(text);
                        value.set(player.getName() + "", note);

                        player.sendMessage("§8| §6" + prefixName + " §8| §a" + addMessage + " §7§o" + text);
                    }
                }
            } else {
                // Only single-word subcommands reach here, so /note add with no text falls through
                // to the unknown-command help below.
                if(args[0].equalsIgnoreCase("clearall") || args[0].equalsIgnoreCase("deleteall")) {
                    player.sendMessage("§8| §6" + prefixName + " §8| §c" + deleteMessage);
                    // Setting the key to null removes the player's whole list from the file once
                    // it is saved.
                    value.set(player.getName() + "", null);

                } else if(args[0].equalsIgnoreCase("reload")) {
                    // Without the permission nothing happens and no message is sent.
                    if(player.hasPermission("noteplus.reload")) {
                        // Because the fields are static, every NoteCommand instance the plugin
                        // registered uses the new texts at once.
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
                        viewNoteHover = config.getBoolean("viewNoteOnHover");

                        player.sendMessage("§8| §6" + prefixName + " §8| §cNotePlus by exampleauthor\n" +
                                "§8| §6" + prefixName + " §8| §chttps://resources.example/noteplus/\n" +
                                "§8| §6" + prefixName + " §8| §cReload complete");
                    }
                } else if(args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("delete")) {
                    // A 54-slot (6×9) menu. Notes fill the slots from 0 in list order, past slot 49,
                    // which holds the barrier, so only the first 53 notes fit. The title must keep the
                    // "prefixName > delete" form, because InventoryClick finds this menu by that text.
                    Inventory deleteMenu = Bukkit.createInventory(null, 9*6, "§8" + prefixName + " > §c" + delete + " §e" + player.getName());
                    // Index of the note in the stored list; it goes into the book's name, and the
                    // click handler finds which note to remove by rebuilding the same name for
                    // each index.
                    Integer i = 0;
                    for(String line : value.getStringList(player.getName() + "")) {
                        ItemStack item = new ItemStack(Material.BOOK);
                        ItemMeta itemMeta = item.getItemMeta();

                        itemMeta.setDisplayName("§c§l> §c" + delete + " §e" + prefixName + " " + i);
                        List<String> lore = new ArrayList<>();

                        if(viewNoteHover) {
                            // Split the note preview into lore lines of a few words each
                            String[] texts = line.split(" ");
                            // Starting at zero, the first five words raise the count to five and
                            // the sixth flushes them; each later line restarts at zero with one
                            // word already in it, so it holds six. Ten words give lines of 5 and
                            // 5; twelve give 5, 6 and 1.
                            Integer wordCount = 0;
                            String textPrev = "";

                            for(String word : texts) {
                                if(wordCount == 5) {
                                    lore.add("§7" + textPrev);
                                    wordCount = 0;
                                    textPrev = word + " ";
                                } else {
                                    textPrev = textPrev + word + " ";
                                    wordCount++;
                                }
                            }

                            // This adds the leftover words.
                            lore.add("§7" + textPrev);

                            // A blank line separates the preview from the hint line.
                            lore.add("§7");
                            lore.add("§6§l> §7" + deleteItem);
                        } else {
                            lore.add("§7" + viewNote);
                        }

                        itemMeta.setLore(lore);
                        item.setItemMeta(itemMeta);
                        if(i < 53) {
                            deleteMenu.setItem(i < 49 ? i : i + 1, item);
                        }
                        i++;
                    }

                    ItemStack item = new ItemStack(Material.BARRIER);
                    ItemMeta itemMeta = item.getItemMeta();

                    // The click handler finds this barrier by a contains check on this name and
                    // then clears every note.
                    itemMeta.setDisplayName("§c§l" + deleteName);
                    List<String> lore = new ArrayList<>();
                    lore.add("§7" + deleteLore);
                    itemMeta.setLore(lore);
                    item.setItemMeta(itemMeta);
                    // Slot 49 is the middle of the bottom row, which no note item is placed in.
                    deleteMenu.setItem(49, item);

                    player.openInventory(deleteMenu);
                } else if(args[0].equalsIgnoreCase("read") || args[0].equalsIgnoreCase("view")) {
                    // Same 53-note layout around slot 49 as the delete menu; this title lacks the
                    // delete word, so it matches only the broader title check in the click
                    // handler.
                    Inventory noteMenu = Bukkit.createInventory(null, 9*6, "§8" + prefixName + " > §c" + player.getName());
                    Integer i = 0;
                    for(String line : value.getStringList(player.getName() + "")) {
                        ItemStack item = new ItemStack(Material.BOOK);
                        ItemMeta itemMeta = item.getItemMeta();

                        // Rebuilt for each index in the click handler, this name is what tells it
                        // which note's text to print.
                        itemMeta.setDisplayName("§c§l> §e" + prefixName + " " + i);
                        List<String> lore = new ArrayList<>();

                        if(viewNoteHover) {
                            // Split the note preview into lore lines of a few words each
                            String[] texts = line.split(" ");
                            // Starting at one, the fifth word already meets the check, so the
                            // first line holds four words and each later line six; ten words give
                            // lines of 4 and 6.
                            Integer wordCount = 1;
                            String textPrev = "";

                            for(String word : texts) {
                                if(wordCount == 5) {
                                    lore.add("§7" + textPrev);
                                    textPrev = word + " ";
                                    wordCount = 0;
                                } else {
                                    textPrev = textPrev + word + " ";
                                    wordCount++;
                                }
                            }

                            lore.add("§7" + textPrev);

                            lore.add("§4 ");
                            lore.add("§6§l> §7" + viewNote);
                        } else {
                            lore.add("§7" + viewNote);
                        }

                        itemMeta.setLore(lore);
                        item.setItemMeta(itemMeta);
                        if(i < 53) {
                            noteMenu.setItem(i < 49 ? i : i + 1, item);
                        }
                        i++;
                    }

                    ItemStack item = new ItemStack(Material.BARRIER);
                    ItemMeta itemMeta = item.getItemMeta();

                    // Clicking this barrier switches the player to the delete menu.
                    itemMeta.setDisplayName("§c§l" + deleteMenuName);
                    List<String> lore = new ArrayList<>();
                    lore.add("§7" + deleteMenuLore);
                    itemMeta.setLore(lore);
                    item.setItemMeta(itemMeta);
                    noteMenu.setItem(49, item);

                    player.openInventory(noteMenu);
                } else {
                    player.sendMessage("§8| §6" + prefixName + " §8| §c" + commandUnknow + "\n" +
                            "§8§l> §6/note view §8§l- §7" + commandView + "\n" +
                            "§8§l> §6/note deleteall §8§l- §7" + commandClear + "\n" +
                            "§8§l> §6/note delete §8§l- §7" + commandDelete + "\n" +
                            "§8§l> §6/note add <text> §8§l- §7" + commandAdd + "\n");
                }
            }

            // Runs for every subcommand that got here, view and delete included, which just
            // rewrite the list as it was read.
            try {
                value.save(valueFile);
            } catch (IOException e) {
                // If the write fails, this call's change is not kept and the sender gets a short
                // error message.
                sender.sendMessage("§c§lError §8#2");
            }

        } else {
            // With no arguments the same subcommand list is shown under the help heading.
            player.sendMessage("§8| §6" + prefixName + " §8| §c" + commandHelp + "\n" +
                    "§8§l> §6/note view §8§l- §7" + commandView + "\n" +
                    "§8§l> §6/note deleteall §8§l- §7" + commandClear + "\n" +
                    "§8§l> §6/note delete §8§l- §7" + commandDelete + "\n" +
                    "§8§l> §6/note add <text> §8§l- §7" + commandAdd + "\n");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Offers the whole list at every argument position, unfiltered by what has been typed;
        // create and clearall are accepted by onCommand but not offered.
        List<String> tab = new ArrayList<>();

        tab.add("add");
        tab.add("view");
        tab.add("read");
        tab.add("clear");
        tab.add("delete");
        tab.add("deleteall");
        if(sender.hasPermission("noteplus.reload")) {
            tab.add("reload");
        }

        return tab;
    }

    @EventHandler
    public void InventoryClick(InventoryClickEvent e) {
        // Clicks on empty slots or on items without a name are ignored before any title check.
        if(e.getCurrentItem() != null && e.getCurrentItem().getItemMeta() != null && e.getCurrentItem().getItemMeta().getDisplayName() != null) {
            // This contains check matches the view menu and also the delete menu, whose title
            // starts with the same text, so delete-menu clicks pass through this block too;
            // cancelling stops items being taken out of either menu.
            if(e.getInventory().getName().contains("§8" + prefixName + " >")) {
                e.setCancelled(true);

                final File valueFile = new File("plugins/Note/note.yml");
                final FileConfiguration value = YamlConfiguration.loadConfiguration(valueFile);
                Integer i = 0;
                // Walks the notes with their indexes and prints the one whose rebuilt book name
                // equals the clicked name; clicking the book named with index 2 prints the third
                // note.
                for(String line : value.getStringList(e.getWhoClicked().getName() + "")) {

                    if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§c§l> §e" + prefixName + " " + i)) {
                        e.getWhoClicked().sendMessage("\n§8| §6" + prefixName + " §e" + i + " §8| §7" + line);
                        e.getWhoClicked().closeInventory();
                    }

                    i++;
                }

                // The view menu's barrier closes it and opens the delete menu by running the
                // command as the player.
                if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§l" + deleteMenuName)) {
                    e.getWhoClicked().closeInventory();
                    ((Player) e.getWhoClicked()).performCommand("note delete");
                }
            }

            // Only the delete menu's title has the delete word between these colour markers.
            if(e.getInventory().getName().contains("§8" + prefixName + " > §c" + delete + " §e") ) {
                e.setCancelled(true);

                final File valueFile = new File("plugins/Note/note.yml");
                final FileConfiguration value = YamlConfiguration.loadConfiguration(valueFile);
                Integer i = 0;
                List<String> note = new ArrayList<>();
                // Rebuilds the list without the note whose index matches the clicked book; any
                // other click, the barrier included, keeps every note and rewrites the same list.
                // Later notes shift down by one, which matches the next menu because it is rebuilt
                // from the file on each opening.
                for(String line : value.getStringList(e.getWhoClicked().getName() + "")) {

                    if(e.getCurrentItem().getItemMeta().getDisplayName().equals("§c§l> §c" + delete + " §e" + prefixName + " " + i)) {
                        e.getWhoClicked().sendMessage("\n§8| §6" + prefixName + " §e" + i + " §8| §7" + noteDelete + " §7(" + i + ")");
                        e.getWhoClicked().closeInventory();
                    } else {
                        note.add(line);
                    }

                    i++;
                }
                value.set(e.getWhoClicked().getName() + "", note);

                // Saved before the commands below run, since they reload note.yml from disk; a
                // write failure here is ignored.
                try {
                    value.save(valueFile);
                } catch (IOException ex) { }


                // Clears every note first and then reopens the delete menu, so the reopened menu
                // reads the emptied file and shows only the barrier.
                if(e.getCurrentItem().getItemMeta().getDisplayName().contains("§c§l" + deleteName)) {
                    ((Player) e.getWhoClicked()).performCommand("note deleteall");
                    e.getWhoClicked().closeInventory();
                    ((Player) e.getWhoClicked()).performCommand("note delete");
                }
            }
        }
    }
}
