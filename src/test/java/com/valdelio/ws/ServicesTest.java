/*
 * Exercises the web services Bfes009 and Bres052 through transmit, which takes a class name, an
 * action and an XML request. It answers an XML response of type result, none, success or error.
 * The HQ pools are created once for the class, and rows the services must find are seeded with
 * plain SQL on the FWS connection.
 */
package com.valdelio.ws;

import static org.junit.Assert.*;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.services.TransmitImplement;
import com.valdelio.services.ServiceTemplate;
import com.valdelio.services.ThePassport;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServicesTest {
	/**
	 * Key request for Bfes009: bank code first, then branch code.
	 */
	private static final String BANK = "<root><bankcode>%s</bankcode><bankbranchcode>%s</bankbranchcode></root>";

	@BeforeClass
	public static void pools() throws Exception {
		ThePassport.createPools("HQ");
	}

	private static void sql(String sql) throws Exception {
		Connection conn = DBConnection.getConnection("FWS");
		conn.createStatement().execute(sql);
		conn.close();
	}

	private static String run(ServiceTemplate service, String action, String xml) throws Exception {
		return service.transmit(service.getClassName(), action, xml);
	}

	/**
	 * regionflag is always N; besides the keys, bankename is the only field the tests vary.
	 */
	private static String row(String code, String branch, String name) {
		return "<row><bankcode>" + code + "</bankcode><bankbranchcode>" + branch + "</bankbranchcode><bankename>" + name
				+ "</bankename><regionflag>N</regionflag></row>";
	}

	@Test
	public void bankCodesAnswerFromTbk() throws Exception {
		sql("insert into tbk (bankcode, bankbranchcode, bankename) values ('001', '0001', 'First')");
		String key = String.format(BANK, "001", "0001");
		String answer = run(new Bfes009(), "retrieve", key);
		assertTrue(answer, answer.startsWith("<response type=\"result\">\n<row><bankcode>001</bankcode><bankbranchcode>0001</bankbranchcode><bankename>First</bankename>"));
		// keyexit, and transmitData with the name "Bfes009", must give exactly the retrieve answer
		// for the same key.
		assertEquals(answer, run(new Bfes009(), "keyexit", key));
		assertEquals(answer, new TransmitImplement().transmitData(new HashMap(), "Bfes009", "retrieve", key));
		// An unknown branch answers type none. retrievetolist puts a newline inside the element;
		// keyexit does not.
		assertEquals("<response type=\"none\">\n</response>", run(new Bfes009(), "retrievetolist", String.format(BANK, "001", "0009")));
		assertEquals("<response type=\"none\"></response>", run(new Bfes009(), "keyexit", String.format(BANK, "001", "0009")));
		assertEquals("<response type=\"success\">Process Success</response>",
				new TransmitImplement().transmitData(new HashMap(), "ServiceAdapter", "insert", key));
	}

	@Test
	public void bankCodesInsertUpdateDelete() throws Exception {
		String success = "<response type=\"success\">Process Success</response>";
		assertEquals(success, run(new Bfes009(), "insert", "<root>" + row("002", "0001", "Two") + row("002", "0002", "Two B") + "</root>"));
		assertTrue(run(new Bfes009(), "retrieve", String.format(BANK, "002", "0002")).contains("<bankename>Two B</bankename>"));
		assertEquals(success, run(new Bfes009(), "update", "<root>" + row("002", "0001", "Renamed") + "</root>"));
		assertTrue(run(new Bfes009(), "keyexit", String.format(BANK, "002", "0001")).contains("<bankename>Renamed</bankename>"));
		assertEquals(success, run(new Bfes009(), "delete", "<root>" + row("002", "0001", "") + "</root>"));
		assertEquals("<response type=\"none\"></response>", run(new Bfes009(), "keyexit", String.format(BANK, "002", "0001")));

		// 002/0002 still exists, so inserting it again gives an error. Updating or deleting the
		// absent 002/0009 also gives an error.
		assertTrue(run(new Bfes009(), "insert", "<root>" + row("002", "0002", "Again") + "</root>").startsWith("<response type=\"error\">"));
		assertTrue(run(new Bfes009(), "update", "<root>" + row("002", "0009", "None") + "</root>").startsWith("<response type=\"error\">"));
		assertTrue(run(new Bfes009(), "delete", "<root>" + row("002", "0009", "") + "</root>").startsWith("<response type=\"error\">"));
	}

	@Test
	public void advanceWithdrawalsUnderARefer() throws Exception {
		// Only A001 gets a tca row, which supplies custcode C001 and custacct CA1 in the keyexit
		// answer; B002 has no tca row.
		sql("insert into tca (account, custacct, custcode) values ('A001', 'CA1', 'C001')");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// The due date is now plus 3 × 86400000 ms, which is three days, so keyexit is expected to
		// report feeday 3.
		String due = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
		String answer = run(new Bres052(), "insert", "<root><remark>first</remark><row><account>A001</account><txtype>WD</txtype><duedate>" + due
				+ "</duedate><wdamt>100.50</wdamt></row><row><account>B002</account><wdamt>5</wdamt></row></root>");
		// The insert answer's only text is the new refer, so stripping the tags leaves it.
		String refer = answer.replaceAll("<[^>]*>", "");
		assertTrue(answer, refer.matches("ADV-" + today.replace("-", "") + "-\\d{6}"));
		String byRefer = "<root><refer>" + refer + "</refer></root>";

		answer = run(new Bres052(), "keyexit", byRefer);
		assertTrue(answer, answer.contains("<remark>first</remark><account>A001</account><txtype>WD</txtype>"));
		assertTrue(answer, answer.contains("<feeday>3</feeday><custcode>C001</custcode><custacct>CA1</custacct>"));
		answer = run(new Bres052(), "retrieve", "<root><account>A0</account></root>");
		// The refer's first 13 characters are "ADV-", eight date digits and "-", so substring(13)
		// is the six-digit refno. Retrieving by account A0 must find A001 but not B002.
		assertTrue(answer, answer.contains("<refno>" + refer.substring(13) + "</refno><account>A001</account><txtype>WD</txtype><totalwdamt>100.50</totalwdamt>"));
		assertFalse(answer, answer.contains("B002"));

		// Update replaces the refer's rows with the single B002 row, and the remark first stays.
		assertEquals("<response type=\"success\">Process Success</response>",
				run(new Bres052(), "update", "<root><refer>" + refer + "</refer><row><account>B002</account><txtype>XX</txtype></row></root>"));
		answer = run(new Bres052(), "keyexit", byRefer);
		assertTrue(answer, answer.contains("<remark>first</remark><account>B002</account><txtype>XX</txtype>"));
		assertTrue(run(new Bres052(), "update", "<root><row><account>B002</account></row></root>").startsWith("<response type=\"error\">"));

		assertEquals("<response type=\"success\">Process Success</response>", run(new Bres052(), "delete", byRefer));
		assertEquals("<response type=\"none\"></response>", run(new Bres052(), "keyexit", byRefer));
		// A second delete of the same refer gives an error because the refer no longer exists.
		assertTrue(run(new Bres052(), "delete", byRefer).startsWith("<response type=\"error\">"));
		// An impossible due date (month 13) must throw ParseException out of transmit rather than
		// give an error response.
		try {
			run(new Bres052(), "insert", "<root><row><duedate>2026-13-45</duedate></row></root>");
			fail();
		} catch (java.text.ParseException expected) {
		}
	}
}
