/*
 * Splits a refer string on hyphens into type, date and number; a missing part yields null.
 */
package com.valdelio.library.utility;

import java.text.SimpleDateFormat;

/**
 * A refer is written REFTYPE-yyyyMMdd-REFNO; its parts are the columns reftype, refdate and refno.
 */
public class KnConvert {
	private static String part(String refer, int index) {
		// Limit 3 keeps later hyphens in the number: ADV-20261218-00-1 gives refno 00-1, while
		// plain ADV gives type ADV and date null.
		String[] parts = refer.split("-", 3);
		return index < parts.length ? parts[index] : null;
	}

	public static String getReftype(String refer) {
		return part(refer, 0);
	}

	public static java.sql.Date getRefdate(String refer) throws Exception {
		String date = part(refer, 1);
		if (date == null)
			return null;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		fmt.setLenient(false);
		return new java.sql.Date(fmt.parse(date).getTime());
	}

	public static String getRefno(String refer) {
		return part(refer, 2);
	}
}
