package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a new JDBC connection from the variables SECTION_DRIVER, _URL, _USER and _PASSWORD.
 */
public class DBConnection {
	public static Connection getConnection(String section) throws Exception {
		Class.forName((String) GlobalVariable.getVariable(section + "_DRIVER"));
		return DriverManager.getConnection((String) GlobalVariable.getVariable(section + "_URL"),
				(String) GlobalVariable.getVariable(section + "_USER"), (String) GlobalVariable.getVariable(section + "_PASSWORD"));
	}
}
