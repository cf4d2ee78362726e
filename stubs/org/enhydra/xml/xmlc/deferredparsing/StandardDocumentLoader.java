// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.deferredparsing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberneko.html.parsers.DOMParser;
import org.enhydra.xml.xmlc.XMLCRuntimeException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Loads a page's template from the class path, named by the page class's public static
 * {@code XMLC_SOURCE_FILE}. Each template is parsed once, with NekoHTML into Xerces' HTML DOM
 * (elements implement {@code org.w3c.dom.html}, names in upper case); every caller gets its own
 * deep copy of it.
 */
public final class StandardDocumentLoader implements DocumentLoader {

    private static final StandardDocumentLoader INSTANCE = new StandardDocumentLoader();

    /** the parsed template of each page class; never handed out, only copied */
    private final Map<Class<?>, Document> templates = new ConcurrentHashMap<>();

    private StandardDocumentLoader() {
    }

    /**
     * @return the loader shared by all page objects
     */
    public static StandardDocumentLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @param docClass the page class
     * @return a fresh deep copy of the page's parsed template
     * @throws XMLCRuntimeException if the class names no template, or it is missing or unparsable
     */
    @Override
    public Document getDocument(Class<?> docClass) {
        Document template = templates.computeIfAbsent(docClass, StandardDocumentLoader::parse);
        // Even reading a Xerces DOM may update its internal caches, so copies are made one at a
        // time.
        synchronized (template) {
            return (Document) template.cloneNode(true);
        }
    }

    private static Document parse(Class<?> docClass) {
        String path;
        try {
            path = (String) docClass.getField("XMLC_SOURCE_FILE").get(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new XMLCRuntimeException(
                    "No public static String XMLC_SOURCE_FILE in " + docClass.getName(), e);
        }
        try (InputStream in = docClass.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new XMLCRuntimeException("Template not found on the class path: " + path);
            }
            DOMParser parser = new DOMParser();
            // Build Xerces' HTML DOM, so elements are HTMLInputElement etc. and ids are found.
            parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                    "org.apache.html.dom.HTMLDocumentImpl");
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            InputSource source = new InputSource(in);
            source.setSystemId(path);
            parser.parse(source);
            return parser.getDocument();
        } catch (IOException | SAXException e) {
            throw new XMLCRuntimeException("Cannot parse template " + path, e);
        }
    }
}
