/*
 * Wraps one JDBC connection with its driver, URL and credentials, opened lazily by getConnection,
 * which also reopens it once closed. The section constructor reads Driver and URL from the INI
 * file named by SBA_DBCONFILE; id, max and site only label the connection in toString, such as
 * KnConnection[HQ 2/5 url].
 */
package com.valdelio.database;

import com.fs.bean.util.GlobalVariable;
import com.valdelio.library.utility.KnFile;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * One pooled JDBC connection.
 */
public class KnConnection {
	private String driver;
	private String url;
	private String user;
	private String pwd;
	private Connection connection = null;
	private int id;
	private int max;
	private String site;

	public KnConnection(String driver, String url, String user, String pwd, boolean connect) throws Exception {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.pwd = pwd;
		if (connect)
			getConnection();
	}

	/**
	 * Takes Driver and URL from the section of the file named by SBA_DBCONFILE.
	 */
	public KnConnection(String section, String user, String pwd, boolean connect) throws Exception {
		// Delegates with connect false so nothing is opened before the driver and URL are read.
		this(null, null, user, pwd, false);
		KnFile rf = new KnFile((String) GlobalVariable.getVariable("SBA_DBCONFILE"));
		driver = rf.readValue(section, "Driver");
		url = rf.readValue(section, "URL");
		rf.close();
		if (connect)
			getConnection();
	}

	/**
	 * The connection, opened at the first call or again after it was closed.
	 */
	public synchronized Connection getConnection() throws Exception {
		// Being synchronized, two threads never both open a new connection here.
		if (connection == null || connection.isClosed()) {
			Class.forName(driver);
			connection = DriverManager.getConnection(url, user, pwd);
		}
		return connection;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String toString() {
		return "KnConnection[" + site + " " + id + "/" + max + " " + url + "]";
	}
}
