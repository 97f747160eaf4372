/*
 * Service entry point that validates the request header and the process license, then delegates to
 * TransmitImplement.transmitData with a map filled by the Authenticator. Each failed check returns
 * a package from HeaderValidation or LicenseValidation instead of throwing.
 */
package com.fs.dev.services;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransmitService implements Serializable {
	public TransmitService() {
		super();
	}

	public String transmitData(String process, String action, String xmlDatas) {
		System.out.println(new StringBuffer().append(this).append(" start transmit data @").append(new Date()).toString());

		String result = null;
		Map map = new HashMap();
		boolean isValid = validHeader(map);

		if (isValid) {
			if (LicenseValidation.validate(process)) {
				try {
					TransmitImplement impl = new TransmitImplement();
					result = impl.transmitData(map, process, action, xmlDatas);
				} catch (Throwable ex) {
					ex.printStackTrace();
					result = HeaderValidation.createPackage("", ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
				}
			} else
				result = LicenseValidation.invalidLicense();
		} else
			result = HeaderValidation.invalidAuthenticator();

		return result;
	}

	private boolean validHeader(Map map) {
		boolean result = false;
		HeaderValidation validator = new HeaderValidation();
		Authenticator auth = validator.validate();

		if (auth != null) {
			auth.assign(map);
			result = true;
		}
		return result;
	}
}
