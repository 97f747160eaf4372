package com.valdelio.rmi;

import static org.junit.Assert.*;

import com.valdelio.library.utility.PassObj;
import com.valdelio.services.ThePassport;
import com.valdelio.ws.Bfes009;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.Hashtable;

import org.junit.Test;

public class AppServerTest {
	@Test
	public void servicesReachTheApplicationServerOverRmi() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		File asconf = File.createTempFile("kn_asconf", ".ini");
		FileWriter out = new FileWriter(asconf);
		out.write("[AS1]\nHostName=localhost\nPort=" + port + "\n");
		out.close();
		System.setProperty("SBA_ASFILE", asconf.getPath());
		AppServer.start(new String[] { "-s", "HQ" });
		System.setProperty("20071018", "true");
		assertTrue(ThePassport.remoteTransport());

		Bfes009 service = new Bfes009();
		assertEquals("<response type=\"success\">Process Success</response>", service.transmit("Bfes009", "insert",
				"<root><row><bankcode>003</bankcode><bankbranchcode>0001</bankbranchcode><bankename>Three</bankename></row></root>"));
		String answer = service.transmit("Bfes009", "retrieve", "<root><bankcode>003</bankcode><bankbranchcode>0001</bankbranchcode></root>");
		assertTrue(answer, answer.contains("<bankename>Three</bankename>"));

		Hashtable ht = new Hashtable();
		ht.put("site", "HQ");
		ht.put("program", "knengine");
		PassObj obj = ThePassport.call(new PassObj(ht));
		assertFalse(obj.getResult());
		assertTrue(obj.getMsg(), obj.getMsg().contains("knengine"));
	}
}
