/*
 * Parses XML from a stream or a string into a DOM Document, building a new namespace-unaware
 * DocumentBuilder on every call so no builder is shared between callers.
 */
package com.fs.dom;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Namespace-unaware DOM parsing; a parse error throws.
 */
public class DOMReader {
	public Document parseXML(InputStream is) throws Exception {
		return newBuilder().parse(is);
	}

	public Document parseXML(String xml) throws Exception {
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	private DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Prefixed names stay whole, such as a:b.
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder();
	}
}
