package com.valdelio.library.tbean;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * A query result; the current row is the first.
 */
public class TbTable implements Serializable {
	public TbRows rows = new TbRows();

	/**
	 * Reads all rows of the result set, with the column names in lower case.
	 */
	public TbTable(ResultSet rs) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			TbColumn row = new TbColumn();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
			rows.rows.add(row);
		}
	}

	public String getString(String column) {
		Object value = rows.getRowAt(0).get(column);
		return value == null ? null : value.toString();
	}

	public boolean isEmpty() {
		return rows.rows.isEmpty();
	}

	public boolean isEOF() {
		return isEmpty();
	}

	public String toString() {
		return rows.toXML();
	}
}
