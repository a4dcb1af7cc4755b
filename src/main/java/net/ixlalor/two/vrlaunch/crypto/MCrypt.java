/*
 * Keeps an IV string given by the caller, or makes a random one when given null.
 */
package net.ixlalor.two.vrlaunch.crypto;

import java.security.SecureRandom;

/**
 * Holds the initialisation vector, sixteen hex characters, that the app's encryption uses.
 */
public class MCrypt {

	public final String iv;

	/**
	 * Keeps the given IV; a null one is replaced by a new random IV.
	 */
	public MCrypt(String iv) {
		if (iv == null) {
			// Eight random bytes give sixteen hex characters, because %02x pads and writes each
			// byte unsigned: -1 becomes ff and 10 becomes 0a.
			byte[] bytes = new byte[8];
			new SecureRandom().nextBytes(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			iv = hex.toString();
		}
		this.iv = iv;
	}
}
