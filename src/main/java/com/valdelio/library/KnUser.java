package com.valdelio.library;

import com.valdelio.library.utility.PassObj;

import java.util.Vector;

/**
 * The web server's and the application server's users.
 */
public class KnUser {
	public static String WEB_USER = null;
	public static String WEB_PWD = null;
	public static String APP_USER = null;
	public static String APP_PWD = null;

	public static String getAppUser() {
		return APP_USER;
	}

	public static String getAppPassword() {
		return APP_PWD;
	}

	/**
	 * Answers the web user and password.
	 */
	public PassObj Call(PassObj obj) {
		Vector vec = new Vector();
		vec.add(WEB_USER);
		vec.add(WEB_PWD);
		obj.setReturn(true, vec);
		return obj;
	}
}
