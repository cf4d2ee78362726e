package projectmanagement.presentation.employees;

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

/**
 * Presentation object for the employee edit page. Each private $element_ field is bound to the
 * page element whose ID matches the rest of the field name. The NAME_ constants are the form and
 * input names, so request handling can read fields without repeating string literals.
 */
public class EditHTML extends HTMLObjectImpl implements XMLObject, HTMLObject {
    /** HTMLInputElement element with ID "btnSave" */
    private HTMLInputElement $element_BtnSave;
    /** HTMLInputElement element with ID "cbxIsAdmin" */
    private HTMLInputElement $element_CbxIsAdmin;
    /** HTMLInputElement element with ID "employeeID" */
    private HTMLInputElement $element_EmployeeID;
    /** HTMLElement element with ID "errorText" */
    private HTMLElement $element_ErrorText;
    /** HTMLInputElement element with ID "event" */
    private HTMLInputElement $element_Event;
    /** HTMLImageElement element with ID "imgBack" */
    private HTMLImageElement $element_ImgBack;
    /** HTMLElement element with ID "lblAddress" */
    private HTMLElement $element_LblAddress;
    /** HTMLElement element with ID "lblBackToThe" */
    private HTMLElement $element_LblBackToThe;
    /** HTMLElement element with ID "lblBirthDate" */
    private HTMLElement $element_LblBirthDate;
    /** HTMLElement element with ID "lblCity" */
    private HTMLElement $element_LblCity;
    /** HTMLElement element with ID "lblCountry" */
    private HTMLElement $element_LblCountry;
    /** HTMLElement element with ID "lblEmail" */
    private HTMLElement $element_LblEmail;
    /** HTMLElement element with ID "lblEmployeeHandling" */
    private HTMLElement $element_LblEmployeeHandling;
    /** HTMLElement element with ID "lblFirstName" */
    private HTMLElement $element_LblFirstName;
    /** HTMLElement element with ID "lblHireDate" */
    private HTMLElement $element_LblHireDate;
    /** HTMLElement element with ID "lblHomePhone" */
    private HTMLElement $element_LblHomePhone;
    /** HTMLElement element with ID "lblIsAdmin" */
    private HTMLElement $element_LblIsAdmin;
    /** HTMLElement element with ID "lblLastName" */
    private HTMLElement $element_LblLastName;
    /** HTMLElement element with ID "lblLogin" */
    private HTMLElement $element_LblLogin;
    /** HTMLElement element with ID "lblMobilePhone" */
    private HTMLElement $element_LblMobilePhone;
    /** HTMLElement element with ID "lblNotes" */
    private HTMLElement $element_LblNotes;
    /** HTMLElement element with ID "lblPassword" */
    private HTMLElement $element_LblPassword;
    /** HTMLElement element with ID "lblPostalCode" */
    private HTMLElement $element_LblPostalCode;
    /** HTMLElement element with ID "lblRegion" */
    private HTMLElement $element_LblRegion;
    /** HTMLElement element with ID "lblTitle" */
    private HTMLElement $element_LblTitle;
    /** HTMLElement element with ID "lblTitleOfCourtesy" */
    private HTMLElement $element_LblTitleOfCourtesy;
    /** HTMLInputElement element with ID "txtAddress" */
    private HTMLInputElement $element_TxtAddress;
    /** HTMLInputElement element with ID "txtBirthDateDD" */
    private HTMLInputElement $element_TxtBirthDateDD;
    /** HTMLInputElement element with ID "txtBirthDateMM" */
    private HTMLInputElement $element_TxtBirthDateMM;
    /** HTMLInputElement element with ID "txtBirthDateYYYY" */
    private HTMLInputElement $element_TxtBirthDateYYYY;
    /** HTMLInputElement element with ID "txtCity" */
    private HTMLInputElement $element_TxtCity;
    /** HTMLInputElement element with ID "txtCountry" */
    private HTMLInputElement $element_TxtCountry;
    /** HTMLInputElement element with ID "txtEmail" */
    private HTMLInputElement $element_TxtEmail;
    /** HTMLInputElement element with ID "txtFirstName" */
    private HTMLInputElement $element_TxtFirstName;
    /** HTMLInputElement element with ID "txtHireDateDD" */
    private HTMLInputElement $element_TxtHireDateDD;
    /** HTMLInputElement element with ID "txtHireDateMM" */
    private HTMLInputElement $element_TxtHireDateMM;
    /** HTMLInputElement element with ID "txtHireDateYYYY" */
    private HTMLInputElement $element_TxtHireDateYYYY;
    /** HTMLInputElement element with ID "txtHomePhone" */
    private HTMLInputElement $element_TxtHomePhone;
    /** HTMLInputElement element with ID "txtLastName" */
    private HTMLInputElement $element_TxtLastName;
    /** HTMLInputElement element with ID "txtLogin" */
    private HTMLInputElement $element_TxtLogin;
    /** HTMLInputElement element with ID "txtMobilePhone" */
    private HTMLInputElement $element_TxtMobilePhone;
    /** HTMLInputElement element with ID "txtNotes" */
    private HTMLInputElement $element_TxtNotes;
    /** HTMLInputElement element with ID "txtPassword" */
    private HTMLInputElement $element_TxtPassword;
    /** HTMLInputElement element with ID "txtPostalCode" */
    private HTMLInputElement $element_TxtPostalCode;
    /** HTMLInputElement element with ID "txtRegion" */
    private HTMLInputElement $element_TxtRegion;
    /** HTMLInputElement element with ID "txtTitle" */
    private HTMLInputElement $element_TxtTitle;
    /** HTMLInputElement element with ID "txtTitleOfCourtesy" */
    private HTMLInputElement $element_TxtTitleOfCourtesy;

    /** form name, for form objects */
    public static final String NAME_EditForm = "EditForm";
    /** form name, for input nodes  */

    public static final String NAME_btnSave = "btnSave";

    /** form name, for input nodes  */

    public static final String NAME_cbxIsAdmin = "cbxIsAdmin";

    /** form name, for input nodes  */

    public static final String NAME_employeeID = "employeeID";

    /** form name, for input nodes  */

    public static final String NAME_event = "event";

    /** form name, for input nodes  */

    public static final String NAME_txtAddress = "txtAddress";

    /** form name, for input nodes  */

    public static final String NAME_txtBirthDateDD = "txtBirthDateDD";

    /** form name, for input nodes  */

    public static final String NAME_txtBirthDateMM = "txtBirthDateMM";

    /** form name, for input nodes  */

    public static final String NAME_txtBirthDateYYYY = "txtBirthDateYYYY";

    /** form name, for input nodes  */

    public static final String NAME_txtCity = "txtCity";

    /** form name, for input nodes  */

    public static final String NAME_txtCountry = "txtCountry";

    /** form name, for input nodes  */

    public static final String NAME_txtEmail = "txtEmail";

    /** form name, for input nodes  */

    public static final String NAME_txtFirstName = "txtFirstName";

    /** form name, for input nodes  */

    public static final String NAME_txtHireDateDD = "txtHireDateDD";

    /** form name, for input nodes  */

    public static final String NAME_txtHireDateMM = "txtHireDateMM";

    /** form name, for input nodes  */

    public static final String NAME_txtHireDateYYYY = "txtHireDateYYYY";

    /** form name, for input nodes  */

    public static final String NAME_txtHomePhone = "txtHomePhone";

    /** form name, for input nodes  */

    public static final String NAME_txtLastName = "txtLastName";

    /** form name, for input nodes  */

    public static final String NAME_txtLogin = "txtLogin";

    /** form name, for input nodes  */

    public static final String NAME_txtMobilePhone = "txtMobilePhone";

    /** form name, for input nodes  */

    public static final String NAME_txtNotes = "txtNotes";

    /** form name, for input nodes  */

    public static final String NAME_txtPassword = "txtPassword";

    /** form name, for input nodes  */

    public static final String NAME_txtPostalCode = "txtPostalCode";

    /** form name, for input nodes  */

    public static final String NAME_txtRegion = "txtRegion";

    /** form name, for input nodes  */

    public static final String NAME_txtTitle = "txtTitle";

    /** form name, for input nodes  */

    public static final String NAME_txtTitleOfCourtesy = "txtTitleOfCourtesy";

    /** controller class for this HTML presentation object  */

    public static final Class XMLC_GENERATED_CLASS = EditHTML.class;

    /** source file for this HTML presentation object  */

    public static final String XMLC_SOURCE_FILE = "projectmanagement/presentation/employees/Edit.html";

    /** factory for creating DOM from source  */

    private static final XMLCDomFactory fDOMFactory =  XMLCDomFactoryCache.getFactory( LazyHTMLDomFactory.class );

    /** used to get a DOM when initializing  */

    private final DocumentLoader fDocumentLoader;

    /** Construct a new object, loading the presentation from the default packaged file.  */

    public  EditHTML() {
        // Delegates to the loader-only constructor, which already builds the document with the
        // shared standard loader.
        this( StandardDocumentLoader.getInstance() );
        buildDocument();
    }

    /**
     * Construct a new object, using the default packaged file
     *
     * @param buildDOM true if DOM should be built now, false if deferred until
     * first use.
     */

    public  EditHTML( final boolean buildDOM ) {
        // Same as the two-argument constructor with the shared standard loader; whether the DOM is
        // built now is up to the caller.
        this( StandardDocumentLoader.getInstance(), buildDOM );
    }

    /**
     * Construct a new object that is a deep copy of the specified object.
     *
     * @param src the template to copy.
     */

    public  EditHTML( final EditHTML src ) {
        // The copy shares the source's loader, so a later buildDocument on the copy loads the same
        // way the source did.
        fDocumentLoader = src.getDocumentLoader();
        // Deep clone, so edits to the copy's tree never reach the template. The source's MIME type
        // and encoding are carried over instead of the fixed values buildDocument uses.
        setDocument( (Document) src.getDocument().cloneNode( true ), src.getMIMEType(), src.getEncoding() );
        // Without this step the copy's element fields would stay null instead of pointing into the
        // cloned tree.
        syncAccessMethods();
    }

    /**
     * Constructor allowing the caller to control getting the DOM.
     *
     * @param loader  loader to use when getting a DOM
     * @param buildDOM true if DOM should be built now, false if deferred until
     * first use.
     */

    public  EditHTML( final DocumentLoader loader, final boolean buildDOM ) {
        // The final loader must be assigned before buildDocument, which reads it through
        // getDocumentLoader.
        fDocumentLoader = loader;

        // With buildDOM false, no document exists and all element fields stay null until
        // buildDocument is called.
        if ( buildDOM ) {
            buildDocument();
        }
    }

    /** Constructor allowing the caller to control getting the DOM. The
     * DOM is always built now.
     *
     * @param loader  loader to use when getting a DOM
     */

    public  EditHTML( final DocumentLoader loader ) {
        // Shorthand for building at once; identical to passing true.
        this( loader, true );
    }

    /**
     * Builds the DOM using the doc loader.
     */
    public void buildDocument() {
        // The loader finds the template by this object's runtime class. The MIME type and encoding
        // are fixed here, not read from the template. The document must be set before
        // syncAccessMethods runs, or the element fields would still refer to the old tree.
        setDocument( getDocumentLoader().getDocument( this.getClass() ), "text/html", "ISO-8859-1" );
        // Refreshes the element fields against the document just set. Until this has run at least
        // once, every getter returns null.
        syncAccessMethods();
    }

    /**
     * Creates a copy of this node.
     *
     * @param deep true if the copy has descendants also copied.
     * (ignored in copying templates).
     *
     * @return the cloned node.
     */

    public Node cloneNode( final boolean deep ) {
        // The deep flag goes through the inherited check, but the copy constructor always clones
        // the whole document.
        cloneDeepCheck( deep );
        // Returns a new presentation object with its own tree and element fields, not a bare DOM
        // node.
        return new EditHTML( this );
    }

    /** @return the loader to use when getting a DOM */

    protected final DocumentLoader getDocumentLoader() {
        return fDocumentLoader;
    }

    /** @return the DOM factory to use when getting a DOM */

    protected final XMLCDomFactory getDomFactory() {
        // One factory instance, taken from the shared cache, serves every instance of this class.
        return fDOMFactory;
    }

    /** HTMLInputElement element with ID "btnSave" */
    public HTMLInputElement getElementBtnSave() {
        return $element_BtnSave;
    }

    /** HTMLInputElement element with ID "cbxIsAdmin" */
    public HTMLInputElement getElementCbxIsAdmin() {
        return $element_CbxIsAdmin;
    }

    /** HTMLInputElement element with ID "employeeID" */
    public HTMLInputElement getElementEmployeeID() {
        return $element_EmployeeID;
    }

    /** HTMLElement element with ID "errorText" */
    public HTMLElement getElementErrorText() {
        return $element_ErrorText;
    }

    /** HTMLInputElement element with ID "event" */
    public HTMLInputElement getElementEvent() {
        return $element_Event;
    }

    /** HTMLImageElement element with ID "imgBack" */
    public HTMLImageElement getElementImgBack() {
        return $element_ImgBack;
    }

    /** HTMLElement element with ID "lblAddress" */
    public HTMLElement getElementLblAddress() {
        return $element_LblAddress;
    }

    /** HTMLElement element with ID "lblBackToThe" */
    public HTMLElement getElementLblBackToThe() {
        return $element_LblBackToThe;
    }

    /** HTMLElement element with ID "lblBirthDate" */
    public HTMLElement getElementLblBirthDate() {
        return $element_LblBirthDate;
    }

    /** HTMLElement element with ID "lblCity" */
    public HTMLElement getElementLblCity() {
        return $element_LblCity;
    }

    /** HTMLElement element with ID "lblCountry" */
    public HTMLElement getElementLblCountry() {
        return $element_LblCountry;
    }

    /** HTMLElement element with ID "lblEmail" */
    public HTMLElement getElementLblEmail() {
        return $element_LblEmail;
    }

    /** HTMLElement element with ID "lblEmployeeHandling" */
    public HTMLElement getElementLblEmployeeHandling() {
        return $element_LblEmployeeHandling;
    }

    /** HTMLElement element with ID "lblFirstName" */
    public HTMLElement getElementLblFirstName() {
        return $element_LblFirstName;
    }

    /** HTMLElement element with ID "lblHireDate" */
    public HTMLElement getElementLblHireDate() {
        return $element_LblHireDate;
    }

    /** HTMLElement element with ID "lblHomePhone" */
    public HTMLElement getElementLblHomePhone() {
        return $element_LblHomePhone;
    }

    /** HTMLElement element with ID "lblIsAdmin" */
    public HTMLElement getElementLblIsAdmin() {
        return $element_LblIsAdmin;
    }

    /** HTMLElement element with ID "lblLastName" */
    public HTMLElement getElementLblLastName() {
        return $element_LblLastName;
    }

    /** HTMLElement element with ID "lblLogin" */
    public HTMLElement getElementLblLogin() {
        return $element_LblLogin;
    }

    /** HTMLElement element with ID "lblMobilePhone" */
    public HTMLElement getElementLblMobilePhone() {
        return $element_LblMobilePhone;
    }

    /** HTMLElement element with ID "lblNotes" */
    public HTMLElement getElementLblNotes() {
        return $element_LblNotes;
    }

    /** HTMLElement element with ID "lblPassword" */
    public HTMLElement getElementLblPassword() {
        return $element_LblPassword;
    }

    /** HTMLElement element with ID "lblPostalCode" */
    public HTMLElement getElementLblPostalCode() {
        return $element_LblPostalCode;
    }

    /** HTMLElement element with ID "lblRegion" */
    public HTMLElement getElementLblRegion() {
        return $element_LblRegion;
    }

    /** HTMLElement element with ID "lblTitle" */
    public HTMLElement getElementLblTitle() {
        return $element_LblTitle;
    }

    /** HTMLElement element with ID "lblTitleOfCourtesy" */
    public HTMLElement getElementLblTitleOfCourtesy() {
        return $element_LblTitleOfCourtesy;
    }

    /** HTMLInputElement element with ID "txtAddress" */
    public HTMLInputElement getElementTxtAddress() {
        return $element_TxtAddress;
    }

    /** HTMLInputElement element with ID "txtBirthDateDD" */
    public HTMLInputElement getElementTxtBirthDateDD() {
        return $element_TxtBirthDateDD;
    }

    /** HTMLInputElement element with ID "txtBirthDateMM" */
    public HTMLInputElement getElementTxtBirthDateMM() {
        return $element_TxtBirthDateMM;
    }

    /** HTMLInputElement element with ID "txtBirthDateYYYY" */
    public HTMLInputElement getElementTxtBirthDateYYYY() {
        return $element_TxtBirthDateYYYY;
    }

    /** HTMLInputElement element with ID "txtCity" */
    public HTMLInputElement getElementTxtCity() {
        return $element_TxtCity;
    }

    /** HTMLInputElement element with ID "txtCountry" */
    public HTMLInputElement getElementTxtCountry() {
        return $element_TxtCountry;
    }

    /** HTMLInputElement element with ID "txtEmail" */
    public HTMLInputElement getElementTxtEmail() {
        return $element_TxtEmail;
    }

    /** HTMLInputElement element with ID "txtFirstName" */
    public HTMLInputElement getElementTxtFirstName() {
        return $element_TxtFirstName;
    }

    /** HTMLInputElement element with ID "txtHireDateDD" */
    public HTMLInputElement getElementTxtHireDateDD() {
        return $element_TxtHireDateDD;
    }

    /** HTMLInputElement element with ID "txtHireDateMM" */
    public HTMLInputElement getElementTxtHireDateMM() {
        return $element_TxtHireDateMM;
    }

    /** HTMLInputElement element with ID "txtHireDateYYYY" */
    public HTMLInputElement getElementTxtHireDateYYYY() {
        return $element_TxtHireDateYYYY;
    }

    /** HTMLInputElement element with ID "txtHomePhone" */
    public HTMLInputElement getElementTxtHomePhone() {
        return $element_TxtHomePhone;
    }

    /** HTMLInputElement element with ID "txtLastName" */
    public HTMLInputElement getElementTxtLastName() {
        return $element_TxtLastName;
    }

    /** HTMLInputElement element with ID "txtLogin" */
    public HTMLInputElement getElementTxtLogin() {
        return $element_TxtLogin;
    }

    /** HTMLInputElement element with ID "txtMobilePhone" */
    public HTMLInputElement getElementTxtMobilePhone() {
        return $element_TxtMobilePhone;
    }

    /** HTMLInputElement element with ID "txtNotes" */
    public HTMLInputElement getElementTxtNotes() {
        return $element_TxtNotes;
    }

    /** HTMLInputElement element with ID "txtPassword" */
    public HTMLInputElement getElementTxtPassword() {
        return $element_TxtPassword;
    }

    /** HTMLInputElement element with ID "txtPostalCode" */
    public HTMLInputElement getElementTxtPostalCode() {
        return $element_TxtPostalCode;
    }

    /** HTMLInputElement element with ID "txtRegion" */
    public HTMLInputElement getElementTxtRegion() {
        return $element_TxtRegion;
    }

    /** HTMLInputElement element with ID "txtTitle" */
    public HTMLInputElement getElementTxtTitle() {
        return $element_TxtTitle;
    }

    /** HTMLInputElement element with ID "txtTitleOfCourtesy" */
    public HTMLInputElement getElementTxtTitleOfCourtesy() {
        return $element_TxtTitleOfCourtesy;
    }

    /**
     * Set the text of element errorText
     *
     * @param text the text to set
     */
    public void setTextErrorText( final String text ) {
        // Acts on the element bound to "errorText". If the document has not been built, or the
        // page has no such ID, that element is null.
        doSetText($element_ErrorText,  text );
    }

    /**
     * Set the text of element lblAddress
     *
     * @param text the text to set
     */
    public void setTextLblAddress( final String text ) {
        doSetText($element_LblAddress,  text );
    }

    /**
     * Set the text of element lblBackToThe
     *
     * @param text the text to set
     */
    public void setTextLblBackToThe( final String text ) {
        doSetText($element_LblBackToThe,  text );
    }

    /**
     * Set the text of element lblBirthDate
     *
     * @param text the text to set
     */
    public void setTextLblBirthDate( final String text ) {
        doSetText($element_LblBirthDate,  text );
    }

    /**
     * Set the text of element lblCity
     *
     * @param text the text to set
     */
    public void setTextLblCity( final String text ) {
        doSetText($element_LblCity,  text );
    }

    /**
     * Set the text of element lblCountry
     *
     * @param text the text to set
     */
    public void setTextLblCountry( final String text ) {
        doSetText($element_LblCountry,  text );
    }

    /**
     * Set the text of element lblEmail
     *
     * @param text the text to set
     */
    public void setTextLblEmail( final String text ) {
        doSetText($element_LblEmail,  text );
    }

    /**
     * Set the text of element lblEmployeeHandling
     *
     * @param text the text to set
     */
    public void setTextLblEmployeeHandling( final String text ) {
        doSetText($element_LblEmployeeHandling,  text );
    }

    /**
     * Set the text of element lblFirstName
     *
     * @param text the text to set
     */
    public void setTextLblFirstName( final String text ) {
        doSetText($element_LblFirstName,  text );
    }

    /**
     * Set the text of element lblHireDate
     *
     * @param text the text to set
     */
    public void setTextLblHireDate( final String text ) {
        doSetText($element_LblHireDate,  text );
    }

    /**
     * Set the text of element lblHomePhone
     *
     * @param text the text to set
     */
    public void setTextLblHomePhone( final String text ) {
        doSetText($element_LblHomePhone,  text );
    }

    /**
     * Set the text of element lblIsAdmin
     *
     * @param text the text to set
     */
    public void setTextLblIsAdmin( final String text ) {
        doSetText($element_LblIsAdmin,  text );
    }

    /**
     * Set the text of element lblLastName
     *
     * @param text the text to set
     */
    public void setTextLblLastName( final String text ) {
        doSetText($element_LblLastName,  text );
    }

    /**
     * Set the text of element lblLogin
     *
     * @param text the text to set
     */
    public void setTextLblLogin( final String text ) {
        doSetText($element_LblLogin,  text );
    }

    /**
     * Set the text of element lblMobilePhone
     *
     * @param text the text to set
     */
    public void setTextLblMobilePhone( final String text ) {
        doSetText($element_LblMobilePhone,  text );
    }

    /**
     * Set the text of element lblNotes
     *
     * @param text the text to set
     */
    public void setTextLblNotes( final String text ) {
        doSetText($element_LblNotes,  text );
    }

    /**
     * Set the text of element lblPassword
     *
     * @param text the text to set
     */
    public void setTextLblPassword( final String text ) {
        doSetText($element_LblPassword,  text );
    }

    /**
     * Set the text of element lblPostalCode
     *
     * @param text the text to set
     */
    public void setTextLblPostalCode( final String text ) {
        doSetText($element_LblPostalCode,  text );
    }

    /**
     * Set the text of element lblRegion
     *
     * @param text the text to set
     */
    public void setTextLblRegion( final String text ) {
        doSetText($element_LblRegion,  text );
    }

    /**
     * Set the text of element lblTitle
     *
     * @param text the text to set
     */
    public void setTextLblTitle( final String text ) {
        doSetText($element_LblTitle,  text );
    }

    /**
     * Set the text of element lblTitleOfCourtesy
     *
     * @param text the text to set
     */
    public void setTextLblTitleOfCourtesy( final String text ) {
        doSetText($element_LblTitleOfCourtesy,  text );
    }

    /** update the access methods to point at the specified doc */

    protected void syncWithDocument( final Node node ) {
        // only document nodes are supported

        if ( node.getNodeType() != Node.DOCUMENT_NODE ) {
            // Binding needs a whole document to look up IDs, so any other node type is rejected
            // before the cast below.
            throw new XMLCRuntimeException( "Node must be a document node" );
        }

        // The cast is safe only because of the node type check above.
        final Document doc = (Document) node;

        try {
            // set instance fields via reflection

            final Field[] fields = this.getClass().getDeclaredFields();
            // "$element_" is 9 characters long, so every ID starts at index 9 of the field name.
            final int substStart = "$element_".length();

            // Fields are matched independently of each other, so the order of getDeclaredFields
            // does not matter.
            for ( int i=0; i<fields.length; i++ ) {
                final Field field = fields[i];

                // The field name is the only link to the page. Renaming a $element_ field changes
                // the ID it looks up, and a field with no matching ID is silently left unbound.
                // Fields without the prefix, such as the loader and the NAME_ constants, are
                // skipped.
                if ( field.getName().startsWith( "$element_" ) ) {
                    // Example: "$element_EmployeeID" gives the ID "EmployeeID".
                    String id = field.getName().substring( substStart );
                    Node idNode = doc.getElementById( id );

                    // IDs on the page start with a lower-case letter while field names capitalise
                    // it. A miss on "EmployeeID" is therefore retried as "employeeID". Only the
                    // first character is changed; the rest of the ID must match exactly.
                    if ( idNode == null ) {
                        // retry with the first letter in lower case
                        id = id.substring( 0, 1 ).toLowerCase() + id.substring( 1 );
                        idNode = doc.getElementById( id );
                    }

                    // When neither spelling is found, the field keeps its previous value. On a
                    // newly constructed object that is null, so the matching getter returns null
                    // and the matching setText method gets a null element.
                    if ( idNode != null ) {
                        // The element found must be assignable to the field's declared type. For
                        // example, an element with ID "btnSave" that is not an input makes set
                        // throw, and that failure surfaces through the catch below.
                        field.set( this, idNode );
                    }
                }
            }
        } catch ( final Exception e ) {
            // Reflection failures, including a type mismatch between a field and its element, are
            // rethrown as the runtime exception the XMLC API uses. Callers do not have to handle
            // checked exceptions.
            throw new XMLCRuntimeException( "Error reflecting on element access fields", e );
        }
    }

}
