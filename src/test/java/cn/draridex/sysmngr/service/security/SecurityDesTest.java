/*
 * Decrypts a fixed hex ciphertext with SecurityDes and expects the known plain text back.
 */
package cn.draridex.sysmngr.service.security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityDesTest {

	/** 页面的 CryptoJS.DES.encrypt("admin密码", Utf8.parse("k3Y9pQ2z"), ECB, Pkcs7) 的密文 */
	@Test
	public void decryptsWhatCryptoJsEncrypted() throws Exception {
		SecurityDes des = new SecurityDes();
		// HexTostring turns the hex text into the cipher input; with false as the last argument,
		// des returns the plain text.
		assertEquals("admin密码", des.des("k3Y9pQ2z", des.HexTostring("c79ec4f2ee44886ca99d85230a1c45f3"), false));
	}
}
