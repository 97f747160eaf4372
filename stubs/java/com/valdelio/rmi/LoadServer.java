// Stands in for the load-balancing server, a separate server that is not part of this project: it
// answers, as para 1, the RMI name of the PassObj's program on the application server that
// conf/kn_progconf.ini and conf/kn_asconf.ini give the PassObj's site.
package com.valdelio.rmi;

import com.fs.bean.util.GlobalVariable;
import com.valdelio.interfaces.RMIInterface;
import com.valdelio.library.utility.KnFile;
import com.valdelio.library.utility.PassObj;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

public class LoadServer implements RMIInterface {
	public PassObj Call(PassObj obj) throws RemoteException {
		try {
			KnFile rf = new KnFile((String) GlobalVariable.getVariable("SBA_PROGFILE"));
			String asname = rf.readValue("Program", obj.getSite());
			rf.close();
			rf = new KnFile((String) GlobalVariable.getVariable("SBA_ASFILE"));
			Vector vec = new Vector();
			vec.add("rmi://" + rf.readValue(asname, "HostName") + ":" + rf.readValue(asname, "Port") + "/" + obj.getProgName());
			rf.close();
			obj.setReturn(true, vec);
			return obj;
		} catch (IOException ex) {
			throw new RemoteException("Cannot read the application server of " + obj.getSite(), ex);
		}
	}
}
