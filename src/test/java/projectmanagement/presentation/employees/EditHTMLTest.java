/*
 * JUnit tests of the EditHTML page. They cover its bound elements and input types, setText
 * including the error text, a separate tree for each instance and deep copy, and building the
 * document later or through a supplied loader.
 */
package projectmanagement.presentation.employees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.enhydra.xml.xmlc.XMLCRuntimeException;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import projectmanagement.presentation.PageChecks;

class EditHTMLTest {

    @Test
    void bindsEveryElementOfItsTemplate() throws Exception {
        EditHTML page = new EditHTML();
        PageChecks.assertElementsBound(page, EditHTML.NAME_EditForm);
        // These input types are not covered by the shared check.
        assertEquals("checkbox", page.getElementCbxIsAdmin().getType());
        assertEquals("hidden", page.getElementEmployeeID().getType());
        assertEquals("password", page.getElementTxtPassword().getType());
        assertEquals("submit", page.getElementBtnSave().getType());
    }

    @Test
    void setTextReplacesTheTextAndShowsTheError() throws Exception {
        EditHTML page = new EditHTML();
        // The error text starts empty, and this is checked before the setters overwrite it.
        assertEquals("", page.getElementErrorText().getTextContent());
        // Includes setTextErrorText.
        PageChecks.assertSetTextReplacesText(page);
    }

    @Test
    void everyPageHasItsOwnTreeAndOnlyDeepCopies() {
        EditHTML page = new EditHTML();
        // Changes to the deep copy and to a fresh page must leave the original's "City" label as
        // it was.
        EditHTML copy = (EditHTML) page.cloneNode(true);
        copy.setTextLblCity("Town");
        new EditHTML().setTextLblCity("Place");
        assertEquals("City", page.getElementLblCity().getTextContent());
        assertEquals("Town", copy.getElementLblCity().getTextContent());
        // The copy's getters point into the copy's own document, not the original's.
        assertSame(copy.getDocument(), copy.getElementLblCity().getOwnerDocument());
        // A shallow clone is refused.
        assertThrows(XMLCRuntimeException.class, () -> page.cloneNode(false));
    }

    @Test
    void buildsLaterOrThroughItsOwnLoader() {
        // Passing false skips building, so the document and getters stay null until buildDocument.
        EditHTML deferred = new EditHTML(false);
        assertNull(deferred.getDocument());
        assertNull(deferred.getElementLblCity());
        deferred.buildDocument();
        assertEquals("City", deferred.getElementLblCity().getTextContent());

        Document doc = new EditHTML().getDocument();
        List<Class<?>> asked = new ArrayList<>();
        // The loader records each class it is asked for and returns another page's document, so
        // the getters bind into that document.
        EditHTML page = new EditHTML(cls -> {
            asked.add(cls);
            return doc;
        });
        assertSame(doc.getElementById("lblCity"), page.getElementLblCity());
        // The loader is asked once, for EditHTML.class.
        assertEquals(List.of(EditHTML.class), asked);
    }
}
