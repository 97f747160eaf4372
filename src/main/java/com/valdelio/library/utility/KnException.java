/*
 * Checked exception with only a message; PassObj throws it for a null header.
 */
package com.valdelio.library.utility;

public class KnException extends Exception {
	public KnException(String message) {
		super(message);
	}
}
