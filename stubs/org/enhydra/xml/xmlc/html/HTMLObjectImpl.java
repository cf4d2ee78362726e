// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.html;

import org.enhydra.xml.xmlc.XMLCRuntimeException;
import org.enhydra.xml.xmlc.deferredparsing.DocumentLoader;
import org.enhydra.xml.xmlc.dom.XMLCDomFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.html.HTMLElement;

/**
 * Base of the HTML page objects: holds the page's document with its MIME type and encoding, and
 * has the subclass bind its element fields to that document.
 * <p>
 * A page object is a {@link Node} (its {@code cloneNode} returns the copied page as one): every
 * Node method except {@code cloneNode}, which each page supplies, acts on the current document.
 */
public abstract class HTMLObjectImpl implements Node {

    private Document document;
    private String mimeType;
    private String encoding;

    /**
     * Makes {@code document} the page's document. The element fields keep pointing at the old one
     * until {@link #syncAccessMethods()} runs.
     *
     * @param document the new document
     * @param mimeType its MIME type
     * @param encoding its character encoding
     */
    public void setDocument(Document document, String mimeType, String encoding) {
        this.document = document;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }

    /**
     * @return the page's document, or null before it is built
     */
    public Document getDocument() {
        return document;
    }

    /**
     * @return the MIME type given with the document
     */
    public String getMIMEType() {
        return mimeType;
    }

    /**
     * @return the encoding given with the document
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Binds the element fields to the current document.
     *
     * @throws XMLCRuntimeException if no document is set
     */
    protected void syncAccessMethods() {
        if (document == null) {
            throw new XMLCRuntimeException("No document to bind the elements to");
        }
        syncWithDocument(document);
    }

    /**
     * Refuses a shallow copy: a page is only whole with all its elements.
     *
     * @param deep whether the copy is to be deep
     * @throws XMLCRuntimeException if {@code deep} is false
     */
    protected void cloneDeepCheck(boolean deep) {
        if (!deep) {
            throw new XMLCRuntimeException(
                    "Only deep copies of " + getClass().getName() + " can be made");
        }
    }

    /**
     * Replaces the whole content of {@code element} with a single text node.
     *
     * @param element the element
     * @param text its new text
     * @throws XMLCRuntimeException if {@code element} is null (document not built, or no such id)
     */
    protected void doSetText(HTMLElement element, String text) {
        if (element == null) {
            throw new XMLCRuntimeException("No element to set the text of");
        }
        while (element.getFirstChild() != null) {
            element.removeChild(element.getFirstChild());
        }
        element.appendChild(element.getOwnerDocument().createTextNode(text));
    }

    /**
     * Binds the element fields to the elements of {@code node}.
     *
     * @param node the document to bind to
     */
    protected abstract void syncWithDocument(Node node);

    /**
     * @return the loader that builds the page's document
     */
    protected abstract DocumentLoader getDocumentLoader();

    /**
     * @return the DOM factory the page names
     */
    protected abstract XMLCDomFactory getDomFactory();

    /**
     * Copies the whole page; each page class supplies this.
     *
     * @param deep must be true, see {@link #cloneDeepCheck(boolean)}
     * @return the copied page
     */
    @Override
    public abstract Node cloneNode(boolean deep);

    /** @return the current document, as the target of the Node methods */
    private Document doc() {
        if (document == null) {
            throw new XMLCRuntimeException("The page's document is not built");
        }
        return document;
    }

    // The Node methods below act on the current document.

    @Override
    public String getNodeName() {
        return doc().getNodeName();
    }

    @Override
    public String getNodeValue() {
        return doc().getNodeValue();
    }

    @Override
    public void setNodeValue(String nodeValue) {
        doc().setNodeValue(nodeValue);
    }

    @Override
    public short getNodeType() {
        return doc().getNodeType();
    }

    @Override
    public Node getParentNode() {
        return doc().getParentNode();
    }

    @Override
    public NodeList getChildNodes() {
        return doc().getChildNodes();
    }

    @Override
    public Node getFirstChild() {
        return doc().getFirstChild();
    }

    @Override
    public Node getLastChild() {
        return doc().getLastChild();
    }

    @Override
    public Node getPreviousSibling() {
        return doc().getPreviousSibling();
    }

    @Override
    public Node getNextSibling() {
        return doc().getNextSibling();
    }

    @Override
    public NamedNodeMap getAttributes() {
        return doc().getAttributes();
    }

    @Override
    public Document getOwnerDocument() {
        return doc().getOwnerDocument();
    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        return doc().insertBefore(newChild, refChild);
    }

    @Override
    public Node replaceChild(Node newChild, Node oldChild) {
        return doc().replaceChild(newChild, oldChild);
    }

    @Override
    public Node removeChild(Node oldChild) {
        return doc().removeChild(oldChild);
    }

    @Override
    public Node appendChild(Node newChild) {
        return doc().appendChild(newChild);
    }

    @Override
    public boolean hasChildNodes() {
        return doc().hasChildNodes();
    }

    @Override
    public void normalize() {
        doc().normalize();
    }

    @Override
    public boolean isSupported(String feature, String version) {
        return doc().isSupported(feature, version);
    }

    @Override
    public String getNamespaceURI() {
        return doc().getNamespaceURI();
    }

    @Override
    public String getPrefix() {
        return doc().getPrefix();
    }

    @Override
    public void setPrefix(String prefix) {
        doc().setPrefix(prefix);
    }

    @Override
    public String getLocalName() {
        return doc().getLocalName();
    }

    @Override
    public boolean hasAttributes() {
        return doc().hasAttributes();
    }

    @Override
    public String getBaseURI() {
        return doc().getBaseURI();
    }

    @Override
    public short compareDocumentPosition(Node other) {
        return doc().compareDocumentPosition(other);
    }

    @Override
    public String getTextContent() {
        return doc().getTextContent();
    }

    @Override
    public void setTextContent(String textContent) {
        doc().setTextContent(textContent);
    }

    @Override
    public boolean isSameNode(Node other) {
        return other == this || doc().isSameNode(other);
    }

    @Override
    public String lookupPrefix(String namespaceURI) {
        return doc().lookupPrefix(namespaceURI);
    }

    @Override
    public boolean isDefaultNamespace(String namespaceURI) {
        return doc().isDefaultNamespace(namespaceURI);
    }

    @Override
    public String lookupNamespaceURI(String prefix) {
        return doc().lookupNamespaceURI(prefix);
    }

    @Override
    public boolean isEqualNode(Node other) {
        return doc().isEqualNode(other);
    }

    @Override
    public Object getFeature(String feature, String version) {
        return doc().getFeature(feature, version);
    }

    @Override
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return doc().setUserData(key, data, handler);
    }

    @Override
    public Object getUserData(String key) {
        return doc().getUserData(key);
    }
}
