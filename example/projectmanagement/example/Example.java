/*
 * Fills the default database with sample projects and pay rates, runs project and pay-rate queries
 * against those rows and prints each result, then fills in two generated page documents and prints
 * them as HTML. createRows has to run first, because every query reads the rows it inserts. The
 * project fetched by id 1 is reused to find its customer and to filter pay rates. insert binds
 * each row's values to the statement's placeholders in order, describe formats a project, and html
 * serialises a page document.
 */
package projectmanagement.example;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.lutris.appserver.server.sql.ObjectId;

import org.enhydra.dods.DODS;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLOptionElement;

import projectmanagement.data.customer.CustomerDO;
import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;
import projectmanagement.data.timewage.PayRateDO;
import projectmanagement.data.timewage.PayRateQuery;
import projectmanagement.presentation.employees.EditHTML;
import projectmanagement.presentation.worksheets.ControlsHTML;

/**
 * Shows the library at work: creates the tables in the configured database, adds a few rows,
 * runs the queries and prints what they return, then builds and prints both pages.
 */
public class Example {

    /**
     * Runs the example.
     *
     * @param args not used
     * @throws Exception when any step fails
     */
    public static void main(String[] args) throws Exception {
        // The schema script and the inserts run before any query, since each query below reads
        // these rows.
        createRows();

        ProjectQuery byId = new ProjectQuery();
        byId.setQueryOId(new ObjectId("1"));
        // The row with oid 1 is "Website" with customer 100; this project is reused for the
        // customer and pay-rate queries below.
        ProjectDO website = byId.getNextDO();
        System.out.println("setQueryOId(1): " + describe(website));

        CustomerDO customer = website.getCustomer();
        ProjectQuery byCustomer = new ProjectQuery();
        // Projects 1 and 2 both have customer 100; ordered by name, "Webshop" prints before
        // "Website" because 'h' sorts before 'i'.
        byCustomer.setQueryCustomer(customer);
        byCustomer.addOrderByName();
        System.out.println("setQueryCustomer(customer " + customer.get_OId() + ") + addOrderByName():");
        for (ProjectDO project : byCustomer.getDOArray()) {
            System.out.println("  " + describe(project));
        }

        ProjectQuery match = new ProjectQuery();
        match.setUserMatchName("Web*");
        System.out.println("setUserMatchName(\"Web*\"):");
        // Each getNextDO call gives the next project, and the loop ends when it returns null.
        for (ProjectDO project = match.getNextDO(); project != null; project = match.getNextDO()) {
            System.out.println("  " + describe(project));
        }

        ProjectQuery count = new ProjectQuery();
        // Of the rates 80.0, 95.5, 60.0 and 40.0, three are above 50, so with ">" as greater-than
        // the count is 3.
        count.setQueryMoneyPerHour(50, ">");
        System.out.println("setQueryMoneyPerHour(50, \">\") getCount(): " + count.getCount());

        PayRateQuery rates = new PayRateQuery();
        // Pay rates 10 and 11 refer to project 1; the 25.0 rate prints before the 30.0 rate
        // because its ValidFrom is earlier.
        rates.setQueryProject(website);
        rates.addOrderByValidFrom();
        System.out.println("PayRateQuery setQueryProject(project 1) + addOrderByValidFrom():");
        for (PayRateDO rate : rates.getDOArray()) {
            System.out.println("  employee " + rate.objectId_getEmployee() + ", rate " + rate.getRate() + " from "
                    + rate.getValidFrom() + ", project " + rate.getProject().getName());
        }

        ProjectQuery xml = new ProjectQuery();
        // Only project 4, at 40.0, is below 50, so the XML holds a single row.
        xml.setQueryMoneyPerHour(50, "<");
        StringWriter out = new StringWriter();
        xml.writeXML(out);
        System.out.println("setQueryMoneyPerHour(50, \"<\") writeXML():\n" + out);

        EditHTML edit = new EditHTML();
        edit.setTextLblFirstName("Given name");
        edit.setTextLblLastName("Family name");
        edit.setTextErrorText("Please enter a family name.");
        System.out.println("EditHTML with two labels and an error text:\n" + html(edit.getDocument()));

        ControlsHTML controls = new ControlsHTML();
        controls.setTextLblYear("Year of work");
        // The option is created by the page's own document so that it can be appended to that
        // document's month list.
        HTMLOptionElement june = (HTMLOptionElement) controls.getDocument().createElement("OPTION");
        june.setValue("6");
        june.setTextContent("June");
        controls.getElementCboMonth().appendChild(june);
        System.out.println("ControlsHTML with a year label and a June option:\n" + html(controls.getDocument()));
    }

    private static void createRows() throws Exception {
        // This is the same default database that ProjectDO and PayRateDO give as their logical
        // database, so the queries read these rows.
        String db = DODS.getDatabaseManager().getDefaultDB();
        try (Connection conn = DODS.getDatabaseManager().getConnection(db); Statement statement = conn.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            // Each inner array gives the values for the placeholders in order, and version is
            // fixed at 1 in the SQL itself.
            insert(conn, "INSERT INTO Projects (oid, version, Customer, Name, MoneyPerHour) VALUES (?, 1, ?, ?, ?)",
                    new Object[][] {{1, 100, "Website", 80.0}, {2, 100, "Webshop", 95.5},
                        {3, 200, "Warehouse system", 60.0}, {4, null, "Internal tools", 40.0}});
            insert(conn, "INSERT INTO PayRates (oid, version, Employee, Project, Rate, ValidFrom) VALUES (?, 1, ?, ?, ?, ?)",
                    new Object[][] {{10, 500, 1, 25.0, Date.valueOf("2026-01-01")}, {11, 501, 1, 30.0, Date.valueOf("2026-06-01")},
                        {12, 500, 3, 28.0, Date.valueOf("2026-03-01")}});
        }
    }

    private static void insert(Connection conn, String sql, Object[][] rows) throws Exception {
        try (PreparedStatement insert = conn.prepareStatement(sql)) {
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    // JDBC parameters are numbered from 1, so array index i binds placeholder i +
                    // 1.
                    insert.setObject(i + 1, row[i]);
                }
                // One prepared statement is reused, with one executeUpdate for each row.
                insert.executeUpdate();
            }
        }
    }

    private static String describe(ProjectDO project) throws Exception {
        // The getters read the project's row on first use when it has not been loaded yet, which
        // is why describe throws Exception.
        return "project " + project.get_OId() + " \"" + project.getName() + "\", customer " + project.objectId_getCustomer()
                + ", " + project.getMoneyPerHour() + " per hour";
    }

    private static String html(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The "html" output method serialises the page as HTML instead of XML.
        transformer.setOutputProperty(OutputKeys.METHOD, "html");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }
}
