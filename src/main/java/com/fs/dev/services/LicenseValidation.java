package com.fs.dev.services;

import com.fs.dev.mda.MessageDigest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

/**
 * license validator
 */
public class LicenseValidation implements Serializable {
	private static String key = "";
	private static Vector licenseList = new Vector();
	/**
     * Class Initialization
     */
	static {
		try {
			reload();
		} catch (Exception crazy) {
			crazy.printStackTrace();
		}
	}
	/**
	 * Loads the license file as input stream first from a URL, then from
	 * the classpath and last from the META-INF folder of the classpath.
	 * <p>
	 * @param url the URL of the license file.
	 * @return <i>InputStream</i> the input stream of the license file, or null if not found.
	 */
 	private static InputStream getInputStream(URL url) {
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
        String filename = "global_license.txt";
        // Loads the global_license.txt as input stream from the classpath
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(filename);
				System.out.println(new StringBuffer("loading ").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
        // Loads the global_license.txt as input stream from the classpath root
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(new StringBuffer("/").append(filename).toString());
				System.out.println(new StringBuffer("loading /").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
		// Loads the license file as input stream from the META-INF folder
      	if (is == null) {
			try {
				is = classLoader.getResourceAsStream(new StringBuffer("META-INF/").append(filename).toString());
				System.out.println(new StringBuffer("loading META-INF/").append(filename).toString());
			}
			catch (Exception e) {
			}
		}
		// Loads the license file as input stream from the root META-INF folder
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
	 * Return the 'key' value.
	 */
	public static String getKey() {
		return key;
	}
	
	/**
	 * 
	 * @return
	 */
	public static String invalidLicense() {
		return HeaderValidation.createPackage("","Invalid License");
	}
	
	/**
	 * Command line license check.
	 * @param args String[]
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			// options
			String filename = null;
			String processId = null;
			String key = null;
			for (int i=0,isz=args.length; i<isz; i++) {
				String para = args[i];
				if (para.equalsIgnoreCase("-f")) {
					if (args.length > i + 1) filename = args[i+1];
				} else if (para.equalsIgnoreCase("-pid")) {
					if (args.length > i + 1) processId = args[i+1];
				} else if (para.equalsIgnoreCase("-k")) {
					if (args.length > i + 1) key = args[i+1];
				}
			}
			// initialization
			if (filename != null) {
				try {
					reload(filename);
				} catch (Exception crazy) {
					crazy.printStackTrace();
				}
			}
			setKey(key);
			// validate license against the process key
			if (processId != null) {
				boolean valid = validate(processId);
				System.out.println(new StringBuffer("validate ").append(processId).
				append(" with ").append(key).append(" = ").append(valid).toString());
			}
		} else {
			usage();
		}
	}
	/**
	 * Reload the license list from the 'global.license' location or the classpath.
	 */
	public static void reload() throws Exception {
		String filename = "global_license.txt";
		String propname = "global.license";
		String filedir = System.getProperty(propname);
        try {
	    	// open file and return a FileInputStream
        	boolean found = false;
	        if (filedir != null) {
		 		File f = new File(filedir);
				if (f.exists() == true) {
					if (f.isDirectory()) {
				        String fullfilename = new StringBuffer(filedir).
						append(System.getProperty("file.separator")).append(filename).toString();
				        System.out.println(new StringBuffer("loading ").append(fullfilename).toString());
						reload(new FileInputStream(fullfilename));
						found = true;
		 			} else {
				        System.out.println(new StringBuffer("loading ").append(filedir).toString());
		 				reload(new FileInputStream(filedir));
		 				found = true;
		 			}
		 		}
	        }
	        // try load bootstrap resources from other places
	        if (found == false) {
				System.out.println(new StringBuffer("Warning! property '").
				append(propname).append("' is unspecified").toString());
				URL url = null;
				String configUrl = System.getProperty("global.license.url");
				if (configUrl != null) {
					try {
						url = new URL(configUrl);
					} catch (Exception crazy) {
						crazy.printStackTrace();
					}
				}
				reload(getInputStream(url));
			}
        } catch (Exception crazy) {
            System.out.println(crazy.getMessage());
        }
	}

	/**
	 * Reload the license list, one serial per line.
	 */
	public static void reload(InputStream input) throws Exception {
		if (licenseList == null) licenseList = new Vector();
		licenseList.removeAllElements();
		BufferedReader br = null;
		br = new BufferedReader(new InputStreamReader(input));
		String line = null;
		while ((line = br.readLine()) != null) {
			licenseList.addElement(line);
		}
		br.close();
	}
	/**
	 * Reload the license list from the given file.
	 */
	public static void reload(String filename) throws Exception {
		reload(new FileInputStream(filename));
	}

	/**
	 * Set the 'key' value.
	 */
	public static void setKey(String key) {
		LicenseValidation.key = key;
	}
	/**
	 * Print the command line options.
	 */
	public static void usage() {
		System.out.println("USAGE : "+LicenseValidation.class);
		System.out.println("\t-f input file name");
		System.out.println("\t-pid process id");
		System.out.println("\t-k key");
	}

	/**
     * Validate a Client Application process.
     * @param processID the client application ID Number.
     * @return boolean true if it is, false otherwise.
     */
    public static boolean validate(String processID) {
    	System.out.println(new StringBuffer("validate license key=").
    	append(LicenseValidation.getKey()).
    	append(", process=").append(processID).toString());
    	if (processID != null && processID.trim().length() > 0
    	&& licenseList != null) {
	    	// validate license from the processID
    		String validator = MessageDigest.digestMessage(new StringBuffer(
    				String.valueOf(LicenseValidation.getKey())).append(processID).toString());
			for (int i=0,isz=licenseList.size(); i<isz; i++) {
				String serial = (String)licenseList.elementAt(i);
				if (serial != null && serial.equals(validator)) {
					return true;
				}
			}
	    	return false;
    	}
    	return true;
    }

}
