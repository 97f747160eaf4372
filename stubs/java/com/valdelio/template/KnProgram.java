// Shared base of the replacement application-server programs (the real application server runs on
// another machine and is not part of this project): each call runs in one transaction on the first
// pooled connection of the PassObj's site.
package com.valdelio.template;

import com.valdelio.database.KnConnection;
import com.valdelio.interfaces.RMIInterface;
import com.valdelio.library.KnConstance;
import com.valdelio.library.utility.PassObj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public abstract class KnProgram implements RMIInterface {
	private Hashtable pool;

	protected KnProgram(Hashtable pool) {
		this.pool = pool;
	}

	/**
	 * Commits when run answers true, else rolls back; an error answers false with its message.
	 */
	public PassObj Call(PassObj obj) {
		Hashtable pools = pool != null ? pool : KnConstance.CONNECTIONPOOL;
		LinkedList link = (LinkedList) pools.get(String.valueOf(obj.getSite()).toUpperCase());
		if (link == null || link.isEmpty()) {
			obj.setReturn(false, null, "No connection for site " + obj.getSite());
			return obj;
		}
		KnConnection kc = (KnConnection) link.getFirst();
		synchronized (kc) {
			Connection conn = null;
			try {
				conn = kc.getConnection();
				conn.setAutoCommit(false);
				run(conn, obj);
				if (obj.getResult())
					conn.commit();
				else
					conn.rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					conn.rollback();
				} catch (Exception ex1) {
				}
				obj.setReturn(false, null, ex.getMessage());
			} finally {
				try {
					conn.setAutoCommit(true);
				} catch (Exception ex) {
				}
			}
		}
		return obj;
	}

	protected abstract void run(Connection conn, PassObj obj) throws Exception;

	protected static PreparedStatement prepare(Connection conn, String sql, List params) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
			ps.setObject(i + 1, params.get(i));
		return ps;
	}

	protected static int update(Connection conn, String sql, List params) throws Exception {
		PreparedStatement ps = prepare(conn, sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
