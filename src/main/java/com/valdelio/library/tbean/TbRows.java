package com.valdelio.library.tbean;

import java.io.Serializable;
import java.util.Vector;

/**
 * The rows of a TbTable.
 */
public class TbRows implements Serializable {
	Vector rows = new Vector();

	/**
	 * The row at the 0-based index, or null when out of range.
	 */
	public TbColumn getRowAt(int index) {
		return index >= 0 && index < rows.size() ? (TbColumn) rows.elementAt(index) : null;
	}

	public String toXML() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			buf.append(getRowAt(i).toXML());
		return buf.toString();
	}
}
