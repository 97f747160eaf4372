package com.fs.dev.services;

import java.io.Serializable;
import java.util.Map;

/**
 * Client authenticator information
 * This holds the client user name and password and the database branch
 * which the user wants to work on.
 */
public class Authenticator implements Serializable {
	private String id;
	private String password;
	private String branch = "";
	private String frombranch = "";
	private String tobranch = "";
	
	/**
	 * Assign the web service access variables to the map.
	 */
	public void assign(Map env) {
		if (env == null) return;
		// Account user and password
		env.put("WS_USER",new StringBuffer("").append(getId()).toString());
		env.put("WS_PASSWORD", new StringBuffer("").append(getPassword()).toString());
		// User database branch
		env.put("WS_USERBRANCH", new StringBuffer("").append(getBranch()).toString());
		// Copy from database branch
		env.put("WS_FROMBRANCH", new StringBuffer("").append(getFromBranch()).toString());
		// Copy to database branch
		env.put("WS_TOBRANCH", new StringBuffer("").append(getToBranch()).toString());
	}

	/**
	 * Return the 'branch' value.
	 */
	public String getBranch() {
		return branch;
	}

	/**
	 * Return the 'frombranch' value.
	 */
	public String getFromBranch() {
		return frombranch;
	}

	/**
	 * Return the 'id' value.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Return the 'password' value.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns the 'tobranch' value.
	 */
	public String getToBranch() {
		return tobranch;
	}

	/**
	 * Set the 'branch' value.
	 */
	public void setBranch(String branch) {
		this.branch = branch;
	}

	/**
	 * Set the 'frombranch' value.
	 */
	public void setFromBranch(String frombranch) {
		this.frombranch = frombranch;
	}

	/**
	 * Set the 'id' value.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Set the 'password' value.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Set the 'tobranch' value.
	 */
	public void setToBranch(String tobranch) {
		this.tobranch = tobranch;
	}
}
