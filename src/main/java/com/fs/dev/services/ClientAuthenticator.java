/*
 * Builds an Authenticator from an XML element by copying the text of its direct id, password,
 * branch, frombranch and tobranch child elements, or from an id and password given directly;
 * Configuration uses the element form for each entry of its user file.
 */
package com.fs.dev.services;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Authenticator which can be read from an xml element.
 */
public class ClientAuthenticator extends Authenticator {
	public ClientAuthenticator() {
	}
	/**
	 * 
	 * @param id
	 * @param password
	 */
	public ClientAuthenticator(String id,String password) {
		setId(id);
		setPassword(password);
	}
	public ClientAuthenticator(Element root) {
		init(root);
	}
	/**
	 * Read the values from the child elements of the given element.
	 */
	protected void init(Element root) {
		NodeList list = root.getChildNodes();
		for (int index = 0; index < list.getLength(); index++) {
			Node node = list.item(index);
			// Whitespace text and comment nodes between child elements are skipped; names match
			// exactly, and a repeated element overwrites the earlier value.
			if (node.getNodeType() != Node.ELEMENT_NODE) 
				continue;
			if (node.getNodeName().equals("id")) {
				// An empty id element leaves the id as it was (null on a new object), while the
				// other fields fall back to an empty string.
				if (node.getFirstChild() != null)
					setId(node.getFirstChild().getNodeValue());
			} else if (node.getNodeName().equals("password")) {
				if (node.getFirstChild() != null)
					setPassword(node.getFirstChild().getNodeValue());
				else setPassword("");
			} else if (node.getNodeName().equals("branch")) {
				if (node.getFirstChild() != null)
					setBranch(node.getFirstChild().getNodeValue());
				else setBranch("");
			} else if (node.getNodeName().equals("frombranch")) {
				if (node.getFirstChild() != null)
					setFromBranch(node.getFirstChild().getNodeValue());
				else setFromBranch("");
			} else if (node.getNodeName().equals("tobranch")) {
				if (node.getFirstChild() != null)
					setToBranch(node.getFirstChild().getNodeValue());
				else setToBranch("");
			}
		}
	}
}
