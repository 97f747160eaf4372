/*
 * Builds one connection pool for each comma-separated site in DBGlobal, sized by that site's
 * NumConnect in the file named by SBA_DBCONFILE, and publishes the table as
 * KnConstance.CONNECTIONPOOL; DBGlobal's setters must run first.
 */
package com.valdelio.database;

import com.fs.bean.util.GlobalVariable;
import com.valdelio.library.KnConstance;
import com.valdelio.library.utility.KnFile;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class DBConnection {
	/**
	 * For each site of DBGlobal, NumConnect connections from kn_dbconf.ini under the site in upper
	 * case; the result becomes KnConstance.CONNECTIONPOOL.
	 */
	public static Hashtable getPools() throws Exception {
		Hashtable pools = new Hashtable();
		KnFile rf = new KnFile((String) GlobalVariable.getVariable("SBA_DBCONFILE"));
		StringTokenizer token = new StringTokenizer(DBGlobal.getSite(), ",");
		while (token.hasMoreTokens()) {
			String site = token.nextToken().trim();
			String numstr = rf.readValue(site, "NumConnect");
			// A missing NumConnect means one connection; non-numeric text throws
			// NumberFormatException.
			int num = numstr == null ? 1 : Integer.parseInt(numstr);
			LinkedList link = new LinkedList();
			for (int j = 1; j <= num; j++) {
				KnConnection con = new KnConnection(site, DBGlobal.getUser(), DBGlobal.getPassword(), true);
				con.setId(j);
				con.setSite(site.toUpperCase());
				con.setMax(num);
				link.addLast(con);
			}
			// Sites that differ only in case share one key, so the later list replaces the earlier
			// one.
			pools.put(site.toUpperCase(), link);
			System.out.println("Created connection for " + site + " completed.");
		}
		rf.close();
		KnConstance.CONNECTIONPOOL = pools;
		return pools;
	}
}
