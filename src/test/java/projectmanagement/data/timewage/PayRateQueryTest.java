/*
 * Checks PayRateQuery with caching off against the three pay rates from TestRows. It covers
 * conditions on project and employee given as data objects, ObjectId, BigDecimal or String, OR
 * between conditions, comparisons on rate and start date, and ordering in both directions. Each
 * result is checked as handles in the order returned, and TestRows rewrites the rows before each
 * test.
 */
package projectmanagement.data.timewage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import com.lutris.appserver.server.sql.ObjectId;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import projectmanagement.data.TestRows;
import projectmanagement.data.employee.EmployeeDO;
import projectmanagement.data.project.ProjectDO;
import projectmanagement.data.project.ProjectQuery;

/**
 * Queries over PayRates, with the shipped settings (no caching).
 */
class PayRateQueryTest {

    @BeforeEach
    void rows() throws Exception {
        TestRows.write();
    }

    static List<String> ids(PayRateQuery q) throws Exception {
        List<String> ids = new ArrayList<>();
        for (PayRateDO rate : q.getDOArray()) {
            ids.add(rate.get_Handle());
        }
        return ids;
    }

    @Test
    void findsThePayRatesOfAProjectOrderedByValidFrom() throws Exception {
        ProjectQuery projects = new ProjectQuery();
        projects.setQueryName("Website");
        PayRateQuery q = new PayRateQuery();
        // Project 1, the only project named Website, has pay rates 10 and 11.
        q.setQueryProject(projects.getNextDO());
        // Descending start date puts pay rate 11 before pay rate 10.
        q.addOrderByValidFrom(false);
        List<String> rows = new ArrayList<>();
        for (PayRateDO rate : q.getDOArray()) {
            rows.add(rate.objectId_getEmployee() + " " + rate.getRate() + " " + rate.getValidFrom() + " "
                    + rate.getProject().getName() + " " + rate.getProject().getMoneyPerHour());
        }
        assertEquals(List.of("501 30.0 2026-06-01 Website 80.0", "500 25.0 2026-01-01 Website 80.0"), rows);
    }

    @Test
    void findsByEmployeeOrProjectInEveryForm() throws Exception {
        PayRateQuery first = new PayRateQuery();
        first.setQueryHandle("12");
        // Pay rate 12 belongs to employee 500.
        EmployeeDO employee = first.getNextDO().getEmployee();
        PayRateQuery byEmployee = new PayRateQuery();
        byEmployee.setQueryEmployee(employee);
        byEmployee.addOrderByRate();
        // Employee 500 has pay rates 10 at 25.0 and 12 at 28.0, listed in ascending order of rate.
        assertEquals(List.of("10", "12"), ids(byEmployee));
        PayRateQuery byEmployeeId = new PayRateQuery();
        byEmployeeId.oid_setQueryEmployee(new BigDecimal("501"));
        assertEquals(List.of("11"), ids(byEmployeeId));
        PayRateQuery otherEmployees = new PayRateQuery();
        otherEmployees.oid_setQueryEmployee(new ObjectId("500"), "!=");
        // Excluding employee 500 leaves only pay rate 11.
        assertEquals(List.of("11"), ids(otherEmployees));

        PayRateQuery byProjectId = new PayRateQuery();
        byProjectId.oid_setQueryProject("3");
        assertEquals(List.of("12"), ids(byProjectId));
        PayRateQuery byProjectIds = new PayRateQuery();
        byProjectIds.oid_setQueryProject(new ObjectId("1"));
        byProjectIds.or();
        byProjectIds.oid_setQueryProject(new BigDecimal("3"));
        byProjectIds.addOrderByProject(false);
        byProjectIds.addOrderByEmployee(false);
        // Project 3 comes first with pay rate 12; within project 1, employee 501 (pay rate 11)
        // comes before employee 500 (pay rate 10).
        assertEquals(List.of("12", "11", "10"), ids(byProjectIds));
    }

    @Test
    void comparesRatesAndDates() throws Exception {
        PayRateQuery rates = new PayRateQuery();
        rates.setQueryRate(28.0, ">=");
        rates.addOrderByRate(false);
        // Rates 30.0 and 28.0 qualify, and the highest comes first.
        assertEquals(List.of("11", "12"), ids(rates));
        PayRateQuery dates = new PayRateQuery();
        dates.setQueryValidFrom(Date.valueOf("2026-03-01"), "<=");
        dates.addOrderByValidFrom();
        // Pay rates 10 and 12 start on or before that date, while 11 starts later.
        assertEquals(List.of("10", "12"), ids(dates));
        PayRateQuery exactDate = new PayRateQuery();
        exactDate.setQueryValidFrom(Date.valueOf("2026-06-01"));
        // Only pay rate 11 starts on that exact date.
        assertEquals(List.of("11"), ids(exactDate));
    }
}
