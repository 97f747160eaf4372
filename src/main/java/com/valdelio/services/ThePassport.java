/*
 * Receives serialized requests over HTTP and routes each one to a program, either in this JVM or
 * on an RMI application server, then writes the resulting PassObj back to the caller. service
 * reads a server name and a PassObj, checks the session and the freeze state, and passes the
 * request to appCall for application programs or to webCall for the local handlers. init runs
 * first: it sets the site, the credentials and the license key, and it builds the static
 * connection pool and the pooled program instances unless remote transport is on. The static
 * tables pool, mapper and users and the peak timers are shared by every request. The instance
 * fields SRCPATH, fromuser and touser carry state across isSRCfileexist, call and copySRCtoDESC
 * for knservice, and fitable and titable let readIni record the INI files that getModifiedFiles
 * later reports as changed.
 */
package com.valdelio.services;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.services.LicenseValidation;
import com.fs.dev.smart.SmartLinkInterface;
import com.fs.dev.smart.SmartLinkManager;
import com.valdelio.database.DBConnection;
import com.valdelio.database.DBGlobal;
import com.valdelio.database.KnConnection;
import com.valdelio.interfaces.RMIInterface;
import com.valdelio.interfaces.ServerConstance;
import com.valdelio.library.KnConstance;
import com.valdelio.library.KnUser;
import com.valdelio.library.utility.KnFile;
import com.valdelio.library.utility.KnUtility;
import com.valdelio.library.utility.PassObj;
import com.valdelio.remote.CustAcct;
import com.valdelio.remote.Export;
import com.valdelio.remote.Post;
import com.valdelio.remote.ReadLog;
import com.valdelio.remote.ReadReport;
import com.valdelio.remote.RemoteSlip;
import com.valdelio.remote.RemoteView;
import com.valdelio.remote.Report;
import com.valdelio.rmi.Buei902;
import com.valdelio.rmi.RMIChangePassword;
import com.valdelio.rmi.RMILogin;
import com.valdelio.rmi.RMILogout;
import com.valdelio.rmi.RMIUser;
import com.valdelio.template.KnEngine;
import com.valdelio.template.KnExecution;
import com.valdelio.template.KnLookup;
import com.valdelio.template.KnSQLServer;
import com.valdelio.template.KnService;
import com.valdelio.template.RMIReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThePassport extends HttpServlet implements ServerConstance {
	/**
	 * RMI stub of the load balancer. It is assigned only in initConfig, and only when loadBalance
	 * is on, so it stays null unless the initconfig parameter is true; appCall then catches the
	 * resulting exception and returns the load balance error.
	 */
	private RMIInterface load = null;
	/**
	 * Holds the rmitransport init parameter as text. rmiTransport parses it with Boolean.valueOf,
	 * so only "true" in any letter case enables RMI transport.
	 */
	private static String rmiflag = "false";
	/**
	 * When true, appCall asks the load balancer for an application server instead of resolving one
	 * from PROGFILE.
	 */
	private static boolean loadBalance = false;
	/**
	 * The defaults on this line and the next four are replaced in the static block by the matching
	 * SBA_ global variables.
	 */
	private static String ASFILE = "C:/jakarta-tomcat-4.0.3/webapps/ISB/conf/kn_asconf.ini";
	private static String PROGFILE = "C:/jakarta-tomcat-4.0.3/webapps/ISB/conf/kn_progconf.ini";
	private static String PATH = "C:/jakarta-tomcat-4.0.3/webapps/ISB/conf";
	private static String DBCONFFILE = "C:/jakarta-tomcat-4.0.3/webapps/ISB/conf/kn_dbconf.ini";
	private static String LOGFILE = "C:/jakarta-tomcat-4.0.3/webapps/ISB/conf/sbalog.ini";
	/**
	 * fromuser, touser and SRCPATH are scratch values for a single knservice CopyUser or genmenu
	 * request. They live on the shared servlet instance, which is why appCall locks this for
	 * knservice requests.
	 */
	private String fromuser = "";
	private String touser = "";
	private String SRCPATH = "";
	/**
	 * Message of the last failed copyFile, read by copySRCtoDESC to build its error text.
	 */
	private String copyfileexception = "";
	private static String LOADSERVER = "rmi://loadbalancer.example:7000/load";
	/**
	 * fitable maps site plus file name to the KnFile read by readIni, and titable maps the same
	 * key to that file's lastUpdate at read time; getModifiedFiles compares the two.
	 */
	private Hashtable fitable = null;
	private Hashtable titable = null;
	/**
	 * Maps lower-case program names to template classes that have a Hashtable constructor, which
	 * invoke calls with the connection pool.
	 */
	private static Hashtable mapper = new Hashtable();
	/**
	 * Lower-case program name mapped to a shared RMIInterface instance. It is filled by
	 * createPool, by createPools and by invoke when option 20071203 is true, and every request for
	 * that program then reuses the same instance.
	 */
	private static Hashtable pool = new Hashtable();
	/**
	 * peaking tracks service, wpeak tracks webCall, and apeak is updated by both appCall and call,
	 * so it holds the slower of the two.
	 */
	private static long peaking = 0;
	private static long wpeak = 0;
	private static long apeak = 0;

	/**
	 * User id mapped to "site-branch" from that user's latest request. The code here only adds or
	 * overwrites entries.
	 */
	public static Hashtable users = new Hashtable();

	/**
	 * When true, appCall checks the per-user log file before forwarding a request.
	 */
	private static boolean verifySession = false;

	private static boolean initflag = false;

	/**
	 * Site chosen at init or set by initLicense; getSite returns it.
	 */
	private static String GLOBAL_SITE="";

	// the packages of the classes that a request carries: its PassObj and the values it holds
	private static final String REQUEST_PACKAGES = ",java.lang,java.util,java.math,java.sql,com.valdelio.library.utility,com.valdelio.library.tbean,com.valdelio.database,";

	static {
		// The keys are lower case, but invoke looks them up with the program name exactly as
		// received, so a request for "KnLookup" misses this map and falls through to the
		// com.valdelio.rmi class path.
		mapper.put("knlookup", "com.valdelio.template.KnLookup");
		mapper.put("knexecution", "com.valdelio.template.KnExecution");
		mapper.put("knengine", "com.valdelio.template.KnEngine");
		mapper.put("knsqlserver", "com.valdelio.template.KnSQLServer");
		mapper.put("reference", "com.valdelio.template.RMIReference");

		// Each value read from GlobalVariable replaces the default set at the field's declaration.
		ASFILE = (String) GlobalVariable.getVariable("SBA_ASFILE");
		PROGFILE = (String) GlobalVariable.getVariable("SBA_PROGFILE");
		PATH = (String) GlobalVariable.getVariable("SBA_PATH");
		DBCONFFILE = (String) GlobalVariable.getVariable("SBA_DBCONFILE");
		LOGFILE = (String) GlobalVariable.getVariable("SBA_LOGFILE");
		LOADSERVER = (String) GlobalVariable.getVariable("SBA_LOADSERVER");

		// Boolean.valueOf yields true only for "true" in any case. An absent variable leaves the
		// flag false.
		Object variable = GlobalVariable.getVariable("SBA_LOADBALANCE");
		if (variable != null)
			loadBalance = Boolean.valueOf(variable.toString()).booleanValue();

		variable = GlobalVariable.getVariable("SBA_VERIFYSESSION");
		if (variable != null)
			verifySession = Boolean.valueOf(variable.toString()).booleanValue();

	}

	/**
	 * Forwards a call to the application server.
	 */
	private PassObj appCall(PassObj obj, HttpServletRequest req) {
		// The start time feeds the response time logged at the end and the apeak comparison.
		long st1 = System.currentTimeMillis();
		System.out.println("start application call for " + obj.getUser()
				+ ":" + obj.getProgName() + ":" + obj.get("rmiprogram")
				+ " @" + st1);
		// The log file is named logpath + site + "/" + site + user. Its first line is split on
		// "|", and the last field must equal the client's remote address. A missing or empty first
		// line, a mismatched address or any IOException rejects the request with the session
		// message.
		if (verifySession) {
			/* verify session */
			try {
				req.getSession();
				KnUtility ut = new KnUtility();
				String userId = obj.getUser();
				String userSite = obj.getSite();
				// Requests without a user id and requests for rmiuser are never checked, so
				// rmiuser can authenticate before any log file exists.
				if (userId != null && !userId.equalsIgnoreCase("") &&
						!obj.getProgName().equalsIgnoreCase("rmiuser")) { // for
																			// force
																			// authenticate

					KnFile sbalog = new KnFile(LOGFILE, "r");
					String logpath = sbalog.readValue("LOGFILE", "LOGPATH");
					sbalog.close();

					System.out.println("reading log " + logpath + userSite
							+ "/" + userSite + userId);
					// inFolder throws if the built name resolves outside logpath. That IOException
					// lands in the catch below and rejects the request like an expired session.
					KnFile logf = new KnFile(inFolder(logpath, logpath + userSite + "/" + userSite
							+ userId), "rw");
					String chkstr = logf.readLn();
					logf.close();
					if (chkstr == null || chkstr.equalsIgnoreCase("")) {
						logf.close();
						logf.delete();
						obj
								.setReturn(
										false,
										null,
										"Session had expire or another session had login with this userid.");
						return obj;
					}

					// Example: a first line of "u1|BKK|addr" gives three fields, and only "addr"
					// is compared with req.getRemoteAddr().
					Vector vchk = ut.strToken(chkstr, "|");
					if (vchk.size() > 0) {
						if (!((String) vchk.elementAt(vchk.size() - 1))
								.equalsIgnoreCase(req.getRemoteAddr())) {
							obj
									.setReturn(
											false,
											null,
											"Session had expire or another session had login with this userid.");
							return obj;
						}
					} else {
						// NO LOG RECORD - DELETE IT
						logf.close();
						logf.delete();
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				obj
						.setReturn(
								false,
								null,
								"Session had expire or another session had login with this userid.");
				return obj;
			}
		}
		// The id is the local host name plus the session id. A clone with method WebServer goes to
		// the load balancer, and its element 1 is used as the RMI name of the application server
		// that then receives the original obj.
		if (loadBalance) {
			String asname = "";

			Tsession session = new Tsession(req, 1);
			try {
				obj.setId(InetAddress.getLocalHost().getHostName()
						+ session.getsessid());
				session.settime(3600);
				// call load balance
				PassObj loadObj = (PassObj) obj.clone(this);
				loadObj.setMethod("WebServer");
				loadObj = load.Call(loadObj);
				asname = (String) loadObj.get(1, this);

			} catch (Exception ex) {
				ex.printStackTrace();
				obj
						.setReturn(false, null,
								"Exception When Call To LoadBalance Server \n"
										+ ex.getMessage());
				return obj;
			}

			try {

				RMIInterface rmi = (RMIInterface) Naming.lookup(asname);
				obj = rmi.Call(obj);

			} catch (Exception ex) {
				ex.printStackTrace();
				obj
						.setReturn(false, null,
								"Exception When Call To LoadBalance Server \n"
										+ ex.getMessage());
				return obj;
			}

		} else synchronized (obj.getProgName().equalsIgnoreCase("knservice") ? this : new Object()) {
			// knservice's genmenu and CopyUser keep their paths in this servlet's fields: one at a time
			isSRCfileexist(obj);

			obj = call(obj);

			copySRCtoDESC(obj);
		}

		// Once readIni has recorded any file, every response carries INIFILES listing the recorded
		// files whose modification time has changed since they were read.
		Vector flist = getModifiedFiles();
		if (flist != null) {
			obj.putObject("INIFILES", flist);
		}

		long st2 = System.currentTimeMillis();
		long dif = st2 - st1;
		if (dif > apeak)
			apeak = dif;
		System.out.println("end application call for " + obj.getUser() + ":"
				+ obj.getProgName() + ":" + obj.get("rmiprogram") + " @" + st1
				+ " response time " + dif + " msecs. peak time " + apeak
				+ " msecs.");
		return obj;
	}

	/**
	 * call the functions
	 */
	public static PassObj call(PassObj obj) {
		// Finds the application server for the request and forwards obj to it. Returns that
		// server's PassObj, or obj marked failed with a message when the configuration is missing
		// or the call throws.
		long st1 = System.currentTimeMillis();
		System.out.println("start call for " + obj.getUser() + ":"
				+ obj.getProgName() + ":" + obj.get("rmiprogram") + " @" + st1);

		try {

			String user = obj.getUser();
			String site = obj.getSite();
			System.out.println("Calling from " + user + ":" + site);

			KnFile rf = new KnFile(PROGFILE);

			// PROGFILE lookups go in this order: Program/site, Program/site_prog, Default/site,
			// Default/BLANK. Example: site BKK and program knlookup try BKK, BKK_knlookup, then
			// Default BKK, then Default BLANK, and the first non-empty value wins.
			String asname = rf.readValue("Program", site);
			if (asname == null || asname.equals("")) {
				asname = rf.readValue("Program", site + "_"
						+ obj.getProgName());

				if (asname == null || asname.equals("")) {
					asname = rf.readValue("Default", site);

					if (asname == null || asname.equals(""))
						asname = rf.readValue("Default", "BLANK");
				}
			}
			rf.close();

			System.out.println("Application Server : " + asname);
			if (asname == null || asname.equals("")) {
				obj.setReturn(false, null,
						"Application Server is undefined in " + PROGFILE);
				return obj;
			}
			rf = new KnFile(ASFILE);
			String host = rf.readValue(asname, "HostName");
			String port = rf.readValue(asname, "Port");
			rf.close();
			String RMIname = obj.getProgName();

			System.out.println("RMI Name : " + RMIname);

			if (host == null || host.equals("") || port == null
					|| port.equals("") || RMIname == null
					|| RMIname.equals("")) {
				obj.setReturn(false, null,
						"Application Server is unconfiged in " + ASFILE);
				return obj;
			}

			host = "rmi://" + host + ":" + port + "/" + RMIname;

			// lookup uses this URL only when remoteTransport is true; otherwise the program is
			// invoked in this JVM and the URL is ignored.
			obj = lookup(obj, host);

		} catch (IOException e) {
			e.printStackTrace();

			obj.setReturn(false, null, "Error reading file : " + e.getMessage());
			return obj;
		} catch (Throwable ex) {
			ex.printStackTrace();
			obj.setReturn(false, null,
					"Exception when Call to Application Server\n"
							+ ex.getMessage());
			return obj;
		}
		long st2 = System.currentTimeMillis();
		long dif = st2 - st1;
		if (dif > apeak)
			apeak = dif;
		System.out.println("end call for " + obj.getUser() + ":"
				+ obj.getProgName() + ":" + obj.get("rmiprogram") + " @" + st1
				+ " response time " + dif + " msecs. peak time " + apeak
				+ " msecs.");
		return obj;
	}

	/**
	 * Returns true only for an existing directory; a missing path or a regular file gives false.
	 */
	private boolean chkdirexists(String srcpathname) {
		System.out.println("chkdirexists");
		boolean rs = true;
		System.out.println("srcpath " + srcpathname);
		File srcpath = new File(srcpathname);

		if (srcpath.isDirectory() == false) {
			rs = false;
		} else {
			rs = true;
		}

		System.out.println("chkpathexist :" + rs);
		return rs;
	}

	private boolean chkfileexists(String fromfile) {
		boolean rs = true;
		// Plain concatenation, so SRCPATH must end with a separator. Example: "/menus/" and "u1"
		// give "/menus/u1.txt", while "/menus" would give "/menusu1.txt".
		String srcfilename = SRCPATH + fromfile.trim() + ".txt";

		File srcfile = new File(srcfilename);

		if (srcfile.exists() == false) {
			rs = false;
		} else {
			rs = true;
		}

		return rs;
	}

	/**
	 * Copies SRCPATH/srcfile.txt to SRCPATH/destfile.txt with the external cp command. Both paths
	 * must resolve inside PATH or inFolder throws. The arguments go as an array with no shell, a
	 * non-zero exit becomes an IOException, and any failure is stored in copyfileexception and
	 * returns false.
	 */
	private boolean copyFile(String srcfile, String destfile) {
		String srctxtfile = "";
		String desttxtfile = "";

		try {
			copyfileexception = "";
			srctxtfile = inFolder(PATH, SRCPATH + srcfile + ".txt");
			desttxtfile = inFolder(PATH, SRCPATH + destfile + ".txt");

			Process cp = Runtime.getRuntime().exec(
					new String[] { "cp", srctxtfile, desttxtfile });
			if (cp.waitFor() != 0)
				throw new IOException("cp " + srctxtfile + " " + desttxtfile + " exited with " + cp.exitValue());

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			copyfileexception = ex.getMessage();
			return false;
		}
	}

	/**
	 * Runs after the remote call for knservice CopyUser only. It uses the fromuser and touser set
	 * by unpackdata in the same locked block, and a failed copy overwrites whatever result the
	 * remote program returned.
	 */
	private void copySRCtoDESC(PassObj obj) {
		if (obj.getProgName().equalsIgnoreCase("knservice")
				&& obj.getMethod().equalsIgnoreCase("CopyUser")) {
			if (copyFile(fromuser, touser) == false) {
				obj.setReturn(false, null, "Generate Menu Error :"
						+ copyfileexception);
			}

		}
	}

	/**
	 * Builds the Informix-style pools from DBCONFFILE, used when the datasource parameter is
	 * "informix". A center connection backs login, logout and password. Site "all" or "alls"
	 * expands to every section except center. Option 20071114 chooses between building
	 * KnConnection lists here and delegating to DBGlobal and DBConnection. Any exception
	 * propagates, and init then exits the JVM.
	 */
	protected void createPool(String site, String user, String pwd)
			throws Exception {
		// memory license check
		initLicense(site, user, pwd);
		
		String host = null;

		KnFile rf = new KnFile(DBCONFFILE);
		host = rf.readValue("center", "InformixServer");

		rf.readValue("center", "InformixServer");

		// Without a center InformixServer entry nothing is built; the exception reaches init,
		// which calls System.exit(1).
		if (host == null || host.equals("")) {
			throw new Exception("Error creating Center Connection!!");
		}

		// This single center connection is shared by the login, logout and password objects and by
		// Buei902.
		KnConnection scon = new KnConnection("center", user, pwd, true);

		Object object;

		RMILogin login = new RMILogin(scon);
		pool.put("login", login);

		RMILogout logout = new RMILogout(scon);
		pool.put("logout", logout);

		RMIChangePassword password = new RMIChangePassword(scon);
		pool.put("password", password);

		KnConstance.DBUSER = user;
		KnConstance.DBPWD = pwd;

		Hashtable con_ht = new Hashtable();

		StringBuffer sitebuf = new StringBuffer(site);
		
		object = 
			KnConstance.getInstance().getValueOf(
		20071114);
		System.out.println("create pool connection with option 20071114="+object);

		// Example: sections center, BKK and CNX with site "all" give a sitebuf of "BKK,CNX". Any
		// other site, including null, takes the single-site branch.
		if (site != null
				&& (site.equalsIgnoreCase("all") || site.equalsIgnoreCase("alls"))) {
			sitebuf = new StringBuffer();
			Vector vec = rf.readSections();

			int isz = vec.size();

			for (int i = 0; i < isz; i++) {
				String section = (String) vec.elementAt(i);

				if (section != null && !section.equalsIgnoreCase("center")) {
					if (!sitebuf.toString().equals("")) {
						sitebuf.append(",");
					}

					sitebuf.append(section);
				}
			}

			// When option 20071114 is not true, con_ht stays empty, and that empty table is what
			// Buei902 and the pooled templates receive.
			if (object != null && object.toString().equalsIgnoreCase("true")) {
				int isz1 = vec.size();
				for (int i = 0; i < isz1; i++) {
					String section = (String) vec.elementAt(i);

					if (section != null && !section.equalsIgnoreCase("center")) {
						host = rf.readValue(section, "HostName");

						rf.readValue(section, "InformixServer");

						// A missing or non-numeric NumConnect falls back to one connection.
						int num = 1;
						try {
							num = Integer.parseInt(rf.readValue(section,
									"NumConnect"));
						} catch (Exception ex) {
							ex.printStackTrace();
							num = 1;
						}

						// Pool keys are upper case. Example: NumConnect 3 for section bkk adds
						// three connections under "BKK" with ids 1, 2 and 3, each with max 3.
						section = section.toUpperCase();
						LinkedList link = (LinkedList) con_ht.get(section);
						if (link == null) {
							link = new LinkedList();
							con_ht.put(section, link);
						}

						for (int j = 1; j <= num; j++) {
							KnConnection con = new KnConnection(section, user,
									pwd, true);
							con.setId(j);
							con.setSite(section);
							con.setMax(num);
							link.addLast(con);
						}

						System.out.println("Created connection for " + section
								+ " completed.");
					}

				}

				System.out.println("pool : " + con_ht);
				KnConstance.CONNECTIONPOOL = con_ht;
			} else {
				DBGlobal.setUser(user);
				DBGlobal.setPassword(pwd);
				DBGlobal.setSite(sitebuf.toString());
				
				DBConnection.getPools();
			}

		} else {
			if (object != null && object.toString().equalsIgnoreCase("true")) {
				host = rf.readValue(site, "HostName");

				rf.readValue(site, "InformixServer");

				int num = 1;
				try {
					num = Integer.parseInt(rf.readValue(site, "NumConnect"));
				} catch (Exception e) {
					num = 1;
				}

				site = site.toUpperCase();
				LinkedList link = (LinkedList) con_ht.get(site);
				if (link == null) {
					link = new LinkedList();
					con_ht.put(site, link);
				}

				for (int j = 1; j <= num; j++) {
					KnConnection con = new KnConnection(site, user, pwd, true);
					con.setId(j);
					con.setSite(site);
					con.setMax(num);

					link.addLast(con);
				}
				System.out.println("Created connection for " + site
						+ " completed.");
				System.out.println("pool : " + con_ht);

				KnConstance.CONNECTIONPOOL = con_ht;
			} else {
				DBGlobal.setUser(user);
				DBGlobal.setPassword(pwd);
				DBGlobal.setSite(sitebuf.toString());

				DBConnection.getPools();
			}
		}
		rf.close();

		System.out.println("Created connection completed.");

		RMIUser rmiuser = new RMIUser(user, pwd);
		pool.put("rmiuser", rmiuser);

		System.out.println("add object 'rmiuser' to pool ...");

		// rmiuser and buei902 are pooled whatever option 20071203 says; the six template programs
		// below are pooled only when it is "true".
		Buei902 buei902 = new Buei902(scon, con_ht, user, pwd);
		pool.put("buei902", buei902);

		System.out.println("add object 'buei902' to pool ...");

		Object cob = 
			KnConstance.getInstance().getValueOf(
		20071203);
		if (cob!=null && cob.toString().equalsIgnoreCase("true")) {
			System.out.println("use option '20071203' caching ...");

			RMIReference reference = new RMIReference(con_ht);
			pool.put("reference", reference);

			System.out.println("add object 'reference' to pool ...");

			KnSQLServer enq = new KnSQLServer(con_ht);
			pool.put("knsqlserver", enq);

			System.out.println("add object 'knsqlserver' to pool ...");

			KnLookup knlook = new KnLookup(con_ht);
			pool.put("knlookup", knlook);

			System.out.println("add object 'knlookup' to pool ...");

			KnExecution knexecution = new KnExecution(con_ht);
			pool.put("knexecution", knexecution);

			System.out.println("add object 'knexecution' to pool ...");

			KnEngine knengine = new KnEngine(con_ht);
			pool.put("knengine", knengine);

			System.out.println("add object 'knengine' to pool ...");

			KnService knservice = new KnService(con_ht);
			pool.put("knservice", knservice);

			System.out.println("add object 'knservice' to pool ...");
		} else
			System.out.println("use option '20071203' no caching ...");
	}

	/**
	 * Reads the database user and password for the site from the global variables site_USER and
	 * site_PASSWORD; a null site creates no pools.
	 */
	public static void createPools(String site) throws Exception {
		if (site == null)
			return;
		
		String user = (String) GlobalVariable.getVariable(site + "_USER");
		String pwd = (String) GlobalVariable.getVariable(site + "_PASSWORD");
		
		createPools(site, user, pwd);
	}

	/**
	 * Builds a JDBC pool for one site and replaces KnConstance.CONNECTIONPOOL entirely. The
	 * connections use the site_ global credentials, while user and pwd become KnConstance.DBUSER
	 * and DBPWD. Unlike createPool, it adds no login, logout, password, rmiuser or buei902
	 * entries.
	 */
	public static void createPools(String site, String user, String pwd)
			throws Exception {
		// memory license check
		initLicense(site, user, pwd);
		
		String dbusr = (String) GlobalVariable.getVariable(site + "_USER");
		String dbpwd = (String) GlobalVariable.getVariable(site + "_PASSWORD");

		String dbdriver = (String) GlobalVariable.getVariable(site + "_DRIVER");
		String dburl = (String) GlobalVariable.getVariable(site + "_URL");

		KnConstance.DBUSER = user;
		KnConstance.DBPWD = pwd;

		Hashtable con_ht = new Hashtable();

		// site_MAXCONNECTIONS sets the pool size. If it is absent or not a number, one connection
		// is opened.
		int num = 1;
		try {
			String maxstr = (String) GlobalVariable
					.getVariable(site + "_MAXCONNECTIONS");
			if (maxstr != null)
				num = Integer.parseInt(maxstr);
		} catch (Exception e) {
			num = 1;
		}

		// The global variables above were read with the site's original case; only the pool key
		// and connection site are upper-cased.
		site = site.toUpperCase();
		LinkedList link = (LinkedList) con_ht.get(site);
		if (link == null) {
			link = new LinkedList();
			con_ht.put(site, link);
		}

		for (int j = 1; j <= num; j++) {
			KnConnection con = new KnConnection(dbdriver, dburl, dbusr, dbpwd,
					true);
			con.setId(j);
			con.setSite(site);
			con.setMax(num);

			link.addLast(con);
		}
		System.out.println("Created connection for " + site + " completed.");
		System.out.println("pool : " + con_ht);

		KnConstance.CONNECTIONPOOL = con_ht;

		Object cob = 
			KnConstance.getInstance().getValueOf(
		20071203);
		
		if (cob!=null && cob.toString().equalsIgnoreCase("true")) {
			System.out.println("use option '20071203' caching ...");

			RMIReference reference = new RMIReference(con_ht);
			pool.put("reference", reference);

			System.out.println("add object 'reference' to pool ...");

			KnSQLServer enq = new KnSQLServer(con_ht);
			pool.put("knsqlserver", enq);

			System.out.println("add object 'knsqlserver' to pool ...");

			KnLookup knlook = new KnLookup(con_ht);
			pool.put("knlookup", knlook);

			System.out.println("add object 'knlookup' to pool ...");

			KnExecution knexecution = new KnExecution(con_ht);
			pool.put("knexecution", knexecution);

			System.out.println("add object 'knexecution' to pool ...");

			KnEngine knengine = new KnEngine(con_ht);
			pool.put("knengine", knengine);

			System.out.println("add object 'knengine' to pool ...");

			KnService knservice = new KnService(con_ht);
			pool.put("knservice", knservice);

			System.out.println("add object 'knservice' to pool ...");
		} else
			System.out.println("use option '20071203' no caching ...");
	}

	private boolean createSRCPATH() {
		try {
			System.out.println("createSRCPATH");

			// mkdirs creates any missing parents. Its own result is ignored, so this returns false
			// only when an exception is thrown, such as SRCPATH resolving outside PATH; callers
			// ignore the result anyway.
			File srcpathfile = new File(inFolder(PATH, SRCPATH));

			srcpathfile.mkdirs();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public void destroy() {
	}

	/**
	 * Returns null until readIni has recorded a file. After that it returns a list, possibly
	 * empty, of keys whose current lastUpdate differs from the recorded one. The recorded time
	 * changes only when readIni rereads the file, so a changed file keeps being reported.
	 */
	private Vector getModifiedFiles() {
		Vector result = null;
		if (fitable != null && titable != null) {
			result = new Vector();
			Enumeration enumeration = fitable.keys();
			while (enumeration.hasMoreElements()) {
				String finame = (String) enumeration.nextElement();
				if (finame != null) {
					Long oldtime = (Long) titable.get(finame);
					KnFile rs = (KnFile) fitable.get(finame);
					if (oldtime != null && rs != null) {
						long curtime = rs.lastUpdate();
						if (curtime != oldtime.longValue()) {
							result.addElement(finame);
						}
					}
				}
			}
		}

		return result;
	}

	private static String getRMIFlag() {
		return rmiflag;
	}

	public static String getSite() {
		return GLOBAL_SITE;
	}
	
	/**
	 * The path, when it stands in the folder dir; else an IOException.
	 */
	private static String inFolder(String dir, String path) throws IOException {
		// Canonical paths resolve ".." and links. Adding the separator stops "/a/conf2" from
		// matching "/a/conf", and a path equal to dir passes. Example: dir "/a/conf" and path
		// "/a/conf/../x" resolve to "/a/x/", so an IOException is thrown. A null dir is turned
		// into the relative folder "null".
		if (!(new File(path).getCanonicalPath() + File.separator).startsWith(new File(String.valueOf(dir)).getCanonicalPath() + File.separator))
			throw new IOException(path + " is outside " + dir);
		return path;
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		System.out
				.println("-----------------------------------------------------------------");
		System.out.println(this.getClass().getName() + " class initialize ...");
		System.out
				.println("------------------------------------------------------------------");

		/* show configuration parameters. */
		Enumeration en = config.getInitParameterNames();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			String value = config.getInitParameter(key);
			// Any parameter whose name contains "password" is printed as asterisks.
			if (key.toLowerCase().indexOf("password") >= 0)
				value = "****";
			System.out.println(key + "=" + value);
		}

		/* read parameters from web.xml */
		System.out.println("try to assign web server user");

		String filedir = config.getInitParameter("knpath");
		String user = config.getInitParameter("knuser");
		String password = config.getInitParameter("knpassword");
		
		String dbuser = config.getInitParameter("dbuser");
		String dbpwd = config.getInitParameter("dbpassword");
		
		String site = config.getInitParameter("site");
		String rmi = config.getInitParameter("rmitransport");
		String imflag = config.getInitParameter("instantmessage");
		String ds = config.getInitParameter("datasource");
		String license = config.getInitParameter("license");
		String initconfig = config.getInitParameter("initconfig");

		// rmiflag must be set before remoteTransport is checked below, or pools would be built
		// even for RMI transport.
		if (rmi != null)
			rmiflag = rmi;

		StringBuffer imbuf = new StringBuffer();

		if (imflag != null)
			imbuf.append(imflag);

		// The application credentials are set only when dbuser is non-blank and dbpassword is
		// present.
		if (dbuser!=null && !dbuser.trim().equals("") && dbpwd!=null){
			KnUser.APP_USER=dbuser;
			KnUser.APP_PWD=dbpwd;
		}
		
			if (user != null && !user.trim().equals("") && password != null) {
				KnUser.WEB_USER = user;
				KnUser.WEB_PWD = password;
			} else {
				// Without knuser and knpassword, the credentials, site and IM flag come from the
				// knuser file. imbuf is replaced, so the instantmessage parameter is ignored on
				// this path.
				imbuf = new StringBuffer();
				try {
					String asite = reading(filedir, imbuf);
					if (asite != null && !asite.equals(""))
						site = asite;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (site == null || site.equals(""))
				site = System.getProperty("site");
		
		GLOBAL_SITE = site;
		
		// The license key starts as the site name. initLicense may replace it with the compid from
		// the database, and a license parameter below overrides both.
		LicenseValidation.setKey(site);
		// With remote transport, no pools are built here and programs run on the application
		// servers.
		if (!remoteTransport()) {
			if (site == null || site.equals(""))
				throw new ServletException("Site is undefined");
			try {
					if (ds != null && "informix".equals(ds)) {
						createPool(site, KnUser.getAppUser(), KnUser.getAppPassword());
					} else {
						createPools(site);
					}
			} catch (Exception ex) {
				ex.printStackTrace();

				System.out.println("Exception on create pool : " + ex.getMessage());
				// A pool failure stops the whole JVM, not just this servlet.
				System.exit(1);
			}
		}

		if (license != null)
			LicenseValidation.setKey(license);

		if (initconfig != null && "true".equalsIgnoreCase(initconfig)) {
			try {
				initConfig();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Only "im" or "true" in any case connects to the IM server; a failure is logged and
		// startup continues.
		if (imbuf.toString().equalsIgnoreCase("im")
				|| imbuf.toString().equalsIgnoreCase("true")) {
			try {
				System.out.println("Connecting to IM server ...");

				SmartLinkInterface si = SmartLinkManager
						.getSmartLinkInterface();
				si.connect();

				System.out.println("IM Connected ...");
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Error Connec to IM Server : "
						+ ex.getMessage());
			}
		}
	}

	/**
	 * Sends an rmiuser request with blank user, site and branch, either remotely or through
	 * invoke. On success, elements 0 and 1 of its parameters become the application user and
	 * password. Failures are printed and leave the credentials unchanged.
	 */
	protected void initConfig() throws Exception {
		Date logondate = new Date(System.currentTimeMillis());
		Vector input = new Vector();

		Hashtable ht = new Hashtable();
		ht.put("username", "");
		ht.put("site", "");
		ht.put("branch", "");
		ht.put("method", "Call");
		ht.put("logondate", logondate);

		PassObj obj = new PassObj(ht);
		obj.setProgName("rmiuser");
		obj.setPara(input);
		obj.setServer(true);

		// This is the only assignment of load, so load balancing works only when initconfig is
		// true.
		if (loadBalance) {
			try {
				load = (RMIInterface) Naming.lookup(LOADSERVER);
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Exception when lookup LoadBalance Server");
			}
		}

		System.out.println("try to assign application server user");

		try {
			if (remoteTransport()) {
				// call from this server its self
				String user = obj.getUser();
				String site = obj.getSite();
				System.out.println("Calling from " + user + ":" + site);

				KnFile rf = new KnFile(PROGFILE);

				// The same PROGFILE order as call, here with an empty site. Example: it tries
				// Program "", Program "_rmiuser", Default "", then Default BLANK.
				String asname = rf.readValue("Program", site);
				if (asname == null || asname.equals("")) {
					asname = rf.readValue("Program", site + "_"
							+ obj.getProgName());

					if (asname == null || asname.equals("")) {
						asname = rf.readValue("Default", site);

						if (asname == null || asname.equals(""))
							asname = rf.readValue("Default", "BLANK");
					}
				}
				rf.close();

				System.out.println("Application Server : " + asname);

				if (asname == null || asname.equals("")) {
					obj.setReturn(false, null,
							"Application Server is undefined in " + PROGFILE);
					System.out
							.println("Application Server is undefined in "
									+ PROGFILE);
					return;
				}
				rf = new KnFile(ASFILE);
				String host = rf.readValue(asname, "HostName");
				String port = rf.readValue(asname, "Port");
				rf.close();

				String RMIname = obj.getProgName();
				System.out.println("RMI Name : " + RMIname);

				if (host == null || host.equals("") || port == null
						|| port.equals("") || RMIname == null
						|| RMIname.equals("")) {
					obj.setReturn(false, null,
							"Application Server is unconfiged in " + ASFILE);
					System.out.println("Application Server is unconfiged in "
							+ ASFILE);
					return;
				}

				host = "rmi://" + host + ":" + port + "/" + RMIname;
				System.out.println("host : " + host);

				RMIInterface CallRMI = (RMIInterface) Naming.lookup(host);

				obj = CallRMI.Call(obj);
			} else { // invoke the local instance
				obj = invoke(obj);
			}

			// A successful result must carry at least two string parameters.
			if (obj.getResult()) {
				Vector vpr = obj.getPara(KnConstance.getInstance());
				KnUser.APP_USER = (String) vpr.elementAt(0);
				KnUser.APP_PWD = (String) vpr.elementAt(1);
			}
			System.out.println("remote calling result=" + obj.getResult()
					+ " app_user=" + KnUser.getAppUser());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void initLicense(String site, String user, String pwd) throws Exception{
		// The site becomes the key first. When site_DRIVER is set, the compid of the first row of
		// tcc replaces it, and an empty table leaves the site as the key. Driver and SQL
		// exceptions propagate to the caller.
		GLOBAL_SITE = site;
		LicenseValidation.setKey(site);
		
		String dbusr = (String) GlobalVariable.getVariable(site + "_USER");
		String dbpwd = (String) GlobalVariable.getVariable(site + "_PASSWORD");

		String dbdriver = (String) GlobalVariable.getVariable(site + "_DRIVER");
		String dburl = (String) GlobalVariable.getVariable(site + "_URL");

		if (dbdriver!=null){
			String sql = "select compid from tcc";
			System.out.println("init license : "+sql);
			
			Class.forName(dbdriver);
			Connection conn = DriverManager.getConnection(dburl,dbusr, dbpwd);
			Statement stm = conn.createStatement();
			ResultSet rs = stm.executeQuery(sql);
			
			if(rs.next()){
				LicenseValidation.setKey(rs.getString("compid"));
			}
			rs.close();
			conn.close();
		}
		
	}
	
	/**
	 * Invoke Methods
	 */
	public static PassObj invoke(PassObj obj) throws Exception {
		// Resolution order: the pool by lower-case name, then mapper by the exact name,
		// constructed with the current CONNECTIONPOOL, then a class name prefixed with
		// com.valdelio.rmi. when it has no dot. Example: "RMILogin" misses the pool and mapper and
		// loads com.valdelio.rmi.RMILogin.
		RMIInterface rmi = null;
		String prg = obj.getProgName();
		// An empty program name falls back to the rmiprogram value.
		if (prg == null || prg.length() <= 0)
			prg = obj.get("rmiprogram");

		String clsname = prg;
		Object remoter = pool.get(prg.toLowerCase());
		System.out.println("get object from pool : " + remoter);

		if (remoter != null) {
			rmi = (RMIInterface) remoter;
		} else {
			clsname = (String) mapper.get(prg);
			if (clsname != null) { // mapped classes take the connection pool in their constructor
				long st1 = System.currentTimeMillis();
				System.out.println("start create remote instance for "
						+ clsname + " @" + st1);
				/* add remote instance */
				Class cls = Class.forName(clsname);

				Constructor cons = cls.getConstructor(new Class[] { Hashtable.class });

				remoter = cons.newInstance(new Object[] {
						KnConstance.CONNECTIONPOOL });
				long st2 = System.currentTimeMillis();
				System.out.println("end create remote instance for " + clsname
						+ " @" + st1 + " response time " + (st2 - st1)
						+ " msecs.");

				rmi = (RMIInterface) remoter;

				Object cob = 
					KnConstance.getInstance().getValueOf(
				20071203);
				// New instances are pooled only when option 20071203 is "true"; otherwise each
				// call builds a fresh one. Two concurrent first calls may both construct, and the
				// later put wins.
				if (cob!=null && cob.toString().equalsIgnoreCase("true"))
					pool.put(prg.toLowerCase(), remoter);
			} else {
				clsname = prg;
				if (clsname.indexOf(".") < 0) {
					clsname = "com.valdelio.rmi." + clsname;
				}

				// The class is loaded without initialization. asSubclass throws ClassCastException
				// for any class that is not an RMIInterface, before a public no-argument
				// constructor is called.
				Class cls = Class.forName(clsname, false, ThePassport.class.getClassLoader());
				remoter = cls.asSubclass(RMIInterface.class).newInstance();
				System.out.println(remoter);
				rmi = (RMIInterface) remoter;

				Object cob = 
					KnConstance.getInstance().getValueOf(
				20071203);
				if (cob!=null && cob.toString().equalsIgnoreCase("true"))
					pool.put(prg.toLowerCase(), remoter);
			}
		}

		return rmi.Call(obj);
	}

	/**
	 * genmenu only sets SRCPATH from element 4 and creates the folder if it is missing. CopyUser
	 * unpacks its values and appends "true" or "false" to obj's parameters, telling the remote
	 * program whether fromuser.txt exists; "false" is appended when the folder had to be created.
	 */
	private void isSRCfileexist(PassObj obj) {
		if (obj.getProgName().equalsIgnoreCase("knservice")
				&& obj.getMethod().equalsIgnoreCase("genmenu")) {

			SRCPATH = (String) obj.get(4, this);

			if (chkdirexists(SRCPATH) == false) {
				createSRCPATH();

				return;
			}
		}

		if (obj.getProgName().equalsIgnoreCase("knservice")
				&& obj.getMethod().equalsIgnoreCase("CopyUser")) {
			unpackdata(obj);

			if (chkdirexists(SRCPATH) == false) {
				createSRCPATH();

				obj.add("false");
				return;
			} else {
				if (chkfileexists(fromuser) == true) {
					obj.add("true");
				} else {
					obj.add("false");
				}
			}
		}
	}

	public static PassObj lookup(PassObj obj, String lookupName)
			throws Exception {

		// When remote transport is true, the RMI registry resolves lookupName and the call goes to
		// that stub; otherwise lookupName is ignored and the program runs in this JVM.
		if (remoteTransport()) {
			long st1 = System.currentTimeMillis();
			System.out.println("start naming lookup " + lookupName + " for "
					+ obj.getUser() + "(" + obj.getSite() + "):"
					+ obj.get("rmiprogram") + " @" + st1);

			RMIInterface calling = (RMIInterface) Naming.lookup(lookupName);

			long st2 = System.currentTimeMillis();
			System.out.println("start naming lookup " + lookupName + " for "
					+ obj.getUser() + "(" + obj.getSite() + "):"
					+ obj.get("rmiprogram") + " response time " + (st2 - st1)
					+ " msecs.");

			return calling.Call(obj);
		} else {
			return invoke(obj);
		}
	}

	/**
	 * Reads credentials from knuser.txt. The candidates are the comma- or space-separated entries
	 * of filedir or the kn.path property. A file entry is used directly, a folder is searched for
	 * knuser.txt, and the first hit wins. Without a hit, knuser.txt in the working folder is
	 * tried. Returns the site line, or null.
	 */
	protected String reading(String filedir, StringBuffer imbuf)
			throws Exception {
		String site = null;
		String filename = "knuser.txt";
		String propname = "kn.path";

		if (filedir == null || filedir.trim().equals(""))
			filedir = System.getProperty(propname);

		InputStream is = null;
		boolean found = false;
		File f = null;
		if (filedir != null) {
			StringTokenizer token = new StringTokenizer(filedir, ", ");
			while (token.hasMoreTokens()) {
				String fdir = token.nextToken();

				f = new File(fdir);

				if (f.exists()) {
					if (!f.isDirectory()) {
						System.out.println("loading " + fdir);
						is = new FileInputStream(f);
						found = true;
						break;
					} else {
						String fullfilename = fdir
								+ System.getProperty("file.separator")
								+ filename;

						System.out.println("loading " + fullfilename);

						f = new File(fullfilename);
						if (f.exists()) {
							is = new FileInputStream(f);
							found = true;
							break;
						}
					}
				}
			}
		}

		if (!found) {
			System.out.println("Warning! property '" + propname
					+ "' is unspecified");

			f = new File(filename);
			if (f.exists())
				is = new FileInputStream(f);
		}

		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			// Line order is web user, web password, application user, application password, site,
			// then IM flag. Reading stops at the first missing line, so a three-line file sets
			// only the web credentials and the application user.
			String line = br.readLine();
			if (line != null) {
				System.out.println("web user = " + line);
				KnUser.WEB_USER = line.trim();

				line = br.readLine();
				if (line != null) {
					KnUser.WEB_PWD = line.trim();

					line = br.readLine();
					if (line != null) {
						System.out.println("db user = " + line);
						KnUser.APP_USER = line.trim();

						line = br.readLine();
						if (line != null) {
							KnUser.APP_PWD = line.trim();

							line = br.readLine();
							if (line != null) {
								System.out.println("site = " + line);
								site = line;
								line = br.readLine();
								if (line != null) {
									System.out.println("im = " + line);
									imbuf.append(line);
								}
							}
						}
					}
				}
			}
			br.close();

			try { // make secure: remove the credentials file once read.
				// f is the file that was opened, so only that file is deleted.
				if (f != null && f.isFile())
					f.delete();
			} catch (Exception ex) {
			}

		}

		return site;
	}

	/**
	 * Parameter 1 names a file under PATH/site. One parameter returns the whole file as a
	 * Hashtable, two return section parameter 2 as "ident=value" strings, and three or more
	 * replace the parameters with the value of key 3 in section 2, or "" if it is missing. Each
	 * read records the file for getModifiedFiles.
	 */
	private PassObj readIni(PassObj obj) throws IOException {
		System.out.println("in readIni");

		if (obj.size() == 0) {
			obj.setReturn(false, "None Parameter to read INI file");
		} else {
			String fname = (String) obj.get(1, this);
			// The key has no separator. Example: site BKK and "menu.ini" give "BKKmenu.ini".
			String finame = obj.getSite() + fname;

			// A name that resolves outside PATH throws an IOException, which webCall turns into
			// "Error reading file".
			String filename = inFolder(PATH, PATH + "/" + obj.getSite() + "/" + fname);

			System.out.println("filename : " + filename);

			if (obj.size() == 1) {

				try {
					KnFile rs = new KnFile(filename);
					if (fitable == null)
						fitable = new Hashtable();
					if (titable == null)
						titable = new Hashtable();

					fitable.remove(finame);
					titable.remove(finame);

					fitable.put(finame, rs);

					titable.put(finame, new Long(rs.lastUpdate()));

					Hashtable hash = rs.readAllInVector();

					Vector vec = new Vector();
					vec.add(hash);

					obj.setReturn(true, vec);
				} catch (Exception ex) {
					obj.setResult(false);
					obj.setException(ex);
					ex.printStackTrace();
				}
			} else if (obj.size() == 2) {
				try {
					KnFile rs = new KnFile(filename);
					if (fitable == null)
						fitable = new Hashtable();
					if (titable == null)
						titable = new Hashtable();

					fitable.remove(finame);
					titable.remove(finame);

					fitable.put(finame, rs);

					titable.put(finame, new Long(rs.lastUpdate()));
					Vector vec = new Vector();
					Hashtable hash = rs.readSectionInHash((String) obj.get(2,
							this));
					Enumeration enumeration = hash.keys();
					while (enumeration.hasMoreElements()) {
						String ident = (String) enumeration.nextElement();
						String value = (String) hash.get(ident);
						vec.addElement(ident + "=" + value);
					}
					obj.setReturn(true, vec);

					return obj;
				} catch (Exception ex) {

					obj.setResult(false);
					obj.setException(ex);
					ex.printStackTrace();
				}
			} else {

				try {
					KnFile rs = new KnFile(filename);
					if (fitable == null)
						fitable = new Hashtable();
					if (titable == null)
						titable = new Hashtable();

					fitable.remove(finame);
					titable.remove(finame);

					fitable.put(finame, rs);

					titable.put(finame, new Long(rs.lastUpdate()));
					String value = rs
							.readOnce((String) obj.get(2, this), (String) obj
									.get(3, this));

					if (value == null)
						value = "";

					obj.setPara(null);
					obj.add(value);
				} catch (Exception ex) {
					obj.setResult(false);
					obj.setException(ex);
					ex.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * True when rmiflag is "true" or option 20071018 is "true". Example: with no rmitransport
	 * parameter and the option set to "true", calls still go over RMI.
	 */
	public static boolean remoteTransport() {
		boolean rmiCalling = false;
		Object object = 
			KnConstance.getInstance().getValueOf(
		20071018);
		if (object != null)
			rmiCalling = Boolean.valueOf(object.toString()).booleanValue();

		System.out.println("remote transport = " + rmiTransport()
				+ " remote calling = " + rmiCalling);

		return rmiTransport() || rmiCalling;
	}

	private static boolean rmiTransport() {
		return Boolean.valueOf(ThePassport.getRMIFlag()).booleanValue();
	}

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException {
		long st1 = System.currentTimeMillis();
		System.out.println("start call servlet @" + st1);
		try {
			// The body is a Java serialization stream holding a String server name and then a
			// PassObj; the reply is one PassObj. Only classes in REQUEST_PACKAGES resolve.
			// Example: "[Ljava.lang.String;" reduces to "java.lang.String;" in java.lang and
			// passes, "[B" passes as a primitive array, and a default-package class gives ",," and
			// is rejected.
			ObjectInputStream in = new ObjectInputStream(req.getInputStream()) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName().replaceFirst("^\\[+L", "");
					if (!name.startsWith("[") && REQUEST_PACKAGES.indexOf("," + name.substring(0, Math.max(0, name.lastIndexOf('.'))) + ",") < 0)
						throw new InvalidClassException(desc.getName(), "not a class that a request carries");
					return super.resolveClass(desc);
				}
			};
			ObjectOutputStream out = new ObjectOutputStream(res
					.getOutputStream());
			String server = (String) in.readObject();
			PassObj obj = (PassObj) in.readObject();

			// A null server means appserv; any other value except "appserv" goes to webCall.
			if (server == null) {
				server = "appserv";
			}

			// getSession() creates a session if none exists, so a request passes only when a prior
			// exchange stored userid in the session.
			Object userId = req.getSession().getAttribute("userid");
			if (userId == null) {
				obj
						.setReturn(false,
								"Session had expired or another session had login with this accessor id.");
				out.writeObject(obj);
				in.close();
				out.close();
				return;
			}

			Object fob = obj.get("FREEZING");
			// The user is recorded after the session check but before the freeze check, so
			// frozen-out requests are counted too.
			users.put(obj.getUser(), obj.getSite() + "-" + obj.getBranch());

			System.out.println(st1 + "@service " + obj.getUser() + " user#"
					+ users.size() + " - " + users);
			// A request carrying FREEZING sets the global freeze state to that value under
			// 20071124 and is then processed regardless of the state.
			if (fob != null) { // called by service
				boolean freezing = fob != null
						&& fob.toString().equalsIgnoreCase("true");
				KnConstance.globals.put(new Integer(20071124), new Boolean(freezing));
				if (server.equals("appserv")) {
					obj = appCall(obj, req);
					out.writeObject(obj);
					out.close();
					in.close();
				} else {
					obj = webCall(obj);
					out.writeObject(obj);
					out.close();
					in.close();
				}
			} else {// call priority
				fob = 
					KnConstance.getInstance().getValueOf(
				20071124);
				boolean freezing = fob != null
						&& fob.toString().equalsIgnoreCase("true");
				if (freezing) {
					String prog = obj.getProgName();

					Object pob = 
						KnConstance.getInstance().getValueOf(
					20071127);
					// Buei902 plus the comma list from option 20071127 may run during a freeze,
					// matched case-insensitively. Example: option "KnLookup" gives
					// "Buei902,KnLookup", so program knlookup runs. A null option adds the token
					// "null".
					String plist = "Buei902," + pob;
					StringTokenizer token = new StringTokenizer(plist, ",");
					while (token.hasMoreTokens()) {
						String key = token.nextToken();
						if (key.equalsIgnoreCase(prog)) {
							freezing = false;
							break;
						}
					}
				}

				if (freezing) {
					obj.setReturn(false, "Service is unavailable, freezing now.");
					out.writeObject(obj);
					in.close();
					out.close();
				} else if (server.equals("appserv")) {
					obj = appCall(obj, req);
					out.writeObject(obj);
					out.close();
					in.close();
				} else {
					obj = webCall(obj);
					out.writeObject(obj);
					out.close();
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			System.out.println("Exception in PassServ : " + e);
		}
		long st2 = System.currentTimeMillis();
		long dif = st2 - st1;
		if (dif > peaking)
			peaking = dif;
		System.out.println("finished call servlet @" + st1
				+ " response time " + dif + " msecs. peak time " + peaking
				+ " msecs.");
	}

	/**
	 * Elements 1, 2 and 4 of the request become fromuser, touser and SRCPATH for isSRCfileexist
	 * and copySRCtoDESC.
	 */
	private void unpackdata(PassObj obj) {

		fromuser = (String) obj.get(1, this);

		touser = (String) obj.get(2, this);

		SRCPATH = (String) obj.get(4, this);
	}

	/**
	 * Handles web-side programs locally.
	 */
	private PassObj webCall(PassObj obj) {
		long st1 = System.currentTimeMillis();
		System.out.println("start web call for " + obj.getUser() + ":"
				+ obj.getProgName() + " @" + st1);
		// Dispatch by program name, ignoring case, with a new handler for each request. An unknown
		// name returns obj unchanged except for INIFILES.
		if (obj.getProgName().equalsIgnoreCase("ini")) {
			try {
				obj = readIni(obj);
				System.out.println(obj);
			} catch (IOException ex) {
				obj.setReturn(false, null, "Error reading file : "
						+ ex.getMessage());
				return obj;
			}
		} else if (obj.getProgName().equalsIgnoreCase("post")) {
			Post post = new Post();
			obj = post.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("export")) {
			Export export = new Export();
			obj = export.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("report")) {
			Report report = new Report();
			obj = report.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("readreport")) {
			ReadReport readreport = new ReadReport();
			obj = readreport.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("remoteslip")) {
			RemoteSlip remoteslip = new RemoteSlip();
			obj = remoteslip.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("remoteview")) {
			RemoteView remoteview = new RemoteView();
			obj = remoteview.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("custacct")) {
			CustAcct custacct = new CustAcct();
			obj = custacct.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("readlog")) {
			ReadLog readlog = new ReadLog();
			obj = readlog.Call(obj);
		} else if (obj.getProgName().equalsIgnoreCase("knuser")) {
			KnUser knuser = new KnUser();
			obj = knuser.Call(obj);
		}

		Vector flist = getModifiedFiles();
		if (flist != null) {
			obj.putObject("INIFILES", flist);
		}

		long st2 = System.currentTimeMillis();
		long dif = st2 - st1;
		if (dif > wpeak)
			wpeak = dif;
		System.out.println("end web call for " + obj.getUser() + ":"
				+ obj.getProgName() + " @" + st1 + " response time " + dif
				+ " msecs. peak time " + wpeak + " msecs.");
		return obj;
	}
	
}
