package com.bravanor.kazhu.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of passwords exchanged with the server (the fixed "YOUR_AES_KEY" or the per-user
 * encryption_key). Rule, shared with the server: the AES-128 key is the UTF-8 bytes of the key
 * text, zero-padded or cut to 16 bytes; the cipher is AES/ECB/PKCS5Padding over the UTF-8 bytes
 * of the text; the cipher text travels as Base64 without line breaks.
 */
public class AES {

	private static final String CHARSET = "UTF-8";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encryptString(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
			// A null plain text throws NullPointerException; cipher errors become the unchecked
			// IllegalStateException.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(CHARSET)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the plain text, or "" when the cipher text is null, not Base64 or not made with
	 *         this key (callers put the result straight into a script)
	 */
	public static String decryptString(String cipherText, String key) {
		if (cipherText == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), CHARSET);
		} catch (GeneralSecurityException e) {
			// A wrong key normally fails the padding check and lands here.
			return "";
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException on text that is not Base64.
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec secretKey(String key) throws UnsupportedEncodingException {
		// copyOf pads with zeros or cuts: "abc" gives its 3 bytes plus 13 zero bytes, and a
		// 20-byte key keeps its first 16.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(CHARSET), 16), "AES");
	}
}
