// Replacement for the application server's program Brei052 behind Bres052 (the real one runs on
// another machine): advance withdrawals in table jadvw, named by a refer ADV-yyyyMMdd-NNNNNN.
package com.valdelio.rmi;

import com.valdelio.database.TbDBTable;
import com.valdelio.database.TbResultSet;
import com.valdelio.library.utility.KnConvert;
import com.valdelio.library.utility.PassObj;
import com.valdelio.template.KnProgram;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Brei052 extends KnProgram {
	private static final String REFTYPE = "ADV";

	public Brei052() {
		super(null);
	}

	/**
	 * insert [rows, remark] answers the new refer; update [refer, rows] replaces the refer's rows,
	 * keeping its remark; delete [refer] deletes them.
	 */
	protected void run(Connection conn, PassObj obj) throws Exception {
		String method = obj.getMethod();
		if ("insert".equals(method)) {
			Date refdate = Date.valueOf(LocalDate.now());
			PreparedStatement ps = prepare(conn, "select max(refno) from jadvw where reftype = ? and refdate = ?", Arrays.asList(new Object[] { REFTYPE, refdate }));
			ResultSet rs = ps.executeQuery();
			rs.next();
			String last = rs.getString(1);
			ps.close();
			String refno = String.format("%06d", last == null ? 1 : Integer.parseInt(last) + 1);
			insertRows(conn, (TbResultSet) obj.get(1, this), REFTYPE, refdate, refno, (String) obj.get(2, this));
			obj.setReturn(true, null, REFTYPE + "-" + new SimpleDateFormat("yyyyMMdd").format(refdate) + "-" + refno);
			return;
		}
		String refer = (String) obj.get(1, this);
		if (refer == null || !("update".equals(method) || "delete".equals(method))) {
			obj.setReturn(false, null, "Refer is undefined or method " + method + " of Brei052 is unavailable");
			return;
		}
		List key = Arrays.asList(new Object[] { KnConvert.getReftype(refer), KnConvert.getRefdate(refer), KnConvert.getRefno(refer) });
		String where = " from jadvw where reftype = ? and refdate = ? and refno = ?";
		String remark = null;
		PreparedStatement ps = prepare(conn, "select remark" + where, key);
		ResultSet rs = ps.executeQuery();
		boolean found = rs.next();
		if (found)
			remark = rs.getString(1);
		ps.close();
		if (!found) {
			obj.setReturn(false, null, "Refer " + refer + " is not found");
			return;
		}
		update(conn, "delete" + where, key);
		if ("update".equals(method))
			insertRows(conn, (TbResultSet) obj.get(2, this), (String) key.get(0), (Date) key.get(1), (String) key.get(2), remark);
		obj.setReturn(true, null, null);
	}

	private void insertRows(Connection conn, TbResultSet rows, String reftype, Date refdate, String refno, String remark) throws Exception {
		Vector records = rows.getRecords();
		for (int i = 0; i < records.size(); i++) {
			TbDBTable record = (TbDBTable) records.elementAt(i);
			StringBuffer names = new StringBuffer("reftype, refdate, refno, remark");
			StringBuffer marks = new StringBuffer("?, ?, ?, ?");
			List values = new ArrayList(Arrays.asList(new Object[] { reftype, refdate, refno, remark }));
			for (Iterator it = record.getFields().keySet().iterator(); it.hasNext();) {
				String name = (String) it.next();
				names.append(", ").append(name);
				marks.append(", ?");
				values.add(record.getFields().get(name));
			}
			update(conn, "insert into jadvw (" + names + ") values (" + marks + ")", values);
		}
	}
}
