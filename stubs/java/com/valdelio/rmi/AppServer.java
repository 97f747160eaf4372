// Replacement for the application server, which runs on another machine in the real system: it
// creates the pools of its site and binds, in an RMI registry on the kn_asconf.ini port of that
// site's application server, the programs that this project's jobs call.
package com.valdelio.rmi;

import com.fs.bean.util.GlobalVariable;
import com.valdelio.interfaces.RMIInterface;
import com.valdelio.library.KnConstance;
import com.valdelio.library.utility.KnFile;
import com.valdelio.services.ThePassport;
import com.valdelio.template.KnExecution;
import com.valdelio.template.KnLookup;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class AppServer {
	private static Registry registry;
	private static RMIInterface[] programs;

	/**
	 * -s site (default HQ); serves until the process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		start(args);
		Thread.currentThread().join();
	}

	public static void start(String[] args) throws Exception {
		String site = "HQ";
		for (int i = 0; i < args.length - 1; i++)
			if (args[i].equalsIgnoreCase("-s"))
				site = args[i + 1];
		ThePassport.createPools(site);
		KnFile rf = new KnFile((String) GlobalVariable.getVariable("SBA_PROGFILE"));
		String asname = rf.readValue("Program", site);
		rf.close();
		rf = new KnFile((String) GlobalVariable.getVariable("SBA_ASFILE"));
		int port = Integer.parseInt(rf.readValue(asname, "Port"));
		rf.close();
		registry = LocateRegistry.createRegistry(port);
		String[] names = { "knlookup", "knexecution", "Bfei009", "Brei052", "rmiuser", "load" };
		programs = new RMIInterface[] { new KnLookup(KnConstance.CONNECTIONPOOL), new KnExecution(KnConstance.CONNECTIONPOOL), new Bfei009(), new Brei052(),
				new RMIUser((String) GlobalVariable.getVariable(site + "_USER"), (String) GlobalVariable.getVariable(site + "_PASSWORD")), new LoadServer() };
		for (int i = 0; i < names.length; i++)
			registry.rebind(names[i], UnicastRemoteObject.exportObject(programs[i], 0));
		System.out.println("Application server " + asname + " for " + site + " bound on port " + port);
	}
}
