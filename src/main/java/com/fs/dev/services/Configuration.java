package com.fs.dev.services;

import com.fs.bean.util.GlobalVariable;
import com.fs.dom.DOMReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a configuration manager.
 * It supports a properties name to get (absolute) path information.
 */
public class Configuration implements Serializable {
	private String clientFile = null;
	private String clientProp = null;
	private String tagName = null;

	public Configuration() {
	}
	/**
	 * 
	 * @param tagName
	 * 			the tag name of the entry nodes of the xml file.
	 */
	public Configuration(String tagName) {
		this.tagName = tagName;
	}
	/**
	 * 
	 * @param tagName
	 * 			the tag name of the entry nodes of the xml file.
	 * @param fileName
	 *          a filename to load from CLASSPATH; full path can be specified
	 *          by the property value.
	 * @param propertyName
	 *          the jvm runtime property name
	 */
	public Configuration(String tagName,String fileName,String propertyName) {
		this.tagName = tagName;
		this.clientFile = fileName;
		this.clientProp = propertyName;
	}

	/**
	 * Get a client runtime authenticator.
	 */
	public Authenticator getAuthenticator(String id) {
		try {
			InputStream is = getInputStream();
			if (is != null) {
				DOMReader reader = new DOMReader();
				Document document = reader.parseXML(is);
				Element elms = document.getDocumentElement();
				NodeList list = elms.getElementsByTagName(getTagName());
				for (int index = 0; index < list.getLength(); index++) {
					Node node = list.item(index);
					ClientAuthenticator client = new ClientAuthenticator((Element) node);
					if (client.getId() != null && client.getId().equals(id))
						return client;
				}
				// Nothing
				return null;
			}
		} catch (Throwable crazy) {
			crazy.printStackTrace();
		}
		return null;
	}
	/**
	 * Return the filename
	 * @return String
	 */
	public String getFileName() {
		return clientFile;
	}
	/**
	 * 
	 * @return
	 * @exception Exception
	 */
	protected InputStream getInputStream() throws Exception {
		String filename = this.getFileName();
		String propname = this.getPropertyName();
		String filedir = System.getProperty(propname); // the config file directory
		if (filedir == null) filedir = (String)GlobalVariable.getVariable("CONFIG_PATH");
		InputStream is = null;
		boolean found = false;
		// open file and return a FileInputStream
		if (filedir != null) {
			File f = new File(filedir);
			if (f.exists() == true) {
				if (f.isDirectory()) {
		            String fullfilename = new StringBuffer(filedir).
					append(System.getProperty("file.separator")).append(filename).toString();
		            System.out.println(new StringBuffer("loading ").append(fullfilename).toString());
					is = new FileInputStream(fullfilename);
					found = true;
				} else {
		            System.out.println(new StringBuffer("loading ").append(filedir).toString());
					is = new FileInputStream(filedir);
					found = true;
				}
			}
		}
		// find path from class loader
		if (found == false) {
			System.out.println(new StringBuffer("Warning! property '").
			append(propname).append("' is unspecified").toString());
			is = getInputStream(null);
		}
		return is;
	}

    /**
     * Loads the xml file as input stream first from a URL, then from
     * the classpath and last from the META-INF folder of the classpath.
     * <p>
     * @param url the URL of the xml file.
     * @return <i>InputStream</i> the input stream of the xml file, or null if not found.
     */
  	private InputStream getInputStream(URL url) {
		InputStream is = null;
		if (url != null) {
            try {
				is = url.openStream();
	            System.out.println(new StringBuffer("loading ").append(url).toString());
			}
            catch (Exception e) {
    		}
	    }

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String filename = getFileName();

        // Loads the configured file as input stream from the classpath
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(filename);
				System.out.println(new StringBuffer("loading ").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
        // Loads the configured file as input stream from the classpath root
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(new StringBuffer("/").append(filename).toString());
				System.out.println(new StringBuffer("loading /").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
		// Loads the xml file as input stream from the META-INF folder
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(new StringBuffer("META-INF/").append(filename).toString());
				System.out.println(new StringBuffer("loading META-INF/").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
		// Loads the xml file as input stream from the root META-INF folder
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(new StringBuffer("/META-INF/").append(filename).toString());
				System.out.println(new StringBuffer("loading /META-INF/").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
		return is;
   	}
	
	/**
	 * Return the property name.
	 */
	public String getPropertyName() {
		return clientProp;
	}
	
	/**
	 * Return the tagName value.
	 */
	public String getTagName() {
		return tagName;
	}
	
	/**
	 * Set the filename
 	 * @param filename
 	 *		the filename to set.
	 */
	public void setFileName(String filename) {
		this.clientFile = filename;
	}
	
	/**
	 * Set the property name.
	 */
	public void setPropertyName(String propname) {
		this.clientProp = propname;
	}
}
