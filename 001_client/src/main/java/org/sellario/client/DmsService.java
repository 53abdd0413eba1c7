/*
 * Wraps a Jersey client that posts document requests to the DMS REST endpoints under
 * BASE_URI/dmsService. The constructor builds the client once with HTTPS settings and a form
 * provider. Each call method then posts the given entity to its own sub-path and returns the
 * response as the requested type. DmsHandler creates one instance per operation and calls close
 * afterwards.
 */
package org.sellario.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;
import com.sun.jersey.core.impl.provider.entity.FormProvider;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.ws.rs.core.MediaType;

public class DmsService {

    /**
     This Class is the DMS Services Provider Class who actually communicates with DMS system through REST web Services
     */

    private WebResource webResource;
    private Client client;
   // The system property dms.uri points the client at another DMS server.
   private static final String BASE_URI = System.getProperty("dms.uri", "http://203.0.113.10:8080/DMSservice-war/rs");

    /**
     * The HTTPS properties apply only when BASE_URI uses https. FormProvider is registered so that
     * form-encoded entities can be read and written.
     */
    public DmsService() {
        ClientConfig config = new DefaultClientConfig();
        config.getProperties().put(
                HTTPSProperties.PROPERTY_HTTPS_PROPERTIES,
                new HTTPSProperties(getHostnameVerifier(), getSSLContext()));
        config.getClasses().add(FormProvider.class);
        client = Client.create(config);
        // Each call below appends its name to this root. For example, saveDocument posts to
        // BASE_URI/dmsService/saveDocument.
        webResource = client.resource(BASE_URI).path("dmsService");
    }

    public <T> T saveDocument(Class<T> responseType, Object requestEntity) throws UniformInterfaceException {
        return webResource.path("saveDocument").type(MediaType.APPLICATION_XML_TYPE).post(responseType,requestEntity);
    }

    public <T> T getDocument(Class<T>responseType,Object requestEntity) throws UniformInterfaceException {
        // This is the only call sent as text/plain, so requestEntity must be a plain string such
        // as "42". DmsHandler produces it with String.valueOf.
        return webResource.path("getDocument").type("text/plain").post(responseType,requestEntity);
    }
    
    public <T> T getDocuments(Class<T>responseType,Object requestEntity) throws UniformInterfaceException {
        return webResource.path("getDocuments").type(MediaType.APPLICATION_XML_TYPE).post(responseType,requestEntity);
    }
    
    public <T> T getRemove(Class<T>responseType,Object requestEntity) throws UniformInterfaceException {
        return webResource.path("getRemove").type(MediaType.APPLICATION_XML_TYPE).post(responseType,requestEntity);
    }
    public <T> T getDocumentsById(Class<T>responseType,Object requestEntity) throws UniformInterfaceException {
        return webResource.path("getDocumentsById").type(MediaType.APPLICATION_XML_TYPE).post(responseType,requestEntity);
    }

    /**
     * Destroying the client releases its connections, so the webResource cannot be used after this
     * call.
     */
    public void close() {
        client.destroy();
    }

    private HostnameVerifier getHostnameVerifier() {
        // This takes the JVM-wide default verifier, so hostname checking follows whatever
        // HttpsURLConnection currently has set.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    private SSLContext getSSLContext() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate validation
            ctx.init(null, null, null);

        } catch (GeneralSecurityException ex) {
        }
        return ctx;
    }
}
