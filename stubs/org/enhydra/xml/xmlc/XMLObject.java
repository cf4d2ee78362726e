// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc;

/**
 * Marks a page object built from a markup template.
 */
public interface XMLObject {
}
