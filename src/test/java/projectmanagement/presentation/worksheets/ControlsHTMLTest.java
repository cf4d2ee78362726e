/*
 * JUnit tests of the worksheet ControlsHTML page: its bindings, setText on labels and options,
 * each select's template option, and an option added at run time appearing in the markup.
 */
package projectmanagement.presentation.worksheets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

import projectmanagement.presentation.PageChecks;

class ControlsHTMLTest {

    @Test
    void bindsEveryElementOfItsTemplate() throws Exception {
        ControlsHTML page = new ControlsHTML();
        PageChecks.assertElementsBound(page, ControlsHTML.NAME_frmWorksheetControls);
        // The year field carries the NAME_textfield constant as its name attribute.
        assertEquals(ControlsHTML.NAME_textfield, page.getElementTxtYear().getName());
        assertEquals("checkbox", page.getElementIsPersonal().getType());
    }

    @Test
    void setTextReplacesTheTextOfLabelsAndOptions() throws Exception {
        PageChecks.assertSetTextReplacesText(new ControlsHTML());
    }

    @Test
    void selectsHoldTheirOptionsAndShowAddedOnes() throws Exception {
        ControlsHTML page = new ControlsHTML();
        // Each select's first option is the element its option getter returns.
        assertSame(page.getElementOptEmployee(), page.getElementCboEmployee().getOptions().item(0));
        assertSame(page.getElementOptMonth(), page.getElementCboMonth().getOptions().item(0));
        assertSame(page.getElementOptProject(), page.getElementCboProject().getOptions().item(0));

        HTMLSelectElement employees = page.getElementCboEmployee();
        // createElement on the HTML document gives an HTMLOptionElement, so the cast holds.
        HTMLOptionElement added = (HTMLOptionElement) page.getDocument().createElement("option");
        added.setValue("7");
        added.appendChild(page.getDocument().createTextNode("Ann Smith"));
        // A null "before" appends the option at the end, giving the template option plus this one:
        // 2.
        employees.add(added, null);
        assertEquals(2, employees.getLength());
        // The serialized markup writes the tag name in upper case, as in "</OPTION>".
        assertTrue(PageChecks.html(page).contains("Ann Smith</OPTION>"));
    }
}
