/*
 * Handles XML requests for records in the tbk table, which are keyed by bankcode and
 * bankbranchcode. Each service method takes a parsed DOM Document and reads the root element, or
 * each "row" child, into a BankTable. The delete, insert and update methods send these values by
 * position in a PassObj through the inherited remoteCall. The keyExit and retrieve methods bind
 * the two keys into a select held in a TbHeader and read rows back with getResultSet. Every method
 * answers with a response element whose type is error, success, result or none, and main runs the
 * class from a command line.
 */
package com.valdelio.ws;

import com.valdelio.library.tbean.TbColumn;
import com.valdelio.library.tbean.TbHeader;
import com.valdelio.library.tbean.TbTable;
import com.valdelio.library.utility.PassObj;
import com.valdelio.services.ServiceTemplate;
import com.valdelio.services.ThePassport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Bfes009 extends ServiceTemplate
{
  /**
   * Holds one record as strings; a field stays null unless a child element with that exact name
   * and a first child is found.
   */
  public class BankTable
  {
    public String bankcode = null;
    public String bankbranchcode = null;
    public String bankename = null;
    public String banktname = null;
    public String bankbranchename = null;
    public String bankbranchtname = null;
    public String bankcheqcode = null;
    public String bankshortname = null;
    public String branchshortname = null;
    public String compaccno = null;
    public String regionflag = null;
    
    public BankTable() { }
    public BankTable(Element element) { init(element); }
    /**
     * Empty hook that init calls before it scans the children, so an override can read attributes
     * of the element first.
     */
    protected void initAttributes( Element element ) { }
    /**
     * Only direct child elements are matched, by case-sensitive name, and other nodes are skipped.
     * Only the first child's value is kept: <bankcode>001</bankcode> gives "001", while
     * <bankcode/> leaves null. If a name appears twice, the later element wins.
     */
    protected void init(Element element)
    {
      initAttributes(element);
      NodeList nodelist = element.getChildNodes();
      for ( int i = 0; i < nodelist.getLength(); i++ )
      {
        Node node = nodelist.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          if (node.getNodeName().equals("bankcode")) 
          {
            if (node.getFirstChild()!=null) bankcode = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankbranchcode")) 
          {
            if (node.getFirstChild()!=null) bankbranchcode = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankename")) 
          {
            if (node.getFirstChild()!=null) bankename = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("banktname")) 
          {
            if (node.getFirstChild()!=null) banktname = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankbranchename")) 
          {
            if (node.getFirstChild()!=null) bankbranchename = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankbranchtname")) 
          {
            if (node.getFirstChild()!=null) bankbranchtname = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankcheqcode")) 
          {
            if (node.getFirstChild()!=null) bankcheqcode = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("bankshortname")) 
          {
            if (node.getFirstChild()!=null) bankshortname = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("branchshortname")) 
          {
            if (node.getFirstChild()!=null) branchshortname = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("compaccno")) 
          {
            if (node.getFirstChild()!=null) compaccno = node.getFirstChild().getNodeValue();
          }
          else if (node.getNodeName().equals("regionflag")) 
          {
            if (node.getFirstChild()!=null) regionflag = node.getFirstChild().getNodeValue();
          }
        }
      }
    }
  }
  
  /**
   * Sends one remote delete per "row" child of the root, in document order, carrying only the two
   * key values. The first failed result returns an error with its message and stops, and rows sent
   * earlier are not undone here. A document with no rows still reports success; a null document
   * gives type none.
   */
  public String deleteService(Connection connection, Document document, String xmlData) throws Exception
  {
    System.out.println(this + " delete service : " + document);
    if (document!=null)
    {
      Element element = document.getDocumentElement();
      NodeList nodelist = element.getChildNodes();
      for ( int i = 0; i < nodelist.getLength(); i++ )
      {
        Node node = nodelist.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          if (node.getNodeName().equals("row")) 
          {
            BankTable bt = new BankTable((Element)node);
            // A PassObj is requested again for every row rather than reused across rows.
            PassObj pobj = this.getPassObject("delete");
            pobj.add(bt.bankcode);
            pobj.add(bt.bankbranchcode);
            // The returned object replaces pobj, and the outcome is read from it through getResult
            // and getMsg.
            pobj = this.remoteCall(pobj);
            if (!pobj.getResult())
              return "<response type=\"error\">"+pobj.getMsg()+"</response>";
          }
        }
      }
      return "<response type=\"success\">Process Success</response>";
    }
    else
    {
      return "<response type=\"none\"></response>";
    }
  }
  
   /**
    * Adds a line with this class and its revision marker after the text from the superclass, so
    * the result covers each level of the class chain.
    */
   public  String fetchVersion()
   {
    StringBuffer stringbuffer = new StringBuffer(super.fetchVersion());
    stringbuffer.append(Bfes009.class).append("=$Revision$\n");
    return stringbuffer.toString();
  }
  
  /**
   * Follows the same per-row loop as deleteService but sends all eleven values. They go by
   * position: the two keys, the four names, the cheque code, the two short names, then regionflag
   * before compaccno, which differs from the field order. updateService uses the same order.
   */
  public String insertService(Connection connection, Document document, String xmlData) throws Exception
  {
    System.out.println(this + " insert service : " + document);
    if (document!=null)
    {
      Element element = document.getDocumentElement();
      NodeList nodelist = element.getChildNodes();
      for ( int i = 0; i < nodelist.getLength(); i++ )
      {
        Node node = nodelist.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          if (node.getNodeName().equals("row")) 
          {
            BankTable bt = new BankTable( (Element)node );
            PassObj pobj = this.getPassObject("insert");
            pobj.add(bt.bankcode);
            pobj.add(bt.bankbranchcode);
            pobj.add(bt.bankename);
            pobj.add(bt.banktname);
            pobj.add(bt.bankbranchename);
            pobj.add(bt.bankbranchtname);
            pobj.add(bt.bankcheqcode);
            pobj.add(bt.bankshortname);
            pobj.add(bt.branchshortname);
            pobj.add(bt.regionflag);
            pobj.add(bt.compaccno);
            pobj = this.remoteCall(pobj);
            if (!pobj.getResult())
              return "<response type=\"error\">"+pobj.getMsg()+"</response>";
          }
        }
      }
      return "<response type=\"success\">Process Success</response>";
    }
    else
    {
      return "<response type=\"none\"></response>";
    }
  }
  
  /**
   * Reads the two keys from the root element itself, not from row children. Only the first row of
   * the result is returned, as type result; a null table or a null first row gives type none.
   */
  public String keyExitService(Connection connection, Document document, String xmlData) throws Exception
  { 
    System.out.println(this + " key exit service : " + document);
    if (document!=null)
    {
      // Content is cleared before the header is added and before getResultSet runs;
      // retrieveToListService keeps the same order.
      this.clearContent();
      Element element = document.getDocumentElement();
      BankTable bt = new BankTable(element);
      TbTable rs = null;
      TbColumn co = null;
      TbHeader header = new TbHeader();
      // The two placeholders are bound in the order addParameter is called. A missing key element
      // binds null.
      header.setSQL("select * from tbk where bankcode = ? and bankbranchcode = ? ");
      header.addParameter(bt.bankcode);
      header.addParameter(bt.bankbranchcode);
      this.addContent(header);
      rs = this.getResultSet();
      if (rs != null)
      {
        co = rs.rows.getRowAt(0);
        if (co != null)
        {
          StringBuffer sb = new StringBuffer();
          sb.append("<response type=\"result\">\n");
          sb.append(co.toXML());
          sb.append("</response>");
          return sb.toString();
        }
      }
    }
    return "<response type=\"none\"></response>";
  }
  
  /**
   * Parses options in one pass, matching them without regard to case and ignoring unknown words. A
   * repeated option keeps its last value, so "-a insert -a delete" gives "delete". A value is also
   * scanned as an option: in "-f -a x", filename becomes "-a" and action becomes "x". With no
   * arguments, only usage is printed.
   */
  public static void main(String args[])
  { 
    if ( args.length > 0 )
    {
      try
      {
        String filename = null;
        String encoding = null;
        String action = null;
        Bfes009 prog = new Bfes009();
        for ( int i = 0; i < args.length; i++ )
        {
          String s = args[i];
          // an option without a following value is ignored
          if ( s.equalsIgnoreCase("-f") )         { if (args.length > i+1) filename = args[i+1]; }
          else if ( s.equalsIgnoreCase("-e") )    { if (args.length > i+1) encoding = args[i+1]; }
          else if ( s.equalsIgnoreCase("-a") )    { if (args.length > i+1) action = args[i+1]; }
          else if ( s.equalsIgnoreCase("-u") )    { if (args.length > i+1) prog.setUser(args[i+1]); }
          else if ( s.equalsIgnoreCase("-s") )    { if (args.length > i+1) prog.setSite(args[i+1]); }
          else if ( s.equalsIgnoreCase("-ub") )   { if (args.length > i+1) prog.setBranch(args[i+1]); }
          else if ( s.equalsIgnoreCase("-fb") )   { if (args.length > i+1) prog.setFromBranch(args[i+1]); }
          else if ( s.equalsIgnoreCase("-tb") )   { if (args.length > i+1) prog.setToBranch(args[i+1]); }
        }
        StringBuffer sb = new StringBuffer();
        if ( filename != null)
        {
          try
          {
            // The file is read line by line and rejoined with the platform line separator, so
            // every line, including the last, ends with it. A blank or absent -e uses the platform
            // default charset.
            FileInputStream fin = new FileInputStream( filename );
            BufferedReader br = null;
            if (encoding == null || encoding.trim().equals(""))
            {
              br = new BufferedReader(new InputStreamReader(fin));
            }
            else
            {
              br = new BufferedReader(new InputStreamReader(fin, encoding));
            }
            String s = System.getProperty("line.separator");
            String str = null;
            while ((str = br.readLine()) != null)
              sb.append(str + s);
            br.close();
          }
          catch ( Exception e )
          {
            // A read failure is printed and nothing is sent.
            e.printStackTrace();
            return;
          }
        }
        // Pools are created for the site given by -s before transmit is called, since transmit
        // runs after this step.
        ThePassport.createPools(prog.getSite());
        // Without -f the request body is the empty string, and without -a the action passed is
        // null.
        String response = prog.transmit(prog.getClassName(), action, sb.toString());
        System.out.println("response = "+response);
        // The exit call is reached only on success; after an exception the stack trace is printed
        // and main simply returns.
        System.exit(0);
      }
      catch ( Exception exception ) 
      { 
        exception.printStackTrace(); 
      }
    }
    else
      usage();
  }
  
  /**
   * Only adds a log line and then delegates, so retrieve and retrieveToList give the same response
   * for the same input.
   */
  public String retrieveService(Connection connection, Document document, String xmlData) throws Exception
  {
    System.out.println(this + " retrieve service : " + document);
    return retrieveToListService(connection, document, xmlData);
  }
  
  public String retrieveToListService(Connection connection, Document document, String xmlData) throws Exception
  { 
    System.out.println(this + " connection = " + connection);
    System.out.println(this + " retrieve to list service : " + document);
    if (document!=null)
    {
      this.clearContent();
      Element element = document.getDocumentElement();
      BankTable bt = new BankTable(element);
      TbTable rs = null;
      TbHeader header = new TbHeader();
      header.setSQL("select * from tbk where bankcode = ? and bankbranchcode = ? ");
      header.addParameter(bt.bankcode);
      header.addParameter(bt.bankbranchcode);
      this.addContent(header);
      rs = this.getResultSet();
      if (rs != null)
      {
        StringBuffer sb = new StringBuffer();
        // An empty table still returns the rows XML, but with type none. For example, a key with
        // no match gives type none wrapped around whatever rows.toXML produces for no rows.
        sb.append("<response type=\"" + (rs.isEmpty()?"none":"result") +"\">\n");
        sb.append(rs.rows.toXML());
        sb.append("</response>");
        return sb.toString();
      }
    }
    return "<response type=\"none\"></response>";
  }
  
  /**
   * Matches insertService except that it uses the "update" pass object; the eleven values go in
   * the same order, with regionflag before compaccno.
   */
  public String updateService(Connection connection, Document document, String xmlData) throws Exception
  {
    System.out.println(this + " update service : " + document);
    if (document!=null)
    {
      Element element = document.getDocumentElement();
      NodeList nodelist = element.getChildNodes();
      for ( int i = 0; i < nodelist.getLength(); i++ )
      {
        Node node = nodelist.item(i);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          if (node.getNodeName().equals("row")) 
          {
            BankTable bt = new BankTable( (Element)node );
            PassObj pobj = this.getPassObject("update");
            pobj.add(bt.bankcode);
            pobj.add(bt.bankbranchcode);
            pobj.add(bt.bankename);
            pobj.add(bt.banktname);
            pobj.add(bt.bankbranchename);
            pobj.add(bt.bankbranchtname);
            pobj.add(bt.bankcheqcode);
            pobj.add(bt.bankshortname);
            pobj.add(bt.branchshortname);
            pobj.add(bt.regionflag);
            pobj.add(bt.compaccno);
            pobj = this.remoteCall(pobj);
            if (!pobj.getResult())
              return "<response type=\"error\">"+pobj.getMsg()+"</response>";
          }
        }
      }
      return "<response type=\"success\">Process Success</response>";
    }
    else
    {
      return "<response type=\"none\"></response>";
    }
  }
  
  /**
   * Lists the same eight options that main accepts, one per line.
   */
  public static void usage()
  {
          System.out.println("USAGE : "+Bfes009.class);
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
