// Replacement for the application server's program Bfei009 behind Bfes009 (the real one runs on
// another machine): insert, update and delete of bank codes in table tbk.
package com.valdelio.rmi;

import com.valdelio.library.utility.PassObj;
import com.valdelio.template.KnProgram;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Bfei009 extends KnProgram {
	public Bfei009() {
		super(null);
	}

	/**
	 * insert and update take bankcode, bankbranchcode, bankename, banktname, bankbranchename,
	 * bankbranchtname, bankcheqcode, bankshortname, branchshortname, regionflag, compaccno;
	 * delete takes the two keys.
	 */
	protected void run(Connection conn, PassObj obj) throws Exception {
		List para = obj.getPara(this);
		String method = obj.getMethod();
		int count;
		if ("insert".equals(method)) {
			count = update(conn, "insert into tbk (bankcode, bankbranchcode, bankename, banktname, bankbranchename, "
					+ "bankbranchtname, bankcheqcode, bankshortname, branchshortname, regionflag, compaccno) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", para);
		} else if ("update".equals(method)) {
			List values = new ArrayList(para.subList(2, 11));
			values.addAll(para.subList(0, 2));
			count = update(conn, "update tbk set bankename = ?, banktname = ?, bankbranchename = ?, bankbranchtname = ?, "
					+ "bankcheqcode = ?, bankshortname = ?, branchshortname = ?, regionflag = ?, compaccno = ? "
					+ "where bankcode = ? and bankbranchcode = ?", values);
		} else if ("delete".equals(method)) {
			count = update(conn, "delete from tbk where bankcode = ? and bankbranchcode = ?", para);
		} else {
			obj.setReturn(false, null, "Method " + method + " of Bfei009 is unavailable");
			return;
		}
		if (count > 0)
			obj.setReturn(true, null, null);
		else
			obj.setReturn(false, null, "Bank " + para.get(0) + "/" + para.get(1) + " is not found");
	}
}
