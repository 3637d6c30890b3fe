package se.lanledor.mm;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Delivers an expansion zip of stored entries, padded to the size Megastunt names, and starts
 * MegaMoto on it with the intent Megastunt started.
 */
final class Expansion {

	//entries are given as name, content, name, content...
	static ActivityController<MegaMoto> startGame(String... entries) throws IOException {
		Intent start = PlayGame.launch();
		File obb = PlayGame.expansionFile(start);
		write(obb, 0, entries);
		write(obb, start.getLongExtra("se.lanledor.mm.ObbSize", 0) - obb.length(), entries);
		return Robolectric.buildActivity(MegaMoto.class, start).setup();
	}

	private static void write(File obb, long padding, String... entries) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.setMethod(ZipOutputStream.STORED);
			for (int i = 0; i < entries.length; i += 2) {
				put(zip, entries[i], entries[i + 1].getBytes());
			}
			put(zip, "padding", new byte[(int) padding]);
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}
}
