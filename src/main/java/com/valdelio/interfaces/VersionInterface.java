/*
 * Implementers report their version as text through fetchVersion.
 */
package com.valdelio.interfaces;

public interface VersionInterface {
	String fetchVersion();
}
