// Plain stand-in for the application server's program RMIReference, which is not part of this project.
package com.valdelio.template;

import java.util.Hashtable;

public class RMIReference extends NotAvailable {
	public RMIReference(Hashtable pool) {
	}
}
