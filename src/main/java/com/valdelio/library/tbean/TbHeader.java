/*
 * Pairs one SQL string with its parameter values, kept in the order added so the nth value matches
 * the nth question mark.
 */
package com.valdelio.library.tbean;

import java.io.Serializable;
import java.util.Vector;

/**
 * One SQL statement with its ? parameters.
 */
public class TbHeader implements Serializable {
	private String sql = null;
	private Vector parameters = new Vector();

	public void addParameter(Object value) {
		parameters.add(value);
	}

	public Vector getParameters() {
		return parameters;
	}

	public String getSQL() {
		return sql;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}
}
