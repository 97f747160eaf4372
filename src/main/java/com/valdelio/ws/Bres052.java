/*
 * Serves XML requests over jadvw records. Each service method reads the child elements of the
 * document's root element. Insert, update and delete forward the data to the remote side in a
 * PassObj. Key exit and retrieval build SQL in a TbHeader and return the rows as XML. Insert and
 * update turn each row element into a TbDBTable through getRecord, which also pulls customer
 * fields from tca. Queries follow the inherited sequence clearContent, addContent of a header,
 * then getResultSet. Each service method answers with a response element typed success, error,
 * result or none, and main runs the same flow from the command line.
 */
package com.valdelio.ws;

import com.valdelio.database.TbDBTable;
import com.valdelio.database.TbResultSet;
import com.valdelio.library.tbean.TbColumn;
import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.KnConvert;
import com.valdelio.library.utility.PassObj;
import com.valdelio.services.ServiceTemplate;
import com.valdelio.services.ThePassport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Bres052 extends ServiceTemplate {

/**
 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
 */
private static String quoteSql(String value) {
// A null value stays null, and appending it to a StringBuffer writes the text null between the
// quotes; for example O'Neil becomes O''Neil.
if (value == null) return null;
return value.replace("'", "''");
}


/**
 * Looks up the account in tca and, when a row comes back, adds custcode and custacct to the given
 * table as string fields. It uses the same clearContent, addContent, getResultSet sequence as the
 * query methods on this instance.
 */
protected void assignAccountInfo(String account, Date kndate, TbDBTable dbtable) throws Exception {
clearContent();
StringBuffer sql = new StringBuffer("select custtype,custacct,custcode,receivetype from tca ");
sql.append(new StringBuffer("where account = '").append(quoteSql(account)).append("' ").toString());
TbHeader header = new TbHeader();
header.setSQL(sql.toString());
addContent(header);
TbTable table = getResultSet();
// A null table or no row adds nothing and does not fail, so the record simply lacks custcode and
// custacct; only the current row is read.
if (table != null && !table.isEOF()) {
dbtable.addStringField("custcode", table.getString("custcode"), false);
dbtable.addStringField("custacct", table.getString("custacct"), false);
}
}


/**
 * Deletes every referenced record through the remote service.
 * @param xdoc Document
 */
public String deleteService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" delete service : ").append(xdoc).toString());
if (xdoc != null) {
Element root = xdoc.getDocumentElement();
NodeList nodes = root.getChildNodes();
// Each refer is sent in its own remote delete call. The loop returns at the first failure with
// that message, so refers before it have already been sent and those after it never are.
for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);
if (node.getNodeType() == Node.ELEMENT_NODE
                  && node.getNodeName().equals("refer")) {
String refer = null;
if (node.getFirstChild() != null) 
refer = node.getFirstChild().getNodeValue();
// A refer element with no child node is skipped without any error.
if (refer != null) {
// A fresh PassObj is built for each refer, and remoteCall hands back the object that carries the
// result flag and message.
PassObj pobj = getPassObject("delete");
pobj.add(refer);
pobj = remoteCall(pobj);
if (!pobj.getResult())
return new StringBuffer("<response type=\"error\">").append(pobj.getMsg()).append("</response>").toString();
}
}
}
// Also reached when the root has no refer children, so an empty request still reports success.
return "<response type=\"success\">Process Success</response>";
}
return "<response type=\"none\"></response>";
}


/**
 * Appends this class's revision entry to the superclass's version text, one name=value line per
 * class.
 */
public String fetchVersion() {
final StringBuffer buffer = new StringBuffer(super.fetchVersion());
buffer.append(Bres052.class).append("=$Revision$\n");
return buffer.toString();
}


/**
 * Builds one record from a row element. Account and txtype become string fields, orderdate and
 * duedate become date fields, and the fourteen amount elements become decimal fields, each named
 * after its element. Any other element, or one with no child node, is ignored. The record then
 * gains feeday and the account lookup fields.
 */
protected TbDBTable getRecord(Element row, Date kndate) throws Exception {
String account = null;
Date duedate   = null;
TbDBTable table = new TbDBTable();
NodeList nodes = row.getChildNodes();

for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);

if (node.getNodeType() == Node.ELEMENT_NODE) {
if (node.getNodeName().equals("account")) {
if (node.getFirstChild() != null) {
// The account is kept so that the tca lookup can run after the loop.
account = node.getFirstChild().getNodeValue();
table.addStringField(node.getNodeName(), account, false);
}
} else
if (node.getNodeName().equals("txtype")) {
if (node.getFirstChild() != null) 
table.addStringField(node.getNodeName(), node.getFirstChild().getNodeValue(), false);
} else
if (node.getNodeName().equals("orderdate")) {
if (node.getFirstChild() != null) 
table.addDateField(node.getNodeName(), knutil.getSQLDate(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("duedate")) {
if (node.getFirstChild() != null) {
// The duedate is kept for the feeday computation below the loop.
duedate = knutil.getSQLDate(node.getFirstChild().getNodeValue());
table.addDateField(node.getNodeName(), duedate, false);
}
} else
if (node.getNodeName().equals("wdamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("feerate")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("feeamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("vatamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("tradevatamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("netwdamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("amt")) {
if (node.getFirstChild() != null)  
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("comm")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("tax")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("sellvalue")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("pledgevalue")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("sellamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("pledgeamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
} else
if (node.getNodeName().equals("loanamt")) {
if (node.getFirstChild() != null) 
table.addBigDecimalField(node.getNodeName(), knutil.getBigDecimal(node.getFirstChild().getNodeValue()), false);
}
}
}

// A row without duedate falls back to kndate, so both arguments of minus are then the same date.
if (duedate == null) duedate = kndate;
// feeday is stored as a string field, not a number: for example, an int result of 30 becomes the
// text "30".
table.addStringField("feeday", Integer.toString(knutil.minus(duedate, kndate)), false);

// The lookup runs last, and only when an account element had text; it adds its fields to this same
// table.
if (account != null)
assignAccountInfo(account, kndate, table);	// custcode,custacct

return table;
}


/**
 * Sends the rows and remark to the remote insert.
 * @param xdoc Document
 */
public String insertService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" insert service : ").append(xdoc).toString());
if (xdoc != null) {
String remark = "";
// One kndate is taken per request and shared by every row, so all feeday values are measured from
// the same day.
Date kndate = new Date(System.currentTimeMillis());
TbResultSet data = new TbResultSet();
Element root = xdoc.getDocumentElement();
NodeList nodes = root.getChildNodes();
// Row and remark elements may come in any order. Rows keep document order in data, and a later
// remark replaces an earlier one.
for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);
if (node.getNodeType() == Node.ELEMENT_NODE) {
if (node.getNodeName().equals("row")) {
data.addRecord(getRecord((Element)node, kndate));
} else
if (node.getNodeName().equals("remark")) {
if (node.getFirstChild() != null) remark = node.getFirstChild().getNodeValue();
}
}
}
System.out.println(data);
// The remote insert receives the record set first and the remark second; the remark is the empty
// string when absent.
PassObj pobj = getPassObject("insert");
pobj.add(data);
pobj.add(remark);
pobj = remoteCall(pobj);
// Unlike delete and update, a success here echoes the remote message rather than fixed text.
if (!pobj.getResult())
return new StringBuffer("<response type=\"error\">").append(pobj.getMsg()).append("</response>").toString();
else
return new StringBuffer("<response type=\"success\">").append(pobj.getMsg()).append("</response>").toString();
}
return "<response type=\"none\"></response>";
}


/**
 * Key exit by xdoc element.
 * @param xdoc Document
 */
public String keyExitService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" key exit service : ").append(xdoc).toString());
if (xdoc != null) {
// Resets the inherited content before the single header for this lookup is added.
clearContent();

String reftype = null;
Date   refdate = null;
String refno   = null;

String refer = null;
Element root = xdoc.getDocumentElement();
NodeList nodes = root.getChildNodes();
// When several refer elements are present, the last one with text wins.
for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);

if (node.getNodeType() == Node.ELEMENT_NODE) {
if (node.getNodeName().equals("refer")   ) {
if (node.getFirstChild() != null) {
refer = node.getFirstChild().getNodeValue();
}
}
}
}

if (refer != null) {

// KnConvert splits refer into three key parts. refdate is bound as a parameter, while reftype and
// refno are quoted into the SQL text.
reftype = KnConvert.getReftype(refer);
refdate = KnConvert.getRefdate(refer);
refno   = KnConvert.getRefno(refer);
StringBuffer sql = new StringBuffer();
sql.append("select * ");
sql.append("  from jadvw ");
sql.append(new StringBuffer(" where reftype = '").append(quoteSql(reftype)).append("' ").toString());
sql.append("   and refdate = ? ");
sql.append(new StringBuffer("   and refno   = '").append(quoteSql(refno)).append("' ").toString());

TbHeader header = new TbHeader();
header.setSQL(sql.toString());
// This is the only ? placeholder, so refdate is the sole parameter.
header.addParameter(refdate);
addContent(header);
TbTable table = getResultSet();
// Only the first row is returned as XML; a null first row gives a none response.
if (table != null) {
TbColumn column = table.rows.getRowAt(0);
if (column != null) {
StringBuffer buf = new StringBuffer();
buf.append("<response type=\"result\">\n");
buf.append(column.toXML());
buf.append("</response>");
return buf.toString();
} else
return "<response type=\"none\"></response>";
}

} // refer != null
}

// Also reached when no refer had text or the query returned a null table.
return "<response type=\"none\"></response>";

}


/**
 * Runs one action from the command line. Flags set the input file, its encoding, the action and
 * the user, site and branch values. The file text becomes the request body, which transmit sends
 * under this class's name.
 */
public static void main(String[] args) {
try {
if (args.length > 0) {
String filename = null, encoding = null, action = null;
Bres052 prog = new Bres052();
int isz = args.length;
String	para;
// A flag at the very end of args, with no value after it, is ignored. Values and unknown arguments
// match no flag and are skipped.
for (int i=0; i < isz; i++) {
para = args[i];
if (para.equalsIgnoreCase("-f")) {
if (args.length > i+1) filename = args[i+1];
} else
if (para.equalsIgnoreCase("-e")) {
if (args.length > i+1) encoding = args[i+1];
} else
if (para.equalsIgnoreCase("-a")) {
if (args.length > i+1) action = args[i+1];
} else
if (para.equalsIgnoreCase("-u")) {
if (args.length > i+1) prog.setUser(args[i+1]);
} else
if (para.equalsIgnoreCase("-s")) {
if (args.length > i+1) prog.setSite(args[i+1]);
} else
if (para.equalsIgnoreCase("-ub")) {
if (args.length > i+1) prog.setBranch(args[i+1]);
} else
if (para.equalsIgnoreCase("-fb")) {
if (args.length > i+1) prog.setFromBranch(args[i+1]);
} else
if (para.equalsIgnoreCase("-tb")) {
if (args.length > i+1) prog.setToBranch(args[i+1]);
}
}
String line;
StringBuffer buf = new StringBuffer();
// Without -f the body stays empty and is still sent.
if (filename != null) {
try {
FileInputStream fin = new FileInputStream(filename);
BufferedReader br = null;
// With -e absent or blank, the platform default charset decodes the file.
if (encoding != null && !encoding.trim().equals(""))
br = new BufferedReader(new InputStreamReader(fin, encoding));
else
br = new BufferedReader(new InputStreamReader(fin));
// Every line, including the last, gets the platform line separator appended.
String LF = System.getProperty("line.separator");
while ((line = br.readLine()) != null) buf.append(new StringBuffer(line).append(LF).toString());
br.close();
} catch (Exception ex) {
// A read failure is printed and nothing is sent.
ex.printStackTrace();
return;
}
}

// createPools runs after the flag loop, so it sees any site set by -s.
ThePassport.createPools(prog.getSite());

String response = prog.transmit(prog.getClassName(), action, buf.toString());
System.out.println(new StringBuffer("response = ").append(response).toString());

// exit(0) ends the process; it is skipped when an exception reaches the catch below.
System.exit(0);
} else
usage();
} catch (Exception ex) {
ex.printStackTrace();
}
}


/**
 * Retrieve datas by xdoc element.
 * @param xdoc Document
 */
public String retrieveService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" retrieve service : ").append(xdoc).toString());
// Delegates entirely, so both actions return the same grouped list.
return retrieveToListService(cntx, xdoc, xmlDatas);
}


/**
 * Retrieve totals from jadvw grouped by reference, selected by refer,
 * refdate and account prefix.
 * @param xdoc Document
 */
public String retrieveToListService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" retrieve to list service : ").append(xdoc).toString());
if (xdoc != null) {
clearContent();

String refno = null;
String refer = null;
String refdate = null;
String account = null;

Element root = xdoc.getDocumentElement();
NodeList nodes = root.getChildNodes();
for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);
if (node.getNodeType() == Node.ELEMENT_NODE) {
if (node.getNodeName().equals("refer")) {
if (node.getFirstChild() != null) 
refer = node.getFirstChild().getNodeValue();
} else
if (node.getNodeName().equals("refdate")) {
if (node.getFirstChild() != null) 
refdate = node.getFirstChild().getNodeValue();
} else
if (node.getNodeName().equals("account")) {
if (node.getFirstChild() != null) 
account = node.getFirstChild().getNodeValue();
}
}
}

TbHeader header = new TbHeader();
StringBuffer sql = new StringBuffer();
sql.append("select reftype,refdate,refno,account,txtype,sum(wdamt) totalwdamt,");
sql.append("sum(feeamt) totalfee,sum(vatamt) totalvat,sum(netwdamt) netwd ");
sql.append("from jadvw ");

// Without refer, the query covers a single day, refdate when given and otherwise today, optionally
// narrowed by an account prefix.
if (refer == null) {
sql.append("where refdate = ? ");
if (account != null) {
// A prefix match: account 12 also matches 123 and 1299.
sql.append(new StringBuffer(" and account like '").append(quoteSql(account)).append("%'").toString());
}
if (refdate != null) {
// The refdate element's text is converted with knutil.getSQLDate before binding.
header.addParameter(knutil.getSQLDate(refdate));
} else {
header.addParameter(new Date(System.currentTimeMillis()));
}
System.out.println(new StringBuffer("refdate = ").append(refdate).toString());
} else {
KnConvert.getReftype(refer);
// With refer, refdate and refno are each compared with >= on their own, not as one combined key.
// For example, with refer date D and refno 100, a row dated after D with refno 050 is excluded.
Date date = KnConvert.getRefdate(refer);
refno = KnConvert.getRefno(refer);
// The branches differ only in whether the account prefix leads the where clause; both bind the
// date as the one parameter.
if (account != null) {
sql.append(new StringBuffer(" where account like '").append(quoteSql(account)).append("%'").toString());
sql.append(" and refdate >= ? ");
sql.append(new StringBuffer(" and refno   >=  '").append(quoteSql(refno)).append("' ").toString());
header.addParameter(date);
} else {
sql.append(" where refdate >= ? ");
sql.append(new StringBuffer(" and refno   >=  '").append(quoteSql(refno)).append("' ").toString());
header.addParameter(date);
}
System.out.println(new StringBuffer("refdate = ").append(date).toString());
}

// Totals are summed per reftype, refdate, refno, account and txtype, but ordered only by the
// reference parts, so rows sharing a reference have no set account order.
sql.append("group by reftype,refdate,refno,account,txtype ");
sql.append("order by reftype,refdate,refno ");
System.out.println(sql);
header.setSQL(sql.toString());
addContent(header);
TbTable table = getResultSet();
System.out.println(new StringBuffer("retrieve result : ").append(table).toString());
if (table != null) {
StringBuffer buf = new StringBuffer();
// An empty table still yields a response element, typed none, around whatever toXML produces for
// no rows.
buf.append(new StringBuffer("<response type=\"").append((table.isEmpty()) ? "none" : "result").append("\">\n").toString());
buf.append(table.rows.toXML());
buf.append("</response>");
return buf.toString();
}
return "<response type=\"none\"></response>";
}
return "<response type=\"none\"></response>";
}


/**
 * Sends the refer and rows to the remote update.
 * @param xdoc Document
 */
public String updateService(Connection cntx, Document xdoc, String xmlDatas) throws Exception {
System.out.println(new StringBuffer().append(this).append(" update service : ").append(xdoc).toString());
if (xdoc != null) {
String	refer = null;
// As in insert, one kndate is shared by all rows of the request.
Date kndate = new Date(System.currentTimeMillis());
TbResultSet data = new TbResultSet();
Element root = xdoc.getDocumentElement();
NodeList nodes = root.getChildNodes();
for (int i=0; i < nodes.getLength(); i++) {
Node node = nodes.item(i);
if (node.getNodeType() == Node.ELEMENT_NODE) {
if (node.getNodeName().equals("row")) {
data.addRecord(getRecord((Element)node, kndate));
} else
if (node.getNodeName().equals("refer")) {
if (node.getFirstChild() != null) 
refer = node.getFirstChild().getNodeValue();
}
}
}
// The remote update receives refer first, then the rows; refer is null when no refer element had
// text.
PassObj pobj = getPassObject("update");
pobj.add(refer);
pobj.add(data);
pobj = remoteCall(pobj);
if (!pobj.getResult())
return new StringBuffer("<response type=\"error\">").append(pobj.getMsg()).append("</response>").toString();
else
return "<response type=\"success\">Process Success</response>";
}
return "<response type=\"none\"></response>";
}


/**
 * Lists the flags that main reads; main prints this only when it gets no arguments.
 */
public static void usage() {
System.out.println(new StringBuffer("USAGE : ").append(Bres052.class).toString());
System.out.println("\t-f input file name");
System.out.println("\t-e input-encoding");
System.out.println("\t-a action");
System.out.println("\t-u user");
System.out.println("\t-s site");
System.out.println("\t-ub user branch");
System.out.println("\t-fb from branch");
System.out.println("\t-tb to branch");
}

}
