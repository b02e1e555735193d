/*
 * Encrypts or decrypts text with DES under a text key, mapping ciphertext bytes to and from a
 * String at one byte per char. HexTostring turns hex text into such a byte string.
 */
package cn.draridex.sysmngr.service.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES（ECB，PKCS5 填充），与页面 crypto-js 的 CryptoJS.DES 相同：
 * 密钥取 UTF-8 的前 8 字节，页面提交密文的十六进制串。
 */
public class SecurityDes {

	/** encrypt 为真时加密 message（密文按 ISO-8859-1 成串），否则解密这样的密文串 */
	public String des(String key, String message, boolean encrypt) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Arrays.copyOf pads a key shorter than 8 bytes with zeros and cuts a longer one to its
		// first 8.
		cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
		if (encrypt) {
			return new String(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
		}
		return new String(cipher.doFinal(message.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
	}

	/** 十六进制串还原为字节串（ISO-8859-1） */
	public String HexTostring(String hex) {
		// Two hex digits make one byte, so "4142" gives "AB"; an odd trailing digit is dropped.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
