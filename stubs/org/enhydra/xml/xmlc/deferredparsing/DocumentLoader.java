// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.deferredparsing;

import org.w3c.dom.Document;

/**
 * Gives a page object the document it works on.
 */
public interface DocumentLoader {

    /**
     * @param docClass the page object's class, which names its template
     * @return a document for that page, owned by the caller
     */
    Document getDocument(Class<?> docClass);
}
