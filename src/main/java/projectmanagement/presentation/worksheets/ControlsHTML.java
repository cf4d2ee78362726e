/*
 * Wraps the Controls.html worksheet-controls page as a DOM document and gives typed access to its
 * labelled elements. A constructor gets the document from a DocumentLoader (or deep-clones another
 * instance's document) and then calls syncAccessMethods. syncWithDocument fills each "$element_"
 * field by matching the field name to an element id. The getters return those nodes, and the
 * setText methods write label and option text through doSetText. Fields stay null until a document
 * has been bound and an element with a matching id is found.
 */
package projectmanagement.presentation.worksheets;

import java.lang.reflect.Field;

import org.enhydra.xml.xmlc.XMLCRuntimeException;
import org.enhydra.xml.xmlc.XMLObject;
import org.enhydra.xml.xmlc.deferredparsing.DocumentLoader;
import org.enhydra.xml.xmlc.deferredparsing.StandardDocumentLoader;
import org.enhydra.xml.xmlc.dom.XMLCDomFactory;
import org.enhydra.xml.xmlc.dom.XMLCDomFactoryCache;
import org.enhydra.xml.xmlc.dom.lazydom.LazyHTMLDomFactory;
import org.enhydra.xml.xmlc.html.HTMLObject;
import org.enhydra.xml.xmlc.html.HTMLObjectImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLImageElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;

public class ControlsHTML extends HTMLObjectImpl implements XMLObject, HTMLObject {
    /**
     * Each "$element_" field is filled only by reflection in syncWithDocument, so the text after
     * the prefix must match an element id in the page, either exactly or with a lower-case first
     * letter.
     */
    private HTMLSelectElement $element_CboEmployee;
    private HTMLSelectElement $element_CboMonth;
    private HTMLSelectElement $element_CboProject;
    private HTMLImageElement $element_ImgAdd;
    private HTMLImageElement $element_ImgSearch;
    private HTMLImageElement $element_ImgShow;
    private HTMLInputElement $element_IsPersonal;
    private HTMLElement $element_LblAddNewWorksheet;
    private HTMLElement $element_LblCustomers;
    private HTMLElement $element_LblEmployee;
    private HTMLElement $element_LblHeadlinesWorksheets;
    private HTMLElement $element_LblMonth;
    private HTMLElement $element_LblSearch;
    private HTMLElement $element_LblShow;
    private HTMLElement $element_LblYear;
    private HTMLOptionElement $element_OptEmployee;
    private HTMLOptionElement $element_OptMonth;
    private HTMLOptionElement $element_OptProject;
    private HTMLInputElement $element_TxtYear;
    /**
     * Form-control name strings for callers to use; no method in this class reads them.
     */
    public static final String NAME_cboEmployee = "cboEmployee";
    public static final String NAME_cboMonth = "cboMonth";
    public static final String NAME_cboProject = "cboProject";
    public static final String NAME_frmWorksheetControls = "frmWorksheetControls";
    public static final String NAME_imgShow = "imgShow";
    public static final String NAME_isPersonal = "isPersonal";
    public static final String NAME_textfield = "textfield";
    public static final Class XMLC_GENERATED_CLASS = ControlsHTML.class;
    public static final String XMLC_SOURCE_FILE = "projectmanagement/presentation/worksheets/Controls.html";
    /**
     * Shared by all instances and set once in the static block to the lazy HTML DOM factory.
     */
    private static final XMLCDomFactory fDOMFactory;
    /**
     * Final and assigned by every constructor; buildDocument and the copy constructor read the
     * document through it.
     */
    private final DocumentLoader fDocumentLoader;

    static {
        fDOMFactory = XMLCDomFactoryCache.getFactory(LazyHTMLDomFactory.class);
    }

    public ControlsHTML() {
        this(StandardDocumentLoader.getInstance());
        buildDocument();
    }

    /**
     * With buildDOM false no document is loaded, so every element getter returns null until
     * buildDocument is called.
     */
    public ControlsHTML(boolean buildDOM) {
        this(StandardDocumentLoader.getInstance(), buildDOM);
    }

    /**
     * Deep-clones the source document and keeps the source's loader, MIME type and encoding.
     */
    public ControlsHTML(ControlsHTML controlsHTML) {
        this.fDocumentLoader = controlsHTML.getDocumentLoader();
        setDocument((Document) controlsHTML.getDocument().cloneNode(true), controlsHTML.getMIMEType(), controlsHTML.getEncoding());
        // Rebinding is needed because the copied fields would otherwise still point at nodes of
        // the source document rather than the clone.
        syncAccessMethods();
    }

    public ControlsHTML(DocumentLoader documentLoader, boolean buildDOM) {
        this.fDocumentLoader = documentLoader;
        if (buildDOM) buildDocument();
    }

    public ControlsHTML(DocumentLoader documentLoader) {
        this(documentLoader, true);
    }

    public void buildDocument() {
        // The loader looks the document up by the runtime class; the MIME type and encoding are
        // fixed here rather than taken from the page.
        setDocument(getDocumentLoader().getDocument(getClass()), "text/html", "ISO-8859-1");
        syncAccessMethods();
    }

    /**
     * A clone is a whole new ControlsHTML built by the copy constructor, after cloneDeepCheck has
     * been passed the deep flag.
     */
    public Node cloneNode(boolean deep) {
        cloneDeepCheck(deep);
        return new ControlsHTML(this);
    }

    protected final DocumentLoader getDocumentLoader() {
        return this.fDocumentLoader;
    }

    protected final XMLCDomFactory getDomFactory() {
        return fDOMFactory;
    }

    public HTMLSelectElement getElementCboEmployee() {
        return this.$element_CboEmployee;
    }

    public HTMLSelectElement getElementCboMonth() {
        return this.$element_CboMonth;
    }

    public HTMLSelectElement getElementCboProject() {
        return this.$element_CboProject;
    }

    public HTMLImageElement getElementImgAdd() {
        return this.$element_ImgAdd;
    }

    public HTMLImageElement getElementImgSearch() {
        return this.$element_ImgSearch;
    }

    public HTMLImageElement getElementImgShow() {
        return this.$element_ImgShow;
    }

    public HTMLInputElement getElementIsPersonal() {
        return this.$element_IsPersonal;
    }

    public HTMLElement getElementLblAddNewWorksheet() {
        return this.$element_LblAddNewWorksheet;
    }

    public HTMLElement getElementLblCustomers() {
        return this.$element_LblCustomers;
    }

    public HTMLElement getElementLblEmployee() {
        return this.$element_LblEmployee;
    }

    public HTMLElement getElementLblHeadlinesWorksheets() {
        return this.$element_LblHeadlinesWorksheets;
    }

    public HTMLElement getElementLblMonth() {
        return this.$element_LblMonth;
    }

    public HTMLElement getElementLblSearch() {
        return this.$element_LblSearch;
    }

    public HTMLElement getElementLblShow() {
        return this.$element_LblShow;
    }

    public HTMLElement getElementLblYear() {
        return this.$element_LblYear;
    }

    public HTMLOptionElement getElementOptEmployee() {
        return this.$element_OptEmployee;
    }

    public HTMLOptionElement getElementOptMonth() {
        return this.$element_OptMonth;
    }

    public HTMLOptionElement getElementOptProject() {
        return this.$element_OptProject;
    }

    public HTMLInputElement getElementTxtYear() {
        return this.$element_TxtYear;
    }

    /**
     * Each setText method writes into the element bound for that label or option, so a document
     * must already be bound and the id matched.
     */
    public void setTextLblAddNewWorksheet(String text) {
        doSetText(this.$element_LblAddNewWorksheet, text);
    }

    public void setTextLblCustomers(String text) {
        doSetText(this.$element_LblCustomers, text);
    }

    public void setTextLblEmployee(String text) {
        doSetText(this.$element_LblEmployee, text);
    }

    public void setTextLblHeadlinesWorksheets(String text) {
        doSetText(this.$element_LblHeadlinesWorksheets, text);
    }

    public void setTextLblMonth(String text) {
        doSetText(this.$element_LblMonth, text);
    }

    public void setTextLblSearch(String text) {
        doSetText(this.$element_LblSearch, text);
    }

    public void setTextLblShow(String text) {
        doSetText(this.$element_LblShow, text);
    }

    public void setTextLblYear(String text) {
        doSetText(this.$element_LblYear, text);
    }

    public void setTextOptEmployee(String text) {
        doSetText(this.$element_OptEmployee, text);
    }

    public void setTextOptMonth(String text) {
        doSetText(this.$element_OptMonth, text);
    }

    public void setTextOptProject(String text) {
        doSetText(this.$element_OptProject, text);
    }

    protected void syncWithDocument(Node node) {
        // Only a document node can be bound; any other node is refused before any field is
        // touched.
        if (node.getNodeType() != Node.DOCUMENT_NODE) throw new XMLCRuntimeException("Node must be a document node");
        // Field binding starts only after the node-type check has passed.
        Document document = (Document) node;
        try {
            // Bind each "$element_" field to the element whose id matches the rest of the field name,
            // falling back to the same id with a lower-case first letter.
            Field[] declaredFields = getClass().getDeclaredFields();
            // The prefix is 9 characters long, so "$element_CboEmployee" yields the id
            // "CboEmployee".
            int prefixLength = "$element_".length();
            // Only fields declared directly by the runtime class are seen; fields inherited from a
            // superclass are not bound.
            for (int i = 0; i < declaredFields.length; i++) {
                if (declaredFields[i].getName().startsWith("$element_")) {
                    String id = declaredFields[i].getName().substring(prefixLength);
                    Node idNode = document.getElementById(id);
                    if (idNode == null) {
                        // The fallback lower-cases only the first letter, so "CboEmployee" is
                        // retried as "cboEmployee" while the rest keeps its case.
                        id = id.substring(0, 1).toLowerCase() + id.substring(1);
                        idNode = document.getElementById(id);
                    }
                    // When neither id is found the field is left as it was, so binding a new
                    // document keeps any old node in an unmatched field.
                    if (idNode != null) {
                        declaredFields[i].set(this, idNode);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or lookup failure is rethrown as an unchecked XMLCRuntimeException,
            // with the cause kept.
            throw new XMLCRuntimeException("Error reflecting on element access fields", e);
        }
    }
}
