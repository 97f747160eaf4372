// Replacement for the application server's program "knlookup" (the real one runs on another
// machine): runs each TbHeader of the para as a query and answers one TbTable per header.
package com.valdelio.template;

import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.PassObj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Hashtable;
import java.util.Vector;

public class KnLookup extends KnProgram {
	public KnLookup(Hashtable pool) {
		super(pool);
	}

	protected void run(Connection conn, PassObj obj) throws Exception {
		Vector tables = new Vector();
		Vector headers = obj.getPara(this);
		for (int i = 0; i < headers.size(); i++) {
			TbHeader header = (TbHeader) headers.elementAt(i);
			PreparedStatement ps = prepare(conn, header.getSQL(), header.getParameters());
			try {
				tables.add(new TbTable(ps.executeQuery()));
			} finally {
				ps.close();
			}
		}
		obj.setReturn(true, tables);
	}
}
