package org.sellario.stub;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.sellario.model.DocList;
import org.sellario.model.DocumentModel;

/** Stand-in for the DMS server's REST resource: documents kept in memory under numeric ids. */
@Path("dmsService")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public class DmsResource {

    private static final Map<String, DocumentModel> DOCUMENTS = new ConcurrentHashMap<>();
    private static final AtomicInteger LAST_ID = new AtomicInteger();

    @POST
    @Path("saveDocument")
    @Produces(MediaType.TEXT_PLAIN)
    public String saveDocument(DocumentModel document) {
        String id = String.valueOf(LAST_ID.incrementAndGet());
        document.setId(id);
        DOCUMENTS.put(id, document);
        return id;
    }

    @POST
    @Path("getDocument")
    @Consumes(MediaType.TEXT_PLAIN)
    public DocumentModel getDocument(String id) {
        return stored(id);
    }

    // A document matches when each of id, name and docFormat is either unset in the query or equal.
    @POST
    @Path("getDocuments")
    public DocList getDocuments(DocumentModel query) {
        DocList found = new DocList();
        for (DocumentModel document : DOCUMENTS.values()) {
            if (matches(query.getId(), document.getId()) && matches(query.getName(), document.getName())
                    && matches(query.getDocFormat(), document.getDocFormat())) {
                found.getDocuments().add(document);
            }
        }
        return found;
    }

    @POST
    @Path("getDocumentsById")
    public DocList getDocumentsById(DocList ids) {
        DocList found = new DocList();
        for (DocumentModel wanted : ids.getDocuments()) {
            DocumentModel document = DOCUMENTS.get(String.valueOf(wanted.getId()).trim());
            if (document != null) {
                found.getDocuments().add(document);
            }
        }
        return found;
    }

    @POST
    @Path("getRemove")
    @Produces(MediaType.TEXT_PLAIN)
    public String getRemove(DocumentModel document) {
        String id = stored(document.getId()).getId();
        DOCUMENTS.remove(id);
        return id;
    }

    private static DocumentModel stored(String id) {
        DocumentModel document = id == null ? null : DOCUMENTS.get(id.trim());
        if (document == null) {
            throw new WebApplicationException(Response.Status.NOT_FOUND);
        }
        return document;
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || Objects.equals(wanted, actual);
    }
}
