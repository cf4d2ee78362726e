// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.dom;

/**
 * Marks the kind of DOM a page object asks for.
 */
public interface XMLCDomFactory {
}
