// Stand-in for the instant-message client: no IM server is behind it, so connect only says so.
package com.fs.dev.smart;

public class SmartLinkManager {
	public static SmartLinkInterface getSmartLinkInterface() {
		return new SmartLinkInterface() {
			public void connect() throws Exception {
				System.out.println("No instant-message server is behind this stand-in; nothing connected.");
			}
		};
	}
}
