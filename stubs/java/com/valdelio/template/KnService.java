// Plain stand-in for the application server's program KnService, which is not part of this project.
package com.valdelio.template;

import java.util.Hashtable;

public class KnService extends NotAvailable {
	public KnService(Hashtable pool) {
	}
}
