// Plain stand-in for the application server's program Buei902, which is not part of this project.
package com.valdelio.rmi;

import com.valdelio.database.KnConnection;
import com.valdelio.template.NotAvailable;

import java.util.Hashtable;

public class Buei902 extends NotAvailable {
	public Buei902(KnConnection connection, Hashtable pool, String user, String pwd) {
	}
}
