/*
 * Starts an application server once for the class, on a free port written into a temporary
 * application-server INI file, with load balancing switched on through system properties. The
 * tests then expect services, ThePassport and its servlet to reach it over RMI: an insert and its
 * retrieval succeed, and a knengine call comes back failed with a message.
 */
package com.valdelio.rmi;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.PassObj;
import com.valdelio.services.ThePassport;
import com.valdelio.services.ThePassportTest;
import com.valdelio.ws.Bfes009;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppServerTest {
	@BeforeClass
	public static void start() throws Exception {
		// Opening and closing a ServerSocket on port 0 finds a free port to hand to the server.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		File asconf = File.createTempFile("kn_asconf", ".ini");
		FileWriter out = new FileWriter(asconf);
		out.write("[AS1]\nHostName=localhost\nPort=" + port + "\n");
		out.close();
		System.setProperty("SBA_ASFILE", asconf.getPath());
		System.setProperty("SBA_LOADBALANCE", "true");
		// The load server is looked up at the same port as the application server.
		System.setProperty("SBA_LOADSERVER", "rmi://localhost:" + port + "/load");
		AppServer.start(new String[] { "-s", "HQ" });
		System.setProperty("20071018", "true");
	}

	@Test
	public void servicesReachTheApplicationServerOverRmi() throws Exception {
		assertTrue(ThePassport.remoteTransport());

		Bfes009 service = new Bfes009();
		assertEquals("<response type=\"success\">Process Success</response>", service.transmit("Bfes009", "insert",
				"<root><row><bankcode>003</bankcode><bankbranchcode>0001</bankbranchcode><bankename>Three</bankename></row></root>"));
		// The inserted row is read back by its bank and branch code.
		String answer = service.transmit("Bfes009", "retrieve", "<root><bankcode>003</bankcode><bankbranchcode>0001</bankbranchcode></root>");
		assertTrue(answer, answer.contains("<bankename>Three</bankename>"));

		Hashtable ht = new Hashtable();
		ht.put("site", "HQ");
		ht.put("program", "knengine");
		PassObj obj = ThePassport.call(new PassObj(ht));
		assertFalse(obj.getResult());
		assertTrue(obj.getMsg(), obj.getMsg().contains("knengine"));
	}

	@Test
	public void appCallsGoThroughTheLoadServer() throws Exception {
		ServletConfig config = mock(ServletConfig.class);
		// An empty enumeration of init parameter names; only site and initconfig are answered.
		when(config.getInitParameterNames()).thenReturn(new Vector().elements());
		when(config.getInitParameter("site")).thenReturn("HQ");
		when(config.getInitParameter("initconfig")).thenReturn("true");
		ThePassport servlet = new ThePassport();
		servlet.init(config);

		TbHeader header = new TbHeader();
		header.setSQL("select count(*) as n from tcc");
		PassObj obj = ThePassportTest.post(servlet, "appserv", ThePassportTest.passObj("knlookup", new Object[] { header }), "u");
		assertTrue(obj.getMsg(), obj.getResult());
		// The count is read as text from the first row's column n.
		assertEquals("0", ((TbTable) obj.get(1, this)).getString("n"));
		obj = ThePassportTest.post(servlet, "appserv", ThePassportTest.passObj("knengine", new Object[0]), "u");
		assertFalse(obj.getResult());
		// Through the servlet, the knengine failure is expected as a load-server exception.
		assertTrue(obj.getMsg(), obj.getMsg().startsWith("Exception When Call To LoadBalance Server"));
	}
}
