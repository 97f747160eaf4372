package com.valdelio.library.utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reader of INI files: [section] lines, then key=value lines.
 */
public class KnFile {
	private File file;
	private RandomAccessFile raf;

	public KnFile(String path) throws IOException {
		this(path, "r");
	}

	public KnFile(String path, String mode) throws IOException {
		file = new File(path);
		raf = new RandomAccessFile(file, mode);
	}

	public void close() throws IOException {
		raf.close();
	}

	public boolean delete() {
		return file.delete();
	}

	public long lastUpdate() {
		return file.lastModified();
	}

	/**
	 * Each section in file order mapped to a Vector of its "key=value" lines.
	 */
	public Hashtable readAllInVector() throws IOException {
		Hashtable all = new Hashtable();
		Vector lines = null;
		raf.seek(0);
		String line;
		while ((line = raf.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				lines = new Vector();
				all.put(line.substring(1, line.length() - 1), lines);
			} else if (lines != null && line.indexOf('=') > 0)
				lines.add(line);
		}
		return all;
	}

	/**
	 * The next raw line, or null at the end.
	 */
	public String readLn() throws IOException {
		return raf.readLine();
	}

	public String readOnce(String section, String key) throws IOException {
		return readValue(section, key);
	}

	public Vector readSections() throws IOException {
		return new Vector(readAllInVector().keySet());
	}

	public Hashtable readSectionInHash(String section) throws IOException {
		Hashtable hash = new Hashtable();
		Vector lines = (Vector) readAllInVector().get(section);
		for (int i = 0; lines != null && i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int eq = line.indexOf('=');
			hash.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return hash;
	}

	/**
	 * The value of the key in the section, or null.
	 */
	public String readValue(String section, String key) throws IOException {
		return (String) readSectionInHash(section).get(key);
	}
}
