/*
 * Collects one record's values by field name, iterating in the order fields were first added; all
 * three add methods store alike.
 */
package com.valdelio.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.LinkedHashMap;

/**
 * One record to write: its fields in order.
 */
public class TbDBTable implements Serializable {
	/**
	 * A repeated name replaces the value but keeps its first position.
	 */
	private LinkedHashMap fields = new LinkedHashMap();

	public void addBigDecimalField(String name, BigDecimal value, boolean flag) {
		fields.put(name, value);
	}

	public void addDateField(String name, Date value, boolean flag) {
		fields.put(name, value);
	}

	public void addStringField(String name, String value, boolean flag) {
		fields.put(name, value);
	}

	public LinkedHashMap getFields() {
		return fields;
	}

	public String toString() {
		return fields.toString();
	}
}
