/*
 * Stand-in for the class that hides the downloader's public key in the app. It keeps the hidden
 * form it is given and decodes nothing: toString() gives back the numbers, never plain text.
 */
package se.lanledor.mm;

import java.util.Arrays;

public class ObfuscatedString {
	private final long[] obfuscated;

	public ObfuscatedString(long[] obfuscated) {
		this.obfuscated = obfuscated;
	}

	@Override
	public String toString() {
		return Arrays.toString(obfuscated);
	}
}
