/*
 * Runs the Note plug-in inside a StandInServer with one player, Steve, and checks both the lines
 * printed to a captured buffer and the notes saved in note.yml. Each test rebuilds the
 * plugins/Note folder and then sends command, click and tab lines through run, as the player or
 * the console would. The output and server fields are replaced by every call to start, so start
 * must come before run, and a test can restart with other permission nodes while the files on disk
 * remain. Changes written by configure take effect only after a permitted /note reload.
 */
package fr.sydanex.Note;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/** Drives the plug-in through the stand-in server, as the player and the console would. */
class NoteTest {
	/**
	 * Relative to the working directory, this matches the data folder the server gives the
	 * plug-in: plugins plus the name from plugin.yml.
	 */
	private static final File FOLDER = new File("plugins/Note");
	private static final String DENIED = "[Steve] §8| §6Note §8| §cYou do not have permission to do that";
	private ByteArrayOutputStream output;
	private StandInServer server;

	@BeforeEach
	void startWithDefaultConfig() throws Exception {
		// NoteCommand's settings are static: a fresh default config.yml is reloaded before each test.
		deleteFolder();
		// Only the reload node is granted, which is enough for the reload to succeed; tests that
		// need other nodes call start again.
		start("noteplus.reload");
		run("/note reload");
	}

	private void deleteFolder() {
		// listFiles gives null when the folder does not exist yet, which is treated as an empty
		// folder.
		File[] files = FOLDER.listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		FOLDER.delete();
	}

	/**
	 * Each call drops the previous server and buffer, loads the plug-in from the test class path
	 * and enables it, which prints its start-up lines into the new buffer.
	 */
	private void start(String... permissions) throws Exception {
		output = new ByteArrayOutputStream();
		// The UTF-8 encoding must match run's decoding, or the § signs in the expected lines would
		// not compare equal.
		server = new StandInServer(new PrintStream(output, true, "UTF-8"), "Steve", asList(permissions));
		server.load(getClass().getClassLoader());
	}

	private List<String> run(String... lines) throws Exception {
		// The buffer is cleared first, so the result holds only what these lines printed.
		output.reset();
		for (String line : lines) {
			server.run(line);
		}
		// For output "a\nb\n" the split gives [a, b], because split drops trailing empty strings;
		// when nothing is printed the result is [""].
		return asList(output.toString("UTF-8").split("\n"));
	}

	private List<String> notes() {
		// The file is read again from disk on each call, so only what the plug-in has saved is
		// seen; a missing player key gives an empty list.
		return YamlConfiguration.loadConfiguration(new File(FOLDER, "note.yml")).getStringList("Steve");
	}

	private void configure(String key, String value) throws Exception {
		Path config = new File(FOLDER, "config.yml").toPath();
		String text = new String(Files.readAllBytes(config), UTF_8);
		// The multiline pattern replaces a whole top-level "key: …" line, and the value goes in as
		// written, so YAML quoting such as '&aMemo' must be part of the value; an absent key
		// leaves the file unchanged.
		Files.write(config, text.replaceAll("(?m)^" + key + ": .*$", key + ": " + value).getBytes(UTF_8));
	}

	@Test
	void enableWritesConfigAndCreatesNoteFile() throws Exception {
		// The folder is deleted again because the setup has already created both files.
		deleteFolder();
		start();
		assertTrue(new File(FOLDER, "config.yml").isFile());
		assertTrue(new File(FOLDER, "note.yml").isFile());
		assertTrue(output.toString("UTF-8").contains("[Steve] §8| §6Note §8| §aCréation du fichier de valeur..."));
	}

	@Test
	void addStoresTheSameNoteOnce() throws Exception {
		assertEquals(asList("[Steve] §8| §6Note §8| §aNote added: §7§obuy milk "),
				run("/note add buy milk", "/note create buy milk"));
		assertEquals(asList("buy milk "), notes());
	}

	@Test
	void viewOpensNotesMenu() throws Exception {
		run("/note add buy milk", "/note add call mum");
		assertEquals(asList("[Steve] opens §8Note > §cSteve",
				"[Steve]   0: BOOK §c§l> §eNote 0 [§7buy milk , §4 , §6§l> §7Click to read this note]",
				"[Steve]   1: BOOK §c§l> §eNote 1 [§7call mum , §4 , §6§l> §7Click to read this note]",
				"[Steve]   49: BARRIER §c§lDelete menu [§7Click to open the delete menu]"), run("/note read"));
	}

	@Test
	void clickInNotesMenuPrintsNoteOrOpensDeleteMenu() throws Exception {
		run("/note add buy milk", "/note add call mum", "/note view");
		assertEquals(asList("[Steve] ", "[Steve] §8| §6Note §e1 §8| §7call mum ", "[Steve] closes the inventory"),
				run("click 1"));
		run("/note view");
		List<String> barrier = run("click 49");
		assertEquals(asList("[Steve] closes the inventory", "[Steve] opens §8Note > §cDelete §eSteve"), barrier.subList(0, 2));
		// No "takes" line appears, so the plug-in cancelled the click and the barrier stays in its
		// slot.
		assertFalse(barrier.toString().contains("takes"));
	}

	@Test
	void deleteOpensDeleteMenu() throws Exception {
		run("/note add buy milk");
		assertEquals(asList("[Steve] opens §8Note > §cDelete §eSteve",
				"[Steve]   0: BOOK §c§l> §cDelete §eNote 0 [§7buy milk , §7, §6§l> §7Click to delete this note]",
				"[Steve]   49: BARRIER §c§lDelete all notes [§7Click to delete all your notes]"), run("/note clear"));
	}

	@Test
	void clickInDeleteMenuDeletesOneNoteOrAll() throws Exception {
		run("/note add buy milk", "/note add call mum", "/note add feed cat", "/note delete");
		assertEquals(asList("[Steve] ", "[Steve] §8| §6Note §e1 §8| §7Note deleted §7(1)", "[Steve] closes the inventory"),
				run("click 1"));
		assertEquals(asList("buy milk ", "feed cat "), notes());
		run("/note delete");
		assertEquals(asList("[Steve] §8| §6Note §8| §cAll your notes were deleted", "[Steve] closes the inventory",
				"[Steve] opens §8Note > §cDelete §eSteve",
				"[Steve]   49: BARRIER §c§lDelete all notes [§7Click to delete all your notes]"), run("click 49"));
		assertEquals(Collections.emptyList(), notes());
	}

	@Test
	void clickActsOnlyOnTheBookOfItsIndex() throws Exception {
		// With eleven notes, slot 10 exists, so a click on it must act on note 10 and not on a
		// book whose label merely contains "1".
		for (int n = 0; n < 11; n++) {
			run("/note add note " + n);
		}
		run("/note view");
		assertEquals(asList("[Steve] ", "[Steve] §8| §6Note §e10 §8| §7note 10 ", "[Steve] closes the inventory"),
				run("click 10"));
		run("/note delete", "click 10");
		assertEquals(asList("note 0 ", "note 1 ", "note 2 ", "note 3 ", "note 4 ", "note 5 ", "note 6 ", "note 7 ",
				"note 8 ", "note 9 "), notes());
		// With 55 notes, the book of note 49 sits past the barrier and the last two do not fit.
		for (int n = 10; n < 55; n++) {
			run("/note add note " + n);
		}
		List<String> view = run("/note view");
		assertEquals(asList("[Steve]   49: BARRIER §c§lDelete menu [§7Click to open the delete menu]",
				"[Steve]   50: BOOK §c§l> §eNote 49 [§7note 49 , §4 , §6§l> §7Click to read this note]"), view.subList(50, 52));
		// 55 lines are one "opens" line plus 54 filled slots: 49 books, the barrier at 49, and
		// books for notes 49 to 52 in slots 50 to 53.
		assertEquals(55, view.size());
		run("/note delete", "click 50");
		assertEquals(54, notes().size());
		// Deleting slot 50 removed note 49, so the note at index 49 is now "note 50 ".
		assertEquals("note 50 ", notes().get(49));
	}

	@Test
	void loreWrapsEveryWordOfTheNote() throws Exception {
		run("/note add one two three four", "/note add a b c d e", "/note add a b c d e f");
		List<String> view = run("/note view");
		assertEquals("[Steve]   0: BOOK §c§l> §eNote 0 [§7one two three four , §4 , §6§l> §7Click to read this note]", view.get(1));
		// In the view menu, six words wrap as "a b c d" and "e f"; the delete menu wraps
		// differently, keeping five words on one line and giving six as five plus one.
		assertEquals("[Steve]   2: BOOK §c§l> §eNote 2 [§7a b c d , §7e f , §4 , §6§l> §7Click to read this note]", view.get(3));
		List<String> delete = run("/note delete");
		assertEquals("[Steve]   1: BOOK §c§l> §cDelete §eNote 1 [§7a b c d e , §7, §6§l> §7Click to delete this note]", delete.get(2));
		assertEquals("[Steve]   2: BOOK §c§l> §cDelete §eNote 2 [§7a b c d e , §7f , §7, §6§l> §7Click to delete this note]", delete.get(3));
	}

	@Test
	void deleteAllRemovesEveryNote() throws Exception {
		run("/note add buy milk", "/note add call mum");
		assertEquals(asList("[Steve] §8| §6Note §8| §cAll your notes were deleted"), run("/note clearall"));
		assertEquals(Collections.emptyList(), notes());
	}

	@Test
	void reloadAppliesTheConfigOnlyWithItsNode() throws Exception {
		run("/note add buy milk");
		configure("prefixName", "'&aMemo'");
		configure("viewNoteOnHover", "false");
		// Index 3 is used because the reload prints other lines before its completion message.
		assertEquals("[Steve] §8| §6§aMemo §8| §cReload complete", run("/note reload").get(3));
		assertEquals(asList("[Steve] opens §8§aMemo > §cSteve", "[Steve]   0: BOOK §c§l> §e§aMemo 0 [§7Click to read this note]"),
				run("/note view").subList(0, 2));
		assertEquals("[Steve]   0: BOOK §c§l> §cDelete §e§aMemo 0 [§7Click to read this note]", run("/note delete").get(1));
		start();
		configure("prefixName", "Note");
		// The denial still carries Memo: the settings are static and outlive the restart, and the
		// edited prefix is not read without the reload node.
		assertEquals(asList("[Steve] §8| §6§aMemo §8| §cYou do not have permission to do that"), run("/note reload"));
	}

	@Test
	void helpAndUsageShowNodesOnlyToViewperm() throws Exception {
		List<String> help = run("/note");
		assertEquals(asList("[Steve] §8| §6Note §8| §cNote commands:", "[Steve] §8§l> §6/note view §8§l- §7View your notes"),
				help.subList(0, 2));
		// Without the viewperm node, the help lists no permission nodes and has 5 lines; with it,
		// each command is followed by its node, giving 9 lines.
		assertEquals(5, help.size());
		List<String> usage = run("/note unknown");
		assertEquals("[Steve] §8| §6Note §8| §cUnknown subcommand. Usage:", usage.get(0));
		assertEquals(5, usage.size());
		start("noteplus.viewperm");
		usage = run("/note add");
		assertEquals(9, usage.size());
		assertEquals(asList("[Steve] §8§l> §6/note add <text> §8§l- §7Add a note", "[Steve]   §8§l> §7noteplus.add"),
				usage.subList(7, 9));
	}

	@Test
	void consoleIsToldToBeAPlayer() throws Exception {
		// A line without a leading slash is run by the console sender.
		assertEquals(asList("[console] §8| §6Note §8| §cError : You must be a player to use this command"), run("note view"));
	}

	@Test
	void tabCompletesPermittedSubcommands() throws Exception {
		// The first list includes reload because the setup granted its node; after a restart with
		// no nodes, reload is left out.
		assertEquals(asList("[Steve] tab: [add, view, read, clear, delete, deleteall, reload]"), run("tab /note "));
		start();
		assertEquals(asList("[Steve] tab: [add, view, read, clear, delete, deleteall]"), run("tab /note "));
	}

	@Test
	void perCommandPermissionNeedsEachSubcommandsNode() throws Exception {
		run("/note add buy milk");
		configure("perCommandPermission", "true");
		run("/note reload");
		assertEquals(asList(DENIED, DENIED, DENIED, "[Steve] §8| §6Note §8| You do not have permission to do that"),
				run("/note add call mum", "/note view", "/note delete", "/note deleteall"));
		assertEquals(asList("buy milk "), notes());
		// Only reload is offered, as the player holds only that node; after the restart, read is
		// offered together with view.
		assertEquals(asList("[Steve] tab: [reload]"), run("tab /note "));
		start("noteplus.add", "noteplus.view");
		assertEquals(asList("[Steve] tab: [add, view, read]"), run("tab /note "));
		run("/note add call mum");
		assertEquals(asList("buy milk ", "call mum "), notes());
	}
}
