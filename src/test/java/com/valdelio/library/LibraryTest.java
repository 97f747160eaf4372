/*
 * Unit checks of the shared library types: PassObj parameters and copying, INI reading with
 * KnFile, row XML from TbColumn, and the refer and date helpers. Each test builds its own inputs,
 * writing temporary files where one is needed.
 */
package com.valdelio.library;

import static org.junit.Assert.*;

import com.valdelio.library.tbean.TbColumn;
import com.valdelio.library.utility.KnConvert;
import com.valdelio.library.utility.KnFile;
import com.valdelio.library.utility.KnUtility;
import com.valdelio.library.utility.PassObj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class LibraryTest {
	@Test
	public void passObjParaIsOneBasedAndProgramFallsBackToTheHeader() throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("program", "Bfei009");
		PassObj obj = new PassObj(ht);
		obj.add("first");
		obj.add("second");
		assertEquals("first", obj.get(1, this));
		assertEquals("second", obj.get(2, this));
		assertEquals("Bfei009", obj.getProgName());
		PassObj copy = (PassObj) obj.clone(this);
		// clone serialized the object, so removing the original's paras leaves the copy's two.
		obj.remove();
		assertEquals(0, obj.size());
		assertEquals(2, copy.size());
		obj.setProgName("knlookup");
		assertEquals("knlookup", obj.getProgName());
		try {
			new PassObj(null);
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void knFileReadsSectionsAndValues() throws Exception {
		File file = File.createTempFile("kn_", ".ini");
		FileWriter out = new FileWriter(file);
		// The blank line between sections is skipped, leaving two sections, Program and AS1.
		out.write("[Program]\nHQ=AS1\n\n[AS1]\nHostName=localhost\nPort=10990\n");
		out.close();
		KnFile rf = new KnFile(file.getPath());
		assertEquals("AS1", rf.readValue("Program", "HQ"));
		assertEquals("10990", rf.readOnce("AS1", "Port"));
		assertNull(rf.readValue("Program", "XX"));
		// A section absent from the file gives null rather than an exception.
		assertNull(rf.readValue("Default", "HQ"));
		assertEquals(2, rf.readSections().size());
		assertEquals("localhost", rf.readSectionInHash("AS1").get("HostName"));
		// Raw lines keep their key=value text in file order.
		assertEquals(new Vector(java.util.Arrays.asList("HostName=localhost", "Port=10990")), rf.readAllInVector().get("AS1"));
		rf.close();
		try {
			// Read mode needs the file to exist, so this throws.
			new KnFile(file.getPath() + ".missing");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void tbColumnWritesEscapedRowXml() {
		TbColumn row = new TbColumn();
		row.put("name", "A&B <\"Co\">");
		row.put("refdate", Date.valueOf("2026-12-18"));
		// 1E+3 checks that amounts print as plain 1000, not in exponent form.
		row.put("amt", new BigDecimal("1E+3"));
		row.put("remark", null);
		// Escaping covers the ampersand, angle brackets and quotes; the null remark becomes an
		// empty element.
		assertEquals("<row><name>A&amp;B &lt;&quot;Co&quot;&gt;</name><refdate>2026-12-18</refdate><amt>1000</amt><remark></remark></row>\n",
				row.toXML());
	}

	@Test
	public void referPartsAndDates() throws Exception {
		assertEquals("ADV", KnConvert.getReftype("ADV-20261218-000001"));
		assertEquals(Date.valueOf("2026-12-18"), KnConvert.getRefdate("ADV-20261218-000001"));
		assertEquals("000001", KnConvert.getRefno("ADV-20261218-000001"));
		KnUtility util = new KnUtility();
		assertEquals(3, util.minus(Date.valueOf("2026-03-02"), Date.valueOf("2026-02-27")));
		// Day counting crosses a year boundary and goes negative when a is earlier.
		assertEquals(-1, util.minus(Date.valueOf("2026-12-31"), Date.valueOf("2027-01-01")));
		assertNull(util.getSQLDate(" "));
		try {
			// Month 13 must throw, since parsing is strict.
			util.getSQLDate("2026-13-45");
			fail();
		} catch (Exception expected) {
		}
	}
}
