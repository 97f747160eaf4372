package com.fs.dev.mda;

/**
 * Message digest: the MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MessageDigest {
	public static String digestMessage(String text) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
				buf.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			return buf.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
