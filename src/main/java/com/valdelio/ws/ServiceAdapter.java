/*
 * A ServiceTemplate subclass whose service methods do no work of their own. Insert, update and
 * delete report success for any non-null document. Key exit and list retrieval reset the content
 * and report none, and retrieve delegates to the list method. getClassName prefers the process id
 * over the inherited name.
 */
package com.valdelio.ws;

import com.valdelio.services.ServiceTemplate;

import java.sql.Connection;

import org.w3c.dom.Document;

public class ServiceAdapter extends ServiceTemplate {


public String deleteService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" delete service : ").append(xdoc).toString());
if (xdoc != null) {
// The document's contents are never read; any non-null document gives success.
return "<response type=\"success\">Process Success</response>";
}
return "<response type=\"none\"></response>";
}


public String fetchVersion() {
final StringBuffer buffer = new StringBuffer(super.fetchVersion());
buffer.append(ServiceAdapter.class).append("=$Revision$\n");
return buffer.toString();
}


/**
 * Falls back to the superclass name only when getProcess returns null, so an empty process id is
 * still returned as the name.
 */
public String getClassName() {
String pid = getProcess();
if(pid == null) {
return super.getClassName();
}
return pid;
}


public String insertService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" insert service : ").append(xdoc).toString());
if (xdoc != null) {
return "<response type=\"success\">Process Success</response>";
}
return "<response type=\"none\"></response>";
}


/**
 * Key exit by xdoc element.
 * @param xdoc Document
 */
public String keyExitService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" key exit service : ").append(xdoc).toString());
if (xdoc != null) {
// clearContent runs only for a non-null document, and no query follows it.
clearContent();
}
return "<response type=\"none\"></response>";
}


/**
 * Accepts a process id and type, but returns null for every input and logs nothing.
 */
public String processService(Connection cntx, String pid, String type, Document xdoc, String xmlDatas) throws Exception {
return null;
}


/**
 * Retrieve datas by xdoc element.
 * @param xdoc Document
 */
public String retrieveService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" retrieve service : ").append(xdoc).toString());
return retrieveToListService(cntx, xdoc, xmlDatas);
}


/**
 * Retrieve datas to list by xdoc element.
 * @param xdoc Document
 */
public String retrieveToListService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" retrieve to list service : ").append(xdoc).toString());
if (xdoc != null) {
// As in key exit, content is reset for a non-null document, and the answer is none either way.
clearContent();
}
return "<response type=\"none\"></response>";
}


public String updateService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" update service : ").append(xdoc).toString());
if (xdoc != null) {
return "<response type=\"success\">Process Success</response>";
}
return "<response type=\"none\"></response>";
}

}
