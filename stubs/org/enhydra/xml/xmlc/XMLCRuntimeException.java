// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc;

/**
 * Unchecked failure of a page object: a template that cannot be loaded or parsed, an element that
 * does not fit its field, or a copy that cannot be made.
 */
public class XMLCRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public XMLCRuntimeException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the failure behind it
     */
    public XMLCRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
