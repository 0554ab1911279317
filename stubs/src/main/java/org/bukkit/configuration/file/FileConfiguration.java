// Stand-in for the Bukkit API, written for this plug-in to build and run here; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Top-level keys and their values; a missing key reads as null, false or an empty list. */
public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public String getString(String path) {
		// Keys are read only at the top level, unlike Bukkit, where "a.b" reads key b in section
		// a.
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				if (element != null) {
					list.add(element.toString());
				}
			}
		}
		return list;
	}

	/** A null value removes the key. */
	public void set(String path, Object value) {
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}

	public abstract void save(File file) throws IOException;
}
