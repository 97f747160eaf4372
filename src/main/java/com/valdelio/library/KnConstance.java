package com.valdelio.library;

import com.fs.bean.util.GlobalVariable;

import java.util.Hashtable;

/**
 * Shared state of the server: the database user, the connection pools (site in upper case to a
 * LinkedList of KnConnection) and the options.
 */
public class KnConstance {
	public static String DBUSER = null;
	public static String DBPWD = null;
	public static Hashtable CONNECTIONPOOL = new Hashtable();
	public static Hashtable globals = new Hashtable();
	private static KnConstance instance = new KnConstance();

	public static KnConstance getInstance() {
		return instance;
	}

	/**
	 * The option's value in globals, else the variable named by its number, else null.
	 */
	public Object getValueOf(int option) {
		Object value = globals.get(new Integer(option));
		if (value == null)
			value = GlobalVariable.getVariable(String.valueOf(option));
		return value;
	}
}
