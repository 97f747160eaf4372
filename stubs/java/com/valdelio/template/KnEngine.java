// Plain stand-in for the application server's program KnEngine, which is not part of this project.
package com.valdelio.template;

import java.util.Hashtable;

public class KnEngine extends NotAvailable {
	public KnEngine(Hashtable pool) {
	}
}
