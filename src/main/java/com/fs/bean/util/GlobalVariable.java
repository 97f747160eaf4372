package com.fs.bean.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Global variables: a JVM system property of the name wins, else the entry of
 * global_variable.properties, read once from the classpath.
 */
public class GlobalVariable {
	private static Properties variables = null;

	public static synchronized Object getVariable(String name) {
		String value = System.getProperty(name);
		if (value != null)
			return value;
		if (variables == null) {
			variables = new Properties();
			try {
				InputStream is = GlobalVariable.class.getClassLoader().getResourceAsStream("global_variable.properties");
				if (is != null) {
					variables.load(is);
					is.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return variables.getProperty(name);
	}
}
