/*
 * Carries one request and its answer between caller and server: named header entries give the
 * program, site, user, branch and method, a para vector holds 1-based arguments and later the
 * returned values, and result with msg report the outcome. Callers read the request through get
 * and getPara, then answer with setReturn, which replaces para, or setException. clone copies the
 * whole object by serializing it, so every header value and para element must be Serializable.
 */
package com.valdelio.library.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The request and answer of every call: header entries, a para vector (1-based), the program
 * name and the result with its message.
 */
public class PassObj implements Serializable {
	private Hashtable header;
	private Vector para = new Vector();
	private String progName = null;
	private boolean result = false;
	private String msg = null;
	private boolean server = false;
	private String id = null;

	/**
	 * A null header is rejected at once because every header lookup and setMethod dereference it.
	 */
	public PassObj(Hashtable header) throws KnException {
		if (header == null)
			throw new KnException("PassObj header is null");
		this.header = header;
	}

	public void add(Object value) {
		// setPara or setReturn may have left para null.
		if (para == null)
			para = new Vector();
		para.add(value);
	}

	/**
	 * Round-trips through Java serialization, giving a deep copy independent of the original; any
	 * failure becomes a RuntimeException.
	 */
	public Object clone(Object caller) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(this);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The header entry as text, or null.
	 */
	public String get(String name) {
		Object value = header.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * The para at the 1-based index.
	 */
	public Object get(int index, Object caller) {
		// Index 1 is the first para; 0 or past the size throws ArrayIndexOutOfBoundsException.
		return para.elementAt(index - 1);
	}

	public String getBranch() {
		return get("branch");
	}

	public String getMethod() {
		return get("method");
	}

	public String getMsg() {
		return msg;
	}

	public Vector getPara(Object caller) {
		return para;
	}

	public String getProgName() {
		// A name set by setProgName wins over the header's program entry.
		return progName != null ? progName : get("program");
	}

	public boolean getResult() {
		return result;
	}

	public String getSite() {
		return get("site");
	}

	public String getUser() {
		return get("username");
	}

	public void putObject(String name, Object value) {
		header.put(name, value);
	}

	public void remove() {
		if (para != null)
			para.removeAllElements();
	}

	public void setException(Exception ex) {
		// String.valueOf turns a null message into the text null.
		msg = String.valueOf(ex.getMessage());
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		header.put("method", method);
	}

	public void setPara(Vector para) {
		this.para = para;
	}

	public void setProgName(String progName) {
		this.progName = progName;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setReturn(boolean result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	public void setReturn(boolean result, Vector para) {
		this.result = result;
		this.para = para;
	}

	public void setReturn(boolean result, Vector para, String msg) {
		setReturn(result, para);
		this.msg = msg;
	}

	public void setServer(boolean server) {
		this.server = server;
	}

	public int size() {
		return para == null ? 0 : para.size();
	}

	public String toString() {
		return "PassObj[program=" + getProgName() + ", id=" + id + ", server=" + server + ", header=" + header
				+ ", para=" + para + ", result=" + result + ", msg=" + msg + "]";
	}
}
