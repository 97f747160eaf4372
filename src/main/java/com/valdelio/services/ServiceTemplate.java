/*
 * Base class for transmitters: it parses the incoming XML and dispatches on the action name to
 * overridable hooks that each return a response string. transmit opens a connection for
 * getSection() unless the WS_CONNECTION_USAGE global is "false", and runs one hook in a
 * transaction. It then commits, or rolls back and rethrows. Subclasses queue TbHeader items with
 * addContent, then call execution or getResultSets. Those wrap the queue in a PassObj built from
 * the transientMap and template fields, send it through remoteCall and then empty the queue. Hooks
 * that are not overridden return a "none" response or throw ServiceException.
 */
package com.valdelio.services;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.util.GlobalVariable;
import com.fs.dom.DOMReader;
import com.valdelio.interfaces.ClientConstance;
import com.valdelio.library.KnLib;
import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.KnException;
import com.valdelio.library.utility.KnUtility;
import com.valdelio.library.utility.PassObj;

import java.sql.Connection;
import java.sql.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

public class ServiceTemplate extends TransmitTemplate implements ClientConstance {
	private String Version = "$Revision$";
	/**
	 * Pending headers for the next remote call; null until the first addContent.
	 */
	private Vector headervec = null;
	protected KnUtility knutil = new KnUtility();
	protected KnLib knlib = new KnLib();

	/**
	 * Null headers are ignored, and the queue is created on first use.
	 */
	public final void addContent(TbHeader header) {
		if (header == null)
			return;
		if (headervec == null)
			headervec = new Vector();
		headervec.addElement(header);
	}

	public void clearContent() {
		if (getContent() != null)
			getContent().removeAllElements();
	}

	/**
	 * Each Connection overload delegates to the overload without the connection, so a subclass can
	 * override whichever form it needs.
	 */
	public String deleteService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return deleteService(xmldoc, xmlData);
	}

	public String deleteService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	public String executeService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return executeService(xmldoc, xmlData);
	}

	public String executeService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	/**
	 * Returns true without any remote call when nothing is queued. Otherwise it sends the queue
	 * with method "execute" and program "knexecution" and returns the PassObj's result flag.
	 */
	public final boolean execution() throws Exception {
		if (getContent() == null || getContent().size() <= 0)
			return true;
		PassObj obj = getPassObject("execute");

		obj.setProgName("knexecution");
		obj.setPara(getContent());
		obj = remoteCall(obj);
		// The queue is cleared on both outcomes, but stays intact if remoteCall throws.
		getContent().removeAllElements();
		if (obj.getResult()) {
			System.out.println("execute : true");
			return true;
		} else
			System.out.println("execute : false");
		return false;
	}

	public String fetchVersion() {
		StringBuffer buffer = new StringBuffer(super.fetchVersion());

		buffer.append(ServiceTemplate.class).append("=").append(Version).append("\n");
		return buffer.toString();
	}

	/**
	 * Returns the last dot-separated segment, e.g. "com.valdelio.ws.Abc" gives "Abc".
	 */
	public String getClassName() {
		String classname = getClass().getName();
		StringTokenizer token = new StringTokenizer(classname, ".");

		while (token.hasMoreTokens()) {
			classname = token.nextToken();
		}
		return classname;
	}

	protected Vector getContent() {
		return headervec;
	}

	/**
	 * Builds a new PassObj on every call and returns null only when method is null.
	 */
	protected PassObj getPassObject(String method) {
		PassObj aPassObject = null;

		if (method == null)
			return aPassObject;
		if (aPassObject == null) {
			String logtable = "", userbranch, username, site, frombranch, tobranch;
			boolean logflag = false;
			String progname, classname = getClassName();

			progname = classname.toUpperCase();
			// progname is the upper-cased simple class name, and the program value has every
			// lowercase 's' replaced by 'i'. For a class named "Sales" these become "SALES" and
			// "Saiei".
			classname = classname.replace('s', 'i');
			Date logondate = new Date(System.currentTimeMillis());

			// Site comes first from ThePassport.getSite(), then from WS_SITE in the map, then from
			// getSite(). User and branches use the map value first and fall back to the template
			// field when it is null or blank.
			site = ThePassport.getSite();
			username = frombranch = tobranch = userbranch = null;
			if (super.transientMap != null) {
				username = (String) super.transientMap.get("WS_USER");
				if (site == null || site.trim().length() <= 0)
					site = (String) super.transientMap.get("WS_SITE");
				frombranch = (String) super.transientMap.get("WS_FROMBRANCH");
				tobranch = (String) super.transientMap.get("WS_TOBRANCH");
				userbranch = (String) super.transientMap.get("WS_USERBRANCH");
			}
			if (username == null || username.trim().length() <= 0)
				username = getUser();
			if (site == null || site.trim().length() <= 0)
				site = getSite();
			if (userbranch == null || userbranch.trim().length() <= 0)
				userbranch = getBranch();
			if (frombranch == null || frombranch.trim().length() <= 0)
				frombranch = getFromBranch();
			if (tobranch == null || tobranch.trim().length() <= 0)
				tobranch = getToBranch();
			try {
				Hashtable ht = new Hashtable();

				// Nulls become empty strings because Hashtable rejects null values.
				ht.put("username", username == null ? "" : username);
				ht.put("site", site == null ? "" : site);
				ht.put("logondate", logondate);
				ht.put("frombranch", frombranch == null ? "" : frombranch);
				ht.put("tobranch", tobranch == null ? "" : tobranch);
				ht.put("branch", userbranch == null ? "" : userbranch);
				ht.put("method", method);
				ht.put("program", classname);
				// LOGFLAG is always the string "false" here, and LOGTABLE is always empty.
				ht.put("LOGFLAG", new StringBuffer("").append(logflag).toString());
				ht.put("LOGTABLE", logtable);
				ht.put("APPLICATION", progname);
				aPassObject = new PassObj(ht);
				aPassObject.setServer(true);
			} catch (KnException ex) {
				ex.printStackTrace();
			}
		}
		aPassObject.remove();
		aPassObject.setMethod(method);
		return aPassObject;
	}

	/**
	 * Returns the first TbTable from getResultSets, or null when nothing was queued or the
	 * retrieve failed.
	 */
	public final TbTable getResultSet() throws Exception {
		Vector vector = getResultSets();

		if (vector != null && vector.size() > 0)
			return (TbTable) vector.elementAt(0);
		return null;
	}

	/**
	 * Works like execution but uses method "retrieve" and program "knlookup"; it returns
	 * obj.getPara(this) on success and null otherwise.
	 */
	public final Vector getResultSets() throws Exception {
		if (getContent() != null && getContent().size() > 0) {
			PassObj obj = getPassObject("retrieve");

			obj.setProgName("knlookup");
			obj.setPara(getContent());
			obj = remoteCall(obj);
			getContent().removeAllElements();
			if (obj.getResult()) {
				System.out.println("retrieve : true");
				return obj.getPara(this);
			} else
				System.out.println("retrieve : false");
		}
		return null;
	}

	public String insertService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return insertService(xmldoc, xmlData);
	}

	public String insertService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	public String keyExitService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return keyExitService(xmldoc, xmlData);
	}

	public String keyExitService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	/**
	 * Reached from transmit when the XML text is null or empty.
	 */
	public String noDataService(String process, String action, String xmlDatas) throws Exception {
		throw new ServiceException(new StringBuffer("The specified transaction of '").append(process).append("' on '").append(action).append("' is undefined.").toString());
	}

	/**
	 * Fallback for any action outside the fixed dispatch list; a subclass overrides it to handle
	 * custom actions.
	 */
	public String processService(String process, String action, Document xmldoc, String xmlData) throws Exception {
		throw new ServiceException(new StringBuffer("Service of '").append(process).append("' on '").append(action).append("' is unavailable").toString());
	}

	public String processService(Connection conn, String process, String action, Document xmldoc, String xmlData) throws Exception {
		return processService(process, action, xmldoc, xmlData);
	}

	protected PassObj remoteCall(PassObj passObj) throws Exception {
		return remoteCall(passObj, true);
	}

	/**
	 * When the system property service.testing is set to any value, the PassObj comes back
	 * unchanged, so its result flag keeps whatever value it was built with.
	 */
	protected PassObj remoteCall(PassObj passObj, boolean exception) throws Exception {
		if (System.getProperty("service.testing") != null)
			return passObj;
		return ThePassport.call(passObj);
	}

	public String retrieveService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return retrieveService(xmldoc, xmlData);
	}

	public String retrieveService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	public String retrieveToListService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return retrieveToListService(xmldoc, xmlData);
	}

	public String retrieveToListService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	public String transmit(String process, String action, String xmlDatas) throws Exception {
		String result = null;

		// Stores process and action first, so hooks can read them through getProcess and
		// getAction.
		super.transmit(process, action, xmlDatas);
		if (xmlDatas != null && xmlDatas.length() > 0) {
			Connection conn = null;

			try {
				Object usedconn = GlobalVariable.getVariable("WS_CONNECTION_USAGE");
				
				// A connection is opened when the global is missing or holds anything except
				// "false". With "false", hooks get a null Connection and nothing is committed or
				// rolled back.
				if (usedconn == null || !"false".equalsIgnoreCase(usedconn.toString())) {
					conn = DBConnection.getConnection(getSection());
					// Auto-commit is off, so everything the hook does commits or rolls back as one
					// unit.
					conn.setAutoCommit(false);
				}
				DOMReader dom = new DOMReader();
				Document xmldoc = dom.parseXML(xmlDatas);

				// Action names match case-sensitively, so "Insert" falls through to
				// processService.
				if ("insert".equals(action))
					result = insertService(conn, xmldoc, xmlDatas);
				else if ("update".equals(action))
					result = updateService(conn, xmldoc, xmlDatas);
				else if ("delete".equals(action))
					result = deleteService(conn, xmldoc, xmlDatas);
				else if ("retrieve".equals(action))
					result = retrieveService(conn, xmldoc, xmlDatas);
				else if ("retrievetolist".equals(action))
					result = retrieveToListService(conn, xmldoc, xmlDatas);
				else if ("keyexit".equals(action))
					result = keyExitService(conn, xmldoc, xmlDatas);
				else if ("validate".equals(action))
					result = validateService(conn, xmldoc, xmlDatas);
				else if ("execute".equals(action))
					result = executeService(conn, xmldoc, xmlDatas);
				else
					result = processService(conn, process, action, xmldoc, xmlDatas);
				if (conn != null)
					conn.commit();
			} catch (Exception ex) {
				// Rollback and close failures are swallowed, so the hook's original exception is
				// the one rethrown.
				if (conn != null) {
					try {
						conn.rollback();
					} catch (Exception ex1) {
					}
				}
				throw ex;
			} finally {
				// Runs on every path, after the commit or the rollback.
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception ex) {
					}
				}
			}
		} else
			result = noDataService(process, action, xmlDatas);
		return result;
	}

	public String updateService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return updateService(xmldoc, xmlData);
	}

	public String updateService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}

	public String validateService(Connection conn, Document xmldoc, String xmlData) throws Exception {
		return validateService(xmldoc, xmlData);
	}

	public String validateService(Document xmldoc, String xmlData) throws Exception {
		return "<response type=\"none\"></response>";
	}
}
