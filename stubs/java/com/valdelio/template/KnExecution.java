// Replacement for the application server's program "knexecution" (the real one runs on another
// machine): runs each TbHeader of the para as an update, all in one transaction.
package com.valdelio.template;

import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.utility.PassObj;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class KnExecution extends KnProgram {
	public KnExecution(Hashtable pool) {
		super(pool);
	}

	protected void run(Connection conn, PassObj obj) throws Exception {
		Vector headers = obj.getPara(this);
		for (int i = 0; i < headers.size(); i++) {
			TbHeader header = (TbHeader) headers.elementAt(i);
			update(conn, header.getSQL(), header.getParameters());
		}
		obj.setResult(true);
	}
}
