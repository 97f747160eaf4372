/*
 * Drives the ThePassport servlet without a container. Each post serializes a server name and a
 * PassObj into a mocked request body, calls service, and deserializes the single PassObj written
 * to the mocked response. Class setup writes a two-section menu.ini under target/sba/HQ, points
 * SBA_PATH at target/sba and creates the HQ pools once for all tests. The tests cover refusal when
 * the session has no userid, "webserv" ini reads, and "appserv" program calls with the freeze
 * switch.
 */
package com.valdelio.services;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.valdelio.library.KnConstance;
import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.PassObj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThePassportTest {
	@BeforeClass
	public static void settings() throws Exception {
		File dir = new File("target/sba/HQ");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "menu.ini"));
		// Menu holds first=one and second=two, and Other holds key=value; readsIniFilesOfTheSite
		// expects these lines as written.
		out.write("[Menu]\nfirst=one\nsecond=two\n[Other]\nkey=value\n");
		out.close();
		System.setProperty("SBA_PATH", "target/sba");
		ThePassport.createPools("HQ");
	}

	private static PassObj post(String server, PassObj obj, String userid) throws Exception {
		return post(new ThePassport(), server, obj, userid);
	}

	/**
	 * Posts the server name and PassObj to the servlet's service and reads its answer.
	 */
	public static PassObj post(ThePassport servlet, String server, PassObj obj, String userid) throws Exception {
		// The body holds two serialized objects in the order service reads them: the server name,
		// then the PassObj.
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(request);
		oos.writeObject(server);
		oos.writeObject(obj);
		oos.close();
		final ByteArrayInputStream in = new ByteArrayInputStream(request.toByteArray());
		final ByteArrayOutputStream answer = new ByteArrayOutputStream();
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpSession session = mock(HttpSession.class);
		HttpServletResponse res = mock(HttpServletResponse.class);
		// getSession() and getSession(true) both give the one mocked session, whose userid
		// attribute is the caller's value; null stands for a session without a user.
		when(req.getSession()).thenReturn(session);
		when(req.getSession(true)).thenReturn(session);
		when(session.getAttribute("userid")).thenReturn(userid);
		when(req.getInputStream()).thenReturn(new ServletInputStream() {
			public int read() {
				return in.read();
			}
		});
		when(res.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) {
				answer.write(b);
			}
		});
		servlet.service(req, res);
		// The response must contain exactly one serialized PassObj, or the read or the cast fails.
		return (PassObj) new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray())).readObject();
	}

	/**
	 * Username u, site HQ and an empty branch are fixed; only the program and the paras change per
	 * call.
	 */
	public static PassObj passObj(String program, Object[] para) throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("username", "u");
		ht.put("site", "HQ");
		ht.put("branch", "");
		ht.put("program", program);
		PassObj obj = new PassObj(ht);
		for (int i = 0; i < para.length; i++)
			obj.add(para[i]);
		return obj;
	}

	@Test
	public void refusesARequestWithoutSessionUser() throws Exception {
		PassObj obj = post("webserv", passObj("ini", new Object[] { "menu.ini" }), null);
		assertFalse(obj.getResult());
		assertTrue(obj.getMsg().startsWith("Session had expired"));
	}

	@Test
	public void readsIniFilesOfTheSite() throws Exception {
		PassObj obj = post("webserv", passObj("ini", new Object[] { "menu.ini" }), "u");
		assertTrue(obj.getResult());
		// Given only a file name, para 1 is a Hashtable from each section name to a Vector of its
		// "key=value" lines.
		Hashtable all = (Hashtable) obj.get(1, this);
		assertEquals(new Vector(java.util.Arrays.asList("key=value")), all.get("Other"));
		obj = post("webserv", passObj("ini", new Object[] { "menu.ini", "Menu" }), "u");
		// Naming the Menu section narrows the answer to its two lines.
		assertEquals(2, obj.size());
		assertTrue(obj.getPara(this).contains("second=two"));
		obj = post("webserv", passObj("ini", new Object[] { "menu.ini", "Menu", "first" }), "u");
		assertEquals("one", obj.get(1, this));
		obj = post("webserv", passObj("ini", new Object[] { "none.ini" }), "u");
		assertFalse(obj.getResult());
	}

	@Test
	public void appCallRunsAProgramAndFreezingRefusesIt() throws Exception {
		TbHeader header = new TbHeader();
		header.setSQL("select count(*) as n from tbk");
		PassObj obj = post("appserv", passObj("knlookup", new Object[] { header }), "u");
		assertTrue(obj.getMsg(), obj.getResult());
		// Expects tbk to hold no rows when this test runs.
		assertEquals("0", ((TbTable) obj.get(1, this)).getString("n"));

		obj = passObj("knlookup", new Object[] { header });
		// The FREEZING object switches the freeze on, but the call itself still answers true. It
		// leaves Boolean.TRUE in KnConstance.globals, and nothing here clears it.
		obj.putObject("FREEZING", "true");
		assertTrue(post("appserv", obj, "u").getResult());
		assertEquals(Boolean.TRUE, KnConstance.globals.get(new Integer(20071124)));
		obj = post("appserv", passObj("knlookup", new Object[] { header }), "u");
		assertFalse(obj.getResult());
		assertEquals("Service is unavailable, freezing now.", obj.getMsg());
		// Buei902 is checked only for getting past the freeze: its answer may fail, but not with
		// the freeze message.
		obj = post("appserv", passObj("Buei902", new Object[0]), "u");
		assertFalse("Buei902 has priority: it reaches the program lookup", "Service is unavailable, freezing now.".equals(obj.getMsg()));
	}
}
