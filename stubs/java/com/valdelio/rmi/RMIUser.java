// Stands in for the application server's program "rmiuser": it answers the application server's
// user and password.
package com.valdelio.rmi;

import com.valdelio.interfaces.RMIInterface;
import com.valdelio.library.utility.PassObj;

import java.util.Vector;

public class RMIUser implements RMIInterface {
	private String user;
	private String pwd;

	public RMIUser(String user, String pwd) {
		this.user = user;
		this.pwd = pwd;
	}

	public PassObj Call(PassObj obj) {
		Vector vec = new Vector();
		vec.add(user);
		vec.add(pwd);
		obj.setReturn(true, vec);
		return obj;
	}
}
