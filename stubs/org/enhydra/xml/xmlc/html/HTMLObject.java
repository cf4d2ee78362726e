// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.html;

import org.enhydra.xml.xmlc.XMLObject;

/**
 * Marks a page object built from an HTML template.
 */
public interface HTMLObject extends XMLObject {
}
