// Plain stand-in for the application server's program KnSQLServer, which is not part of this project.
package com.valdelio.template;

import java.util.Hashtable;

public class KnSQLServer extends NotAvailable {
	public KnSQLServer(Hashtable pool) {
	}
}
