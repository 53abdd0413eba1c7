/*
 * Points the error log at a loopback port where nothing listens. It then checks that writeError
 * answers false, that no connection is kept, and that the JDBC URL is built from the two
 * properties.
 */
package org.sellario.util.exceptionHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.Test;

/** Apart from the other tests: the error log's connection is shared for the whole JVM. */
public class ErrorLogWriterNoDatabaseTest {

    @Test
    public void withoutDatabaseWriteErrorReturnsFalse() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket at once leaves that port free
        // with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("errorlog.host", "127.0.0.1");
        System.setProperty("errorlog.port", String.valueOf(port));

        assertFalse(ErrorLogWriter.writeError(new IllegalStateException("not logged"), "Billing"));
        assertNull(ConnectionsClass.getConnection());
        assertEquals("jdbc:mysql://127.0.0.1:" + port + "/errorlog", ConnectionsClass.getUrl());
    }
}
