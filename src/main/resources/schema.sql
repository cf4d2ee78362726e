-- Tables of the project-management data layer. Every row has an object id and a version.
CREATE TABLE Projects (
    oid DECIMAL(19, 0) NOT NULL PRIMARY KEY,
    version INTEGER NOT NULL,
    Customer DECIMAL(19, 0),
    Name VARCHAR(100),
    MoneyPerHour DOUBLE PRECISION
);

CREATE TABLE PayRates (
    oid DECIMAL(19, 0) NOT NULL PRIMARY KEY,
    version INTEGER NOT NULL,
    Employee DECIMAL(19, 0),
    Project DECIMAL(19, 0) REFERENCES Projects (oid),
    Rate DOUBLE PRECISION,
    ValidFrom DATE
);
