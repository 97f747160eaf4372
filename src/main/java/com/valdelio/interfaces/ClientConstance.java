/*
 * Empty interface with no constants or methods declared here.
 */
package com.valdelio.interfaces;

public interface ClientConstance {
}
