/*
 * Keeps one result row as column name to value in insertion order and renders it as XML, one
 * element per column named after the column.
 */
package com.valdelio.library.tbean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row: column name to value, in the query's column order.
 */
public class TbColumn implements Serializable {
	private LinkedHashMap values = new LinkedHashMap();

	public void put(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}

	/**
	 * The row as &lt;row&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/row&gt; and a new line.
	 */
	public String toXML() {
		StringBuffer buf = new StringBuffer("<row>");
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			String text;
			// Dates print as yyyy-MM-dd, BigDecimals without exponent (1E+3 becomes 1000), null as
			// an empty element; only other values are escaped for the five XML special characters.
			if (value == null)
				text = "";
			else if (value instanceof java.util.Date)
				text = new SimpleDateFormat("yyyy-MM-dd").format((java.util.Date) value);
			else if (value instanceof BigDecimal)
				text = ((BigDecimal) value).toPlainString();
			else
				text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("\"", "&quot;").replace("'", "&apos;");
			// Column names are written unescaped, so they must already be valid XML names.
			buf.append("<").append(entry.getKey()).append(">").append(text).append("</").append(entry.getKey()).append(">");
		}
		return buf.append("</row>\n").toString();
	}
}
