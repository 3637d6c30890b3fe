/*
 * Stand-in for the APK expansion zip library's ZipResourceFile, which no registry here serves.
 * It reads the zip's own structure (through commons-compress) and hands out the stored,
 * uncompressed entries as offset and length inside the zip file.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

public class ZipResourceFile {
	private final File mFile;
	//offset and length of each stored entry, by name
	private final Map<String, long[]> mStoredEntries = new HashMap<>();

	public ZipResourceFile(String zipFileName) throws IOException {
		mFile = new File(zipFileName);
		try (ZipFile zip = ZipFile.builder().setFile(mFile).get()) {
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
				if (entry.getMethod() == ZipEntry.STORED) {
					mStoredEntries.put(entry.getName(), new long[] { entry.getDataOffset(), entry.getSize() });
				}
			}
		}
	}

	//null for an entry that is missing or compressed
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		long[] entry = mStoredEntries.get(assetPath);
		if (entry == null) return null;
		try {
			return new AssetFileDescriptor(ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY),
					entry[0], entry[1]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
