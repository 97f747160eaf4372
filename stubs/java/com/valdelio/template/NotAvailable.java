// Shared base of the plain stand-ins for application-server and web-side programs whose real
// programs are not part of this project: each answers false, saying so.
package com.valdelio.template;

import com.valdelio.interfaces.RMIInterface;
import com.valdelio.library.utility.PassObj;

public class NotAvailable implements RMIInterface {
	public PassObj Call(PassObj obj) {
		obj.setReturn(false, null, "Program " + getClass().getName() + " is not available here");
		return obj;
	}
}
