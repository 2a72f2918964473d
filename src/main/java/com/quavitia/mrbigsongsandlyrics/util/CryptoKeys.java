/*
 * Holds an encrypted key and a checksum string, and decrypts the key with AESCrypt using
 * PackageVerifier.infix as the password.
 */
package com.quavitia.mrbigsongsandlyrics.util;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class CryptoKeys {
	
	public static String encryptedKey = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
	public static String checksum = "com.sozBa4PuJlgU3LlL55OgGhzw===yricsExt==";

	
	public static String decryptKey() {
		String key = null;
		
		try {
		    key = AESCrypt.decrypt(PackageVerifier.infix, encryptedKey);
		} catch (GeneralSecurityException e) {
		    e.printStackTrace();
		}
		
		// Returns null if decryption throws GeneralSecurityException.
		return key;
	}
}
