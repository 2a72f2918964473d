/*
 * Checks the app's package name: its first six characters, the decrypted key, its last five
 * characters and suffix must join to equal CryptoKeys.checksum.
 */
package com.quavitia.mrbigsongsandlyrics.util;

import android.content.Context;

public class PackageVerifier {
	
	private Context context;
	public static String infix = "zBa4PuJlgU3LlL55OgGhzw===";
	public static String suffix = "Ext==";
	
	public PackageVerifier(Context context) {
		this.context = context;
	}
	
	public boolean isPackageValid() {
		String packageName = context.getPackageName();
		// A null key joins as the text "null", and a package name under six characters makes
		// substring throw.
		String apiKey = packageName.substring(0, 6) 
				+ CryptoKeys.decryptKey() 
				+ packageName.substring(packageName.length() - 5, packageName.length())
				+ suffix; 
		return apiKey.equals(CryptoKeys.checksum);
	}

}
