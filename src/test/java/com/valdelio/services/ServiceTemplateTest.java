/*
 * Tests ServiceTemplate against pools created for site HQ, with a temporary program file mapping
 * HQ to AS1. Queued statements run in one transaction, transmit routes an action to its handler
 * and rolls back when one throws, and a call for a site without an application server answers with
 * an error.
 */
package com.valdelio.services;

import static org.junit.Assert.*;

import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.PassObj;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class ServiceTemplateTest {
	@BeforeClass
	public static void pools() throws Exception {
		File progconf = File.createTempFile("kn_progconf", ".ini");
		FileWriter out = new FileWriter(progconf);
		out.write("[Program]\nHQ=AS1\n");
		out.close();
		System.setProperty("SBA_PROGFILE", progconf.getPath());
		// Pools are created before any test runs.
		ThePassport.createPools("HQ");
	}

	private static TbHeader header(String sql, String value) {
		TbHeader header = new TbHeader();
		header.setSQL(sql);
		header.addParameter(value);
		return header;
	}

	/**
	 * Looks a company up through a queued query; any row means it exists.
	 */
	private static boolean exists(String compid) throws Exception {
		ServiceTemplate service = new ServiceTemplate();
		service.addContent(header("select compid from tcc where compid = ?", compid));
		TbTable table = service.getResultSet();
		return !table.isEmpty();
	}

	@Test
	public void executionRunsTheQueueInOneTransaction() throws Exception {
		ServiceTemplate service = new ServiceTemplate();
		service.addContent(header("insert into tcc (compid) values (?)", "T1"));
		service.addContent(header("insert into nosuchtable values (?)", "T2"));
		// The bad table fails the batch, and the first insert is rolled back with it.
		assertFalse(service.execution());
		assertFalse(exists("T1"));
		service.addContent(header("insert into tcc (compid) values (?)", "T1"));
		// Success here shows the failed queue was emptied, else the bad insert would run again.
		assertTrue(service.execution());
		assertTrue(exists("T1"));
		// An empty queue also counts as success.
		assertTrue(service.execution());
	}

	@Test
	public void transmitRoutesActions() throws Exception {
		ServiceTemplate failing = new ServiceTemplate() {
			public String insertService(Connection conn, Document xmldoc, String xmlData) throws Exception {
				conn.createStatement().execute("insert into tcc (compid) values ('T3')");
				throw new ServiceException("after the insert");
			}
		};
		try {
			failing.transmit("P", "insert", "<root/>");
			fail();
		} catch (ServiceException expected) {
		}
		// The insert made before the handler threw must not remain.
		assertFalse(exists("T3"));
		// The default retrieve answers an empty none response.
		assertEquals("<response type=\"none\"></response>", new ServiceTemplate().transmit("P", "retrieve", "<root/>"));
		String[][] cases = { { "report", "<root/>", "Service of 'P' on 'report' is unavailable" },
				{ "insert", "", "The specified transaction of 'P' on 'insert' is undefined." }, { "insert", "<root>", null } };
		for (int i = 0; i < cases.length; i++) {
			try {
				new ServiceTemplate().transmit("P", cases[i][0], cases[i][1]);
				fail();
			} catch (Exception expected) {
				if (cases[i][2] != null)
					assertEquals(cases[i][2], expected.getMessage());
				else
					assertTrue(expected instanceof org.xml.sax.SAXException);
			}
		}
	}

	/**
	 * Without a [Default] server in kn_progconf.ini.
	 */
	@Test
	public void callAnswersAnErrorForASiteWithoutApplicationServer() throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("username", "u");
		ht.put("site", "XX");
		ht.put("program", "knlookup");
		PassObj obj = ThePassport.call(new PassObj(ht));
		assertFalse(obj.getResult());
		assertTrue(obj.getMsg(), obj.getMsg().startsWith("Application Server is undefined"));
	}
}
