// Plain stand-in for the application server's program RMIChangePassword, which is not part of this project.
package com.valdelio.rmi;

import com.valdelio.database.KnConnection;
import com.valdelio.template.NotAvailable;

public class RMIChangePassword extends NotAvailable {
	public RMIChangePassword(KnConnection connection) {
	}
}
