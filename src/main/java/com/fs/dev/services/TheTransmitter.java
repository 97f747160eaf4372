/*
 * Sends an XML payload, read from a file or given as text, to a JAX-RPC web service operation as
 * process, action and payload string parameters, and can save the string reply to a file. main
 * copies its options into an instance through the setters, then transmitData builds a dynamic Call
 * and invokes it. The endpoint URL is a static field, so setURL changes it for every instance in
 * the JVM.
 */
package com.fs.dev.services;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;
import javax.xml.rpc.encoding.XMLType;

/**
 * Soap client
 */
public class TheTransmitter implements Serializable {
	/**
	 * Default endpoint; because it is static, setURL on any instance changes it for all of them.
	 */
	private static String _Url = "http://127.0.0.1:8080/axis/services/TransmitService";
	private String _Host = null;
	private String operation = "transmitData";
	private String xml = null;
	private String user = "tso";
	private String password = "YOUR_PASSWORD";
	/**
	 * Name of the third SOAP parameter, the one that carries the payload; -pa overrides it.
	 */
	private String param = "xmlDatas";
	/**
	 * Sent as the first and second SOAP parameters; both default to empty strings.
	 */
	private String process = "";
	private String action = "";

	/**
	 * Return the 'action' value.
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * Return the 'operation' value.
	 */
	public String getOperation() {
		return operation;
	}
	
	/**
	 * Return the 'paraname' value.
	 */
	public String getParaName() {
		return param;
	}
	
	/**
	 * Return the 'password' value.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * Return the 'process' value.
	 */
	public String getProcess() {
		return process;
	}
	/**
	 * Return the '_Url' value.
	 */
	public String getURL() {
		return _Url;
	}
	/**
	 * Return the 'user' value.
	 */
	public String getUser() {
		return user;
	}
	/**
	 * Create package and transmit to web services
	 * @param args String[] process input
	 */
	public static void main(String[] args) {
		try {
			// With no arguments only the usage text is printed.
			if (args.length > 0) {
				String outfile = null;
				String filename = null;
				String option = "transmitData";
				String url = null;
				String user = "tso";
				String password = "YOUR_PASSWORD";
				String encoding = "UTF-8";
				String outencoding = "UTF-8";
				String param = null;
				String msg = null;
		        String pid = "";
		        String action = "";
				// Each flag takes the next argument as its value when there is one, and a flag in
				// last place is ignored; the value is also examined as a flag on the next turn, so
				// "-u -p x" sets user to "-p" and password to "x".
				for (int i=0,isz=args.length; i<isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-f")) {
						if (args.length > i + 1) filename = args[i+1];
					} else if (para.equalsIgnoreCase("-o")) {
						if (args.length > i + 1) option = args[i+1];
					} else if (para.equalsIgnoreCase("-s")) {
						if (args.length > i + 1) outfile = args[i+1];
					} else if (para.equalsIgnoreCase("-url")) {
						if (args.length > i + 1) url = args[i+1];
					} else if (para.equalsIgnoreCase("-u")) {
						if (args.length > i + 1) user = args[i+1];
					} else if (para.equalsIgnoreCase("-p")) {
						if (args.length > i + 1) password = args[i+1];
					} else if (para.equalsIgnoreCase("-enc")) {
						if (args.length > i + 1) encoding = args[i+1];
					} else if (para.equalsIgnoreCase("-oen")) {
						if (args.length > i + 1) outencoding = args[i+1];
					} else if (para.equalsIgnoreCase("-pa")) {
						if (args.length > i + 1) param = args[i+1];
					} else if (para.equalsIgnoreCase("-msg")) {
						if (args.length > i + 1) msg = args[i+1];
					} else if (para.equalsIgnoreCase("-pid")) {
						if (args.length > i + 1) pid = args[i+1];
					} else if (para.equalsIgnoreCase("-a")) {
						if (args.length > i + 1) action = args[i+1];
					} else if (para.equals("-?")) {
						usage();
						System.exit(0);
					}
				}
				StringBuffer buf = null;
				// A file given by -f wins over -msg; if neither is given, buf stays null and usage
				// is printed instead.
				if (filename != null) {
					buf = new StringBuffer();
					try {
						FileInputStream fin = new FileInputStream(filename);
						BufferedReader br = null;
						// A blank -enc falls back to the platform default charset.
						if (encoding != null && encoding.trim().equals("") == false)
							br = new BufferedReader(new InputStreamReader(fin,encoding));
						else
							br = new BufferedReader(new InputStreamReader(fin));
						String line = null;
						while ((line = br.readLine()) != null) {
							// Each line is re-joined with the platform line separator, so line
							// endings follow the running system, and a final separator is added
							// even if the file had none.
							buf.append(new StringBuffer(line).append(System.getProperty("line.separator")).toString());
						}
						br.close();
					} catch (IOException crazy) {
						crazy.printStackTrace();
						return;
					}
				} else if (msg != null) {
					buf = new StringBuffer(msg);
				}
				if (buf != null) {
					StringBuffer result = new StringBuffer();
					long st1 = System.currentTimeMillis();
					System.out.println(new StringBuffer("start @").append(st1).append(" - ").append(new Date()).toString());
					TheTransmitter client = new TheTransmitter();
					// Without -url the static default endpoint is kept, and the printout then
					// shows null followed by that default.
					if (url != null) client.setURL(url);
					System.out.println(new StringBuffer("url=").append(url).
					append(" - ").append(client.getURL()).toString());
					client.setOperation(option);
					client.setUser(user);
					client.setPassword(password);
					client.setProcess(pid);
					client.setAction(action);
					if (param != null) client.setParaName(param);
					if (client.getURL() != null) {
						client.transmitData(result,buf.toString());
						long st2 = System.currentTimeMillis();
						System.out.println(new StringBuffer("response time ").append(st2 - st1 ).append(" msecs.").toString());
						// result is never null here, so the reply is saved whenever -s was given;
						// a failed call throws out of transmitData to the outer catch, and nothing
						// is saved.
						if (result != null && outfile != null) {
							try {
								client.save(outfile,result.toString(),outencoding);
							}
							catch (Exception e) {
							e.printStackTrace(); }
						}
					} // _Url != null
				} else {
					usage();
				}
			} else {
				usage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // main
	/**
	 * 
	 * @param filename
	 * @param buffer
	 */
	public void save(String filename, String buffer) throws Exception {
		save(filename,buffer,null);
	}
	/**
	 * 
	 * @param filename
	 * @param buffer
	 * @param encoding
	 */
	public void save(String filename, String buffer,String encoding) throws Exception {
		// A null or empty file name, or a null buffer, writes nothing and creates no file.
		if (filename == null || filename.equals("")) return;
		if (buffer == null) return;
		FileOutputStream out = new FileOutputStream(filename);
		BufferedWriter wr = null;
		if (encoding != null && encoding.trim().equals("") == false)
			wr = new BufferedWriter(new OutputStreamWriter(out,encoding));
		else
			wr = new BufferedWriter(new OutputStreamWriter(out));
		wr.write(buffer);
		wr.close();
	}
	/**
	 * Set the 'action' value.
	 * @param action the 'action' value to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * 
	 * @param operate
	 */
	public void setOperation(String operate) {
		this.operation = operate;
	}
	/**
	 * 
	 * @param pname
	 */
	public void setParaName(String pname) {
		param = pname;
	}
	/**
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * 
	 * @param process
	 */
	public void setProcess(String process) {
		this.process = process;
	}
	/**
	 * 
	 * @param url
	 */
	public void setURL(String url) {
		_Url = url;
	}
	/**
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		this.user = user;
	}
	
	/**
	 * Call the web service and append its response to the result.
	 * @exception Exception
	 */
	public void transmitData(StringBuffer result,String xmlDatas) throws Exception {
    	long t1 = System.currentTimeMillis();
		System.out.println(new StringBuffer("transmitter calling ").
    	append(xmlDatas).toString());
		try {
			System.out.println(new StringBuffer("calling ").append(getURL()).toString());
            // A new Service and Call are built on each call with no service name, so the
            // operation, parameters and return type are all declared by hand below.
            Service service = ServiceFactory.newInstance().createService(null);
            Call call = service.createCall();
            QName qop = new QName(getOperation());
            // user name and password for the call
            call.setProperty("javax.xml.rpc.security.auth.username", getUser());
            call.setProperty("javax.xml.rpc.security.auth.password", getPassword());
            call.setTargetEndpointAddress(getURL());
            call.setOperationName(qop);
            // The parameter order must match the invoke array: process, action, then the payload
            // under its configurable name.
            call.addParameter("process", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("action", XMLType.XSD_STRING, ParameterMode.IN);
            call.addParameter(getParaName(), XMLType.XSD_STRING, ParameterMode.IN);
            call.setReturnType(XMLType.XSD_STRING);
            // The reply is appended rather than assigned, so text already in result is kept; a
            // reply that is not a String makes the cast throw ClassCastException.
            result.append((String) call.invoke( new Object[] { getProcess(), getAction(), xmlDatas } ));
		} finally {
            // The finally block logs the result and the elapsed milliseconds even when the call
            // throws; in that case it prints whatever result held before.
            System.out.println(new StringBuffer("calling return is ").append(result).toString());
    		long t2 = System.currentTimeMillis();
	   		System.out.println(new StringBuffer("process finished... ").
	        append(new Date()).append(" time usage : ").
	        append(t2-t1).toString());
		}
	} // end method transmitData
	
	/**
	 * Print the command line options.
	 */
	public static void usage() {
		// Lists the options main accepts, apart from -?, which prints this text and exits.
		System.out.println("USAGE "+TheTransmitter.class);
		System.out.println("\t-url URL");
		System.out.println("\t-o operation");
		System.out.println("\t-pa parameter");
		System.out.println("\t-u user");
		System.out.println("\t-p password");
		System.out.println("\t-msg message");
		System.out.println("\t-f input file name");
		System.out.println("\t-s save as file name");
		System.out.println("\t-enc input file encoding");
		System.out.println("\t-oen output file encoding");
		System.out.println("\t-pid process id");
		System.out.println("\t-a action");
	}
} // class
