/*
 * Command-line driver that reads a text file and passes its contents to a transmitter class loaded
 * by name. main reads flag/value pairs and collects the file's lines into one string. It builds a
 * map holding WS_USER, WS_PASSWORD and WS_SITE, calls ThePassport.createPools with the site, and
 * then calls transmitData. transmitData turns the process id into a class name and loads that
 * class. If the class implements TransmitInterface, it creates an instance, calls init with the
 * map and then transmit, and logs the start time and the elapsed time.
 */
package com.fs.dev.services;

import com.valdelio.services.ThePassport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransmitImplement implements Serializable {

	public static void main(String[] args) {
		// With no arguments, only the usage text is printed; with arguments but no -f, the missing
		// file name is reported instead.
		if (args.length > 0) {
			try {
				String filename = null;
				String encoding = "UTF-8";
				String processId = null;
				String action = null;

				String user = "";
				String password = "";
				String site = "";
				String para;
				int argCount = args.length;

				// Flags match case-insensitively and each one takes the next argument as its
				// value, so "-f in.xml -pid Abc -a insert" sets filename, processId and action. A
				// flag in last position is ignored, a repeated flag keeps its last value, and
				// tokens that are not flags are skipped.
				for (int i = 0; i < argCount; i++) {
					para = args[i];
					if (para.equalsIgnoreCase("-f")) {
						if (args.length > i + 1)
							filename = args[i + 1];
					} else if (para.equalsIgnoreCase("-e")) {
						if (args.length > i + 1)
							encoding = args[i + 1];
					} else if (para.equalsIgnoreCase("-pid")) {
						if (args.length > i + 1)
							processId = args[i + 1];
					} else if (para.equalsIgnoreCase("-a")) {
						if (args.length > i + 1)
							action = args[i + 1];
					} else if (para.equalsIgnoreCase("-u")) {
						if (args.length > i + 1)
							user = args[i + 1];
					} else if (para.equalsIgnoreCase("-p")) {
						if (args.length > i + 1)
							password = args[i + 1];
					} else if (para.equalsIgnoreCase("-s")) {
						if (args.length > i + 1)
							site = args[i + 1];
					}
				}
				if (filename != null) {
					StringBuffer buf = new StringBuffer();
					
					try {						
						FileInputStream fin = new FileInputStream(filename);
						BufferedReader br = null;
						
						// A blank -e value falls back to the platform default charset; without -e
						// the encoding stays UTF-8.
						if (encoding != null && !encoding.trim().equals("")) {
							br = new BufferedReader(new InputStreamReader(fin, encoding));
						} else {
							br = new BufferedReader(new InputStreamReader(fin));
						}
						String line;
						
						String LF = System.getProperty("line.separator");
						// Every line, including the last, gets the platform line separator
						// appended, so the string's line endings can differ from the file's.
						while ((line = br.readLine()) != null) {
							buf.append(new StringBuffer(line).append(LF).toString());
						}
						br.close();
					} catch (IOException ex) {
						ex.printStackTrace();
						// A read failure ends main before anything is transmitted.
						return;
					}
					
					Map map = new HashMap();					
					map.put("WS_USER", new StringBuffer("").append(user).toString());					
					map.put("WS_PASSWORD", new StringBuffer("").append(password).toString());					
					map.put("WS_SITE", new StringBuffer("").append(site).toString());
					// Receives the -s value, or an empty string when -s is absent, before any
					// transmitter class is loaded.
					ThePassport.createPools(site);
					TransmitImplement imp = new TransmitImplement();
					
					String result = imp.transmitData(map, processId, action, buf.toString());
					System.out.println(new StringBuffer("result = ").append(result).toString());
					// The exit happens only after a normal return; if transmitData throws, the
					// outer catch prints the trace and main returns without calling exit.
					System.exit(0);
				} else
					System.out.println("Input file name is unspecified");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else
			usage();
	}

	public static void usage() {
		System.out.println(new StringBuffer("USAGE : ").append(TransmitImplement.class).toString());
		System.out.println("\t-f input file name");
		System.out.println("\t-e input-encoding");
		System.out.println("\t-pid process id");
		System.out.println("\t-a action");
		System.out.println("\t-u user");
		System.out.println("\t-p password");
		System.out.println("\t-s site");
	}

	public TransmitImplement() {
		super();
	}

	/**
	 * Returns null when process is null or blank, or when the loaded class does not implement
	 * TransmitInterface. Loading, instantiation and transmit errors reach the caller after the end
	 * log line is printed.
	 */
	public String transmitData(Map map, String process, String action, String xmlDatas) throws Exception {
		long st1 = System.currentTimeMillis();
		Date curdate = new Date();

		System.out.println(new StringBuffer().append(this).append(" start transport @").append(st1).append(" - ").append(curdate).append(", ").append(process).append("(").append(
				action).append(")").toString());
		System.out.println(new StringBuffer(String.valueOf(process)).append("(").append(action).append(") - ").append(xmlDatas).toString());

		String result = null;
		Class cls;
		try {
			if (process != null && process.trim().length() > 0) {
				String clsname = process;
				
				// A name with no dot is taken as a simple name in com.valdelio.ws, e.g. "Abc" becomes
				// "com.valdelio.ws.Abc".
				if (clsname.indexOf(".") < 0)
					clsname = new StringBuffer("com.valdelio.ws.").append(clsname).toString();
				
				System.out.println(new StringBuffer("load class : ").append(clsname).toString());
				// Passing false defers the class's static initialisers until newInstance; an
				// unknown name throws ClassNotFoundException.
				cls = Class.forName(clsname, false, TransmitImplement.class.getClassLoader());

				if (TransmitInterface.class.isAssignableFrom(cls)) {
					// newInstance needs an accessible no-argument constructor, and each call gets
					// a fresh transmitter, so state set by init lasts only for this transmit.
					TransmitInterface transmitter = (TransmitInterface) cls.newInstance();

					transmitter.init(map);
					result = transmitter.transmit(process, action, xmlDatas);
				}
			}
		} finally {
			// Runs even when loading or transmitting throws, so each call logs the elapsed time
			// st2 - st1 in milliseconds.
			long st2 = System.currentTimeMillis();

			System.out.println(new StringBuffer().append(this).append(" end transport @").append(st1).append(" response time ").append(st2 - st1).append(" msecs, ").append(process).append("(")
					.append(action).append(")").toString());
		}
		return result;
	}
}
