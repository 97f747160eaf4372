/*
 * Checked exception ServiceTemplate throws for undefined or unavailable transactions.
 */
package com.valdelio.services;

public class ServiceException extends Exception {
	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}
}
