/*
 * Keeps TbDBTable records in insertion order; getRecords returns the live vector, not a copy.
 */
package com.valdelio.database;

import java.io.Serializable;
import java.util.Vector;

/**
 * The records to write, in order.
 */
public class TbResultSet implements Serializable {
	private Vector records = new Vector();

	public void addRecord(TbDBTable record) {
		records.add(record);
	}

	public Vector getRecords() {
		return records;
	}

	public String toString() {
		return "TbResultSet" + records;
	}
}
