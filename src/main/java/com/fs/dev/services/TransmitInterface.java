/*
 * Transmitter contract; TransmitImplement calls init with the settings map, then transmit.
 */
package com.fs.dev.services;

import java.util.Map;

public interface TransmitInterface {
	String transmit(String process, String action, String xmlDatas) throws Exception;
	
	void init(Map map);
}
