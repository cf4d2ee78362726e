/*
 * Reflection-based checks that the page tests run on an XMLC page object. assertElementsBound
 * calls each public getElement getter, matches its name to the element's id, and then checks the
 * document's form and which controls belong to it. assertSetTextReplacesText calls each setText
 * setter the page class declares. It checks the changed element in the DOM and then in the markup
 * that html serializes. The setters leave their new texts in the page, so a test that needs the
 * template's own texts should check them before calling it.
 */
package projectmanagement.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.enhydra.xml.xmlc.html.HTMLObjectImpl;
import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

/** Checks shared by the page tests, made through a page's getters, setters and HTML. */
public final class PageChecks {

    /**
     * Holds static checks only, so no instance is made.
     */
    private PageChecks() {
    }

    /**
     * Every getElement... getter gives an element of its type with the matching id, the page has
     * one form, named formName, holding the controls, and every other NAME_ constant names one.
     */
    public static void assertElementsBound(HTMLObjectImpl page, String formName) throws Exception {
        List<HTMLElement> elements = new ArrayList<>();
        // getMethods includes inherited public methods, but the generated getters are the only
        // ones whose names start with getElement.
        for (Method getter : page.getClass().getMethods()) {
            if (getter.getName().startsWith("getElement")) {
                Object element = getter.invoke(page);
                assertTrue(getter.getReturnType().isInstance(element), getter.getName());
                // The id comes from the getter name with its first letter lowered:
                // getElementLblCity gives "LblCity", then "lblCity".
                String id = getter.getName().substring("getElement".length());
                assertEquals(Character.toLowerCase(id.charAt(0)) + id.substring(1),
                        ((HTMLElement) element).getId());
                elements.add((HTMLElement) element);
            }
        }
        // The page must hold exactly one form, and it is the form every control below must point
        // to.
        HTMLCollection forms = ((HTMLDocument) page.getDocument()).getForms();
        assertEquals(1, forms.getLength());
        HTMLFormElement form = (HTMLFormElement) forms.item(0);
        assertEquals(formName, form.getName());
        for (Field constant : page.getClass().getFields()) {
            // NAME_ constants are read as static fields. The form's own name was checked above, so
            // each other name must be the name attribute of some element a getter returned.
            String name = constant.getName().startsWith("NAME_") ? (String) constant.get(null) : null;
            if (name != null && !name.equals(formName)) {
                assertTrue(elements.stream().anyMatch(e -> name.equals(e.getAttribute("name"))), name);
            }
        }
        for (HTMLElement element : elements) {
            // Only inputs and selects report a form, so labels, options and other elements are not
            // checked here.
            if (element instanceof HTMLInputElement input) {
                assertSame(form, input.getForm(), input.getId());
            } else if (element instanceof HTMLSelectElement select) {
                assertSame(form, select.getForm(), select.getId());
            }
        }
    }

    /** Each setText...(text) leaves that text as the whole content of its element, in the HTML. */
    public static void assertSetTextReplacesText(HTMLObjectImpl page) throws Exception {
        List<String> texts = new ArrayList<>();
        // The page's own setters only, not Node.setTextContent.
        for (Method setter : page.getClass().getDeclaredMethods()) {
            if (setter.getName().startsWith("setText")) {
                String part = setter.getName().substring("setText".length());
                // The text is built from the setter name, for example "New LblCity" for
                // setTextLblCity.
                String text = "New " + part;
                setter.invoke(page, text);
                HTMLElement element = (HTMLElement) page.getClass().getMethod("getElement" + part).invoke(page);
                // A single child shows that the setter replaced the template text rather than
                // adding to it.
                assertEquals(1, element.getChildNodes().getLength(), part);
                assertEquals(text, element.getTextContent());
                texts.add(text);
            }
        }
        // Checks that more than three setters were found, so the loop did real work.
        assertTrue(texts.size() > 3);
        String html = html(page);
        // The surrounding ">" and "<" show that the text is the element's whole content in the
        // markup too.
        texts.forEach(text -> assertTrue(html.contains(">" + text + "<"), text));
    }

    /** @return the page's document as HTML */
    public static String html(HTMLObjectImpl page) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The "html" output method writes the HTML DOM's upper-case tag names, so ControlsHTMLTest
        // looks for "</OPTION>".
        transformer.setOutputProperty(OutputKeys.METHOD, "html");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(page.getDocument()), new StreamResult(out));
        return out.toString();
    }
}
