/*
 * Starts the plugin: writes the default config, creates plugins/Note/note.yml and its folder if
 * missing, then hooks up the note command.
 */
package fr.sydanex.Note;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Note extends JavaPlugin {
	
	public void onEnable() {
		this.saveDefaultConfig();
		
		final File valueFolder = new File("plugins/Note" );
		final File valueFile = new File("plugins/Note/note.yml" );
		
		if(!valueFile.exists()) {
			Bukkit.broadcastMessage("§8| §6Note §8| §aCréation du fichier de valeur...");
			try {
				valueFolder.mkdir();
				valueFile.createNewFile();
			} catch (IOException ex) {
				Bukkit.broadcastMessage("§8| §6Note §8| §4Erreur lors de la création du fichier de valeur!");
			}
		}
		
		PluginManager pm = Bukkit.getPluginManager();
		// Three separate NoteCommand instances act as listener, executor and tab completer,
		// sharing only static fields and the notes file; creating the first loads those fields
		// from config.yml, after saveDefaultConfig.
		pm.registerEvents(new NoteCommand(), this);
		this.getCommand("note").setExecutor(new NoteCommand());
		this.getCommand("note").setTabCompleter(new NoteCommand());
	}

	public void onDisable(){
		
	}
	
}
