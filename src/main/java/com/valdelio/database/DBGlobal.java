/*
 * Static, JVM-wide holder of the database user, password and comma-separated site list;
 * DBConnection.getPools reads all three, so set them before building pools.
 */
package com.valdelio.database;

public class DBGlobal {
	private static String user;
	private static String password;
	private static String site;

	public static String getPassword() {
		return password;
	}

	/**
	 * A comma list of sites.
	 */
	public static String getSite() {
		return site;
	}

	public static String getUser() {
		return user;
	}

	public static void setPassword(String password) {
		DBGlobal.password = password;
	}

	public static void setSite(String site) {
		DBGlobal.site = site;
	}

	public static void setUser(String user) {
		DBGlobal.user = user;
	}
}
