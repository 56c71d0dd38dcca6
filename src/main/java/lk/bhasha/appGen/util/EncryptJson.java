/*
 * encrypt returns raw cipher bytes that bytesToHex turns into lowercase hex; decrypt parses such
 * hex two characters per byte and reverses the cipher, each call with a fresh Cipher.
 */
package lk.bhasha.appGen.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with the key and IV shared with the usage service. The service takes
 * and gives the cipher text as hex.
 */
public class EncryptJson {
	private static final String KEY = "AppGenUsageKey16";
	private static final String IV = "AppGenUsageIV016";

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return cipher;
	}

	public byte[] encrypt(String text) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
	}

	public byte[] decrypt(String hex) throws Exception {
		// An odd length cannot pair up into bytes, so it is refused before any parsing.
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("Odd length hex");
		byte[] bytes = new byte[hex.length() / 2];
		// Example: the pair "ff" parses to 255 and the byte cast gives -1.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return cipher(Cipher.DECRYPT_MODE).doFinal(bytes);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		// Masking makes -1 print as "ff", and %02x pads 10 to "0a".
		for (byte b : bytes)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
