/*
 * Checks the user name and password of the current Axis SOAP request against the entries of
 * user_config.xml, and builds the XML error text that is sent back when that check fails.
 */
package com.fs.dev.services;

import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalVariable;

import java.io.Serializable;
import java.util.Date;


import org.apache.axis.MessageContext;

/**
 * Soap header validator
 */
public class HeaderValidation implements Serializable {
	/**
	 * Reads <user> elements from user_config.xml, found through the user.config system property,
	 * the CONFIG_PATH global variable or the classpath.
	 */
	private Configuration config = new Configuration("user","user_config.xml","user.config");
	/**
	 * Create an xml error response
	 */
	public static String createPackage(String template,String message) {
		BeanFormat form = new BeanFormat();
		String now = form.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buf.append("<response type=\"error\">\n");
		buf.append(new StringBuffer("\t<message>").append(message).
		append("</message>\n").toString());
		buf.append(new StringBuffer("\t<datetime>").append(now).
		append("</datetime>\n").toString());
		buf.append("</response>");
		return buf.toString();
	}
	
	/**
	 * 
	 * @return
	 */
	public static String invalidAuthenticator() {
		return createPackage("","Invalid Authenticator");
	}
	
	/**
	 * Validate user
	 * @return the matching authenticator, or null if validation failed
	 */
	public Authenticator validate() {
		boolean validate = true;
		String permit = (String)GlobalVariable.getVariable("VALIDATE_ACCESSOR");
		if (permit != null && permit.equalsIgnoreCase("false")) validate = false;
		// When the VALIDATE_ACCESSOR global variable is "false" in any case, every caller is
		// accepted as admin with an empty password and no file is read.
		if (validate == false) return new ClientAuthenticator("admin","");
		// context user
		String sId = "";
		String sPwd = "";
		// soap user
		String uId = "";
		String uPwd = "";
		try {
			MessageContext context = MessageContext.getCurrentContext();
			uId = context.getUsername();
			uPwd = context.getPassword();
            System.out.println(new StringBuffer().append(this).append(" header validate context user : ").
			append(uId).toString());
		} catch (Throwable crazy) {
			crazy.printStackTrace();
		}
		// sId and sPwd start empty, so they take the user and password sent with the SOAP request.
		if (sId == null || sId.equals("")) sId = uId;
		if (sPwd == null || sPwd.equals("")) sPwd = uPwd;
		Authenticator authen = config.getAuthenticator(sId);
		if (authen != null && sId.equals(authen.getId())) {
		    // The password must match exactly, and a null password from the request rejects the
		    // call.
		    if (sPwd != null && sPwd.equals(authen.getPassword())) {
		    	return authen;
		    }
		}
		return null;
	} // method validate
}
