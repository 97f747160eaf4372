/*
 * Base TransmitInterface implementation that holds one transmitter's context. That context is the
 * map copied by init, the user, site and branch fields, the current process and action, and a
 * section name that defaults to "FWS". ServiceTemplate extends this class and reads these values
 * to build remote-call objects and open connections.
 */
package com.valdelio.services;

import com.fs.dev.services.TransmitInterface;
import com.valdelio.interfaces.VersionInterface;

import java.util.HashMap;
import java.util.Map;

public class TransmitTemplate implements TransmitInterface, VersionInterface {
	private String Version = "$Revision$";
	/**
	 * A new map filled from the one given to init, so later changes to the caller's map do not
	 * show here; null until init runs.
	 */
	protected Map transientMap = null;
	private String site = null;
	private String user = null;
	private String branch = null;
	private String frombranch = null;
	private String tobranch = null;
	private String process = null;
	private String action = null;
	private String section = "FWS";

	public String fetchVersion() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(TransmitTemplate.class).append("=").append(Version).append("\n");
		return buffer.toString();
	}

	public String getAction() {
		return action;
	}

	public String getBranch() {
		return branch;
	}

	public String getFromBranch() {
		return frombranch;
	}

	public String getProcess() {
		return process;
	}

	public String getSection() {
		return section;
	}

	public String getSite() {
		return site;
	}

	public String getToBranch() {
		return tobranch;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Site is always overwritten with ThePassport.getSite(), even when the map holds WS_SITE. User
	 * is set only when WS_USER is present and must be a String, or the cast throws.
	 */
	public void init(Map map) {
		transientMap = new HashMap();
		if (map != null) {
			transientMap.putAll(map);
			String ws_user = (String) map.get("WS_USER");
			if (ws_user != null)
				setUser(ws_user);
		}
		setSite(ThePassport.getSite());
	}

	protected void setAction(String action) {
		this.action = action;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setFromBranch(String branch) {
		this.frombranch = branch;
	}

	protected void setProcess(String process) {
		this.process = process;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setToBranch(String branch) {
		this.tobranch = branch;
	}

	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Only records process and action and returns null; ServiceTemplate calls this first and then
	 * builds the real result.
	 */
	public String transmit(String process, String action, String xmlDatas) throws Exception {
		setProcess(process);
		setAction(action);
		return null;
	}
}
