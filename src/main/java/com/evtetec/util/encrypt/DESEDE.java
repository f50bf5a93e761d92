/*
 * Encrypts and decrypts text with triple DES, and run rebuilds the key from the DESEDE_KEY system
 * parameter on every call. Plaintext and key are UTF-8 and ciphertext is Base64. Encryption
 * failures throw, while any decryption failure, including bad Base64 or bad padding, returns null.
 */
package com.evtetec.util.encrypt;

import com.evtetec.util.SystemParameterUtil;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 三重 DES 加解密，密钥取自系统参数 DESEDE_KEY
 */
public class DESEDE {

	private static byte[] run(int mode, byte[] data) throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the key and throws when there are fewer.
		DESedeKeySpec spec = new DESedeKeySpec(SystemParameterUtil.getSystemInfo("DESEDE_KEY").getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		return cipher.doFinal(data);
	}

	/**
	 * 加密，结果为 Base64 文本
	 */
	public static String encryptIt(String text) {
		try {
			return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException("加密失败", e);
		}
	}

	/**
	 * 解密，不是密文时返回 null
	 */
	public static String decryptIt(String text) {
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
