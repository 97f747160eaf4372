/*
 * Instance helpers that parse trimmed text into SQL dates or BigDecimals, count days between dates
 * and split text into tokens.
 */
package com.valdelio.library.utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

public class KnUtility {
	/**
	 * Text yyyy-MM-dd as a date; null or blank gives null, bad text throws.
	 */
	public java.sql.Date getSQLDate(String text) throws Exception {
		if (text == null || text.trim().length() == 0)
			return null;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing makes 2026-13-45 throw instead of rolling over.
		fmt.setLenient(false);
		return new java.sql.Date(fmt.parse(text.trim()).getTime());
	}

	public BigDecimal getBigDecimal(String text) {
		if (text == null || text.trim().length() == 0)
			return null;
		// Blank gives null; non-numeric text throws NumberFormatException.
		return new BigDecimal(text.trim());
	}

	/**
	 * Whole calendar days from b to a.
	 */
	public int minus(java.sql.Date a, java.sql.Date b) {
		// Counts via epoch days: 2026-03-02 minus 2026-02-27 is 3, negative when a is earlier.
		return (int) (a.toLocalDate().toEpochDay() - b.toLocalDate().toEpochDay());
	}

	public Vector strToken(String text, String delimiters) {
		Vector vec = new Vector();
		StringTokenizer token = new StringTokenizer(text, delimiters);
		while (token.hasMoreTokens())
			vec.add(token.nextToken());
		return vec;
	}
}
