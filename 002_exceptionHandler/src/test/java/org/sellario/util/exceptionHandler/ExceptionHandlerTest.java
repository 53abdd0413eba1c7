/*
 * Starts Jetty on a free loopback port with the webapp from src/main/webapp and an extra servlet
 * at /fail that throws, then requests a missing page and a failing one. The error pages are
 * checked for status, message, exception class and requested path. They are also checked for the
 * message shown HTML-escaped and for the exception logged once in com_error.
 */
package org.sellario.util.exceptionHandler;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the webapp as it ships (its web.xml) in Jetty, with the private MariaDB as error log. */
public class ExceptionHandlerTest {

    private static Server server;
    private static String base;

    /** The part of a host application that fails: throws with the message it is given. */
    public static class FailingServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) {
            throw new IllegalStateException(request.getParameter("message"));
        }
    }

    @BeforeClass
    public static void startJetty() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading takes classes on the test classpath, such as FailingServlet and the
        // error log's classes, from the test's own loader.
        webapp.setParentLoaderPriority(true);
        webapp.addServlet(FailingServlet.class, "/fail");
        server.setHandler(webapp);
        server.start();
        // Port 0 let the system pick the port, so the bound port is read back here.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    /**
     * getErrorStream is read because the page comes with an error status; for a 2xx status it
     * would give null.
     */
    private static String page(String path, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        assertEquals(status, connection.getResponseCode());
        try (InputStream in = connection.getErrorStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void missingPageGetsTheErrorPage() throws IOException {
        String page = page("/missing", 404);
        assertTrue(page, page.contains("<b>The type of status_code:</b> 404"));
        assertTrue(page, page.contains("<b>Message:</b>\tNot Found"));
        assertTrue(page, page.contains("<b>Requested Page : </b>/missing<br>"));
    }

    @Test
    public void thrownExceptionIsShownEscapedAndLogged() throws Exception {
        // Split on colons, the shown text is "java.lang.IllegalStateException", " at N",
        // "Billing", "invoice", "<script>" and "42". The page is expected to join the third part
        // onward with no separator, giving Billinginvoice&lt;script&gt;42.
        String message = "at " + System.nanoTime() + ":Billing:invoice:<script>:42";
        String page = page("/fail?message=" + URLEncoder.encode(message, UTF_8), 500);
        assertTrue(page, page.contains("<b>The type of exception:</b> <br>java.lang.IllegalStateException"));
        // The container's message is the exception's toString, so its class name is the first part.
        assertTrue(page, page.contains("<b>Possible Source of Error:</b><br>\tBillinginvoice&lt;script&gt;42"));
        assertFalse(page, page.contains("<script>"));
        // A fresh exception with the same message has the same toString, which is the text counted
        // in the exception column.
        assertEquals(1, ErrorLogWriterTest.count("SELECT COUNT(*) FROM com_error WHERE exception = ?",
                new IllegalStateException(message).toString()));
    }
}
