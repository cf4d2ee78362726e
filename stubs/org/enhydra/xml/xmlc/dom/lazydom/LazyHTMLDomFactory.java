// Stand-in for the XMLC runtime. Nothing here beyond the type: the stand-in builds every HTML DOM
// through NekoHTML (see StandardDocumentLoader), so this factory has no work of its own.
package org.enhydra.xml.xmlc.dom.lazydom;

import org.enhydra.xml.xmlc.dom.XMLCDomFactory;

/**
 * The DOM factory the HTML page objects name.
 */
public class LazyHTMLDomFactory implements XMLCDomFactory {
}
