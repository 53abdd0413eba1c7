package org.sellario.stub;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the DMS server, which is not to be had here: serves DmsResource on
 * http://127.0.0.1:PORT/DMSservice-war/rs, the port taken from the first argument or the system
 * property dms.port (default 9998), until the process is stopped.
 */
public class DmsStubServer {

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("dms.port", "9998");
        String base = "http://127.0.0.1:" + port + "/DMSservice-war/rs";
        // The resource is registered by class: Jersey 1's package scanning cannot read Java 17 classes.
        HttpServer server = HttpServerFactory.create(base, new DefaultResourceConfig(DmsResource.class));
        server.start();
        System.out.println("DMS stand-in listening on " + base);
        Thread.currentThread().join();
    }
}
