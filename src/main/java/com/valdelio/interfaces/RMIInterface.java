package com.valdelio.interfaces;

import com.valdelio.library.utility.PassObj;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A program of the application server.
 */
public interface RMIInterface extends Remote {
	PassObj Call(PassObj obj) throws RemoteException;
}
