/*
 * Checks the transmit service through an embedded Jetty server, directly, and through its two
 * command-line entry points. The answers expected show the user check comes before the licence
 * check, and that neither command line starts a run when its input file cannot be read.
 */
package com.fs.dev.services;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

public class TransmitServiceTest {
	@Test
	public void soapCallIsCheckedForUserThenLicence() throws Exception {
		// Port 0 lets Jetty pick a free port, read back from the connector below.
		Server server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/axis");
		// Parent-first class loading lets the webapp share the test's classes.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		try {
			TheTransmitter client = new TheTransmitter();
			client.setURL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/axis/services/TransmitService");
			client.setProcess("Bfes009");
			client.setAction("retrieve");
			StringBuffer result = new StringBuffer();
			client.transmitData(result, "<root/>");
			// Unchanged credentials pass the user check and stop at the licence.
			assertTrue(result.toString(), result.toString().contains("<message>Invalid License</message>"));
			client.setPassword("wrong");
			result = new StringBuffer();
			client.transmitData(result, "<root/>");
			assertTrue(result.toString(), result.toString().contains("<message>Invalid Authenticator</message>"));
			// An empty password is refused like a wrong one.
			client.setPassword("");
			result = new StringBuffer();
			client.transmitData(result, "<root/>");
			assertTrue(result.toString(), result.toString().contains("<message>Invalid Authenticator</message>"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void licenceIsCheckedBehindASwitchedOffHeaderCheck() throws Exception {
		File licence = File.createTempFile("global_license", ".txt");
		FileWriter out = new FileWriter(licence);
		out.write("00000000000000000000000000000000\n");
		out.close();
		LicenseValidation.reload(licence.getPath());
		LicenseValidation.setKey("K");
		// The test expects this licence file not to validate.
		assertFalse(LicenseValidation.validate("P"));

		assertTrue(new TransmitService().transmitData("Bfes009", "retrieve", "<root/>").contains("Invalid Authenticator"));
		// Switching the header check off through the system property lets the call reach the
		// licence check; the finally clears it for later tests.
		System.setProperty("VALIDATE_ACCESSOR", "false");
		try {
			assertTrue(new TransmitService().transmitData("Bfes009", "retrieve", "<root/>").contains("Invalid License"));
		} finally {
			System.clearProperty("VALIDATE_ACCESSOR");
		}
	}

	@Test
	public void commandLinesSendNothingWhenTheInputFileCannotBeRead() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TheTransmitter.main(new String[] { "-url", "http://localhost:9/axis/services/TransmitService", "-f", "none.xml" });
			TransmitImplement.main(new String[] { "-s", "HQ", "-pid", "Bfes009", "-a", "retrieve", "-f", "none.xml" });
		} finally {
			System.setOut(out);
		}
		// Neither entry point may print a start or result line when its input file cannot be read.
		assertFalse(printed.toString(), printed.toString().contains("start @"));
		assertFalse(printed.toString(), printed.toString().contains("result = "));
	}
}
