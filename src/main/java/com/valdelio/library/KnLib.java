/*
 * Empty class with no fields or methods declared.
 */
package com.valdelio.library;

public class KnLib {
}
