// Stand-in for the link to the instant-message server, which is not part of this project.
package com.fs.dev.smart;

public interface SmartLinkInterface {
	void connect() throws Exception;
}
