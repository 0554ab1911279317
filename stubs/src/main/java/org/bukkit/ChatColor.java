// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit;

public enum ChatColor {
	/**
	 * This stub declares no constants. Bukkit's ChatColor has one per colour and format code.
	 */
	;

	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

	/** Turns altColorChar into § wherever it stands before a colour or format code. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] chars = textToTranslate.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = '§';
			}
		}
		return new String(chars);
	}
}
