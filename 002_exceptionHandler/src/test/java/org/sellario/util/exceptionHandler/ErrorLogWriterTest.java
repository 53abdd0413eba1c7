/*
 * Checks what ErrorLogWriter writes: one com_error row per exception text, holding the stack
 * trace, and one com_error_detail row per call, holding the system name and a date. It also checks
 * that writing still works after the server has closed the shared connection.
 */
package org.sellario.util.exceptionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/** Runs against the private MariaDB that the README's test command starts (errorlog.host, errorlog.port). */
public class ErrorLogWriterTest {

    /**
     * Binds the values to the ? marks in order and returns the first column of the single row a
     * COUNT query gives. It uses the writer's own shared connection.
     */
    static int count(String sql, String... values) throws SQLException {
        try (PreparedStatement statement = ConnectionsClass.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setString(i + 1, values[i]);
            }
            try (ResultSet result = statement.executeQuery()) {
                result.next();
                return result.getInt(1);
            }
        }
    }

    @Test
    public void exceptionIsLoggedOnceWithADetailRowForEachTime() throws SQLException {
        // System.nanoTime() makes the exception text unique, so counts by that text see only this
        // test's rows.
        Exception ex = new IllegalStateException("failed at " + System.nanoTime());
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String details = "SELECT COUNT(*) FROM com_error_detail d JOIN com_error e ON e.error_id = d.error_id"
                + " WHERE e.exception = ? AND d.system_name = ? AND d.dates IS NOT NULL";

        assertTrue(ErrorLogWriter.writeError(ex, "Billing"));
        assertEquals(1, count("SELECT COUNT(*) FROM com_error WHERE exception = ? AND stack_trace = ?",
                ex.toString(), trace.toString()));
        assertEquals(1, count(details, ex.toString(), "Billing"));

        // Writing the same exception again adds a detail row but no second com_error row.
        assertTrue(ErrorLogWriter.writeError(ex, "Billing"));
        assertEquals(1, count("SELECT COUNT(*) FROM com_error WHERE exception = ?", ex.toString()));
        assertEquals(2, count(details, ex.toString(), "Billing"));

        String otherSystem = "Shipping " + System.nanoTime();
        // Another system reuses the existing com_error row and gets its own detail row.
        assertTrue(ErrorLogWriter.writeError(ex, otherSystem));
        assertEquals(1, count("SELECT COUNT(*) FROM com_error WHERE exception = ?", ex.toString()));
        assertEquals(1, count(details, ex.toString(), otherSystem));
    }

    @Test
    public void connectionClosedByTheServerIsOpenedAgain() throws SQLException {
        // The server's id for the shared connection, which a second connection then kills.
        int connectionId = count("SELECT CONNECTION_ID()");
        try (Connection other = DriverManager.getConnection(ConnectionsClass.getUrl(),
                ConnectionsClass.getUsername(), ConnectionsClass.getPassword());
             PreparedStatement kill = other.prepareStatement("KILL ?")) {
            kill.setInt(1, connectionId);
            kill.execute();
        }

        assertTrue(ErrorLogWriter.writeError(new IllegalStateException("after the server closed it"), "Billing"));
    }
}
