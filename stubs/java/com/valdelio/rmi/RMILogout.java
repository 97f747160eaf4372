// Plain stand-in for the application server's program RMILogout, which is not part of this project.
package com.valdelio.rmi;

import com.valdelio.database.KnConnection;
import com.valdelio.template.NotAvailable;

public class RMILogout extends NotAvailable {
	public RMILogout(KnConnection connection) {
	}
}
