// Plain stand-in for the application server's program RMILogin, which is not part of this project.
package com.valdelio.rmi;

import com.valdelio.database.KnConnection;
import com.valdelio.template.NotAvailable;

public class RMILogin extends NotAvailable {
	public RMILogin(KnConnection connection) {
	}
}
