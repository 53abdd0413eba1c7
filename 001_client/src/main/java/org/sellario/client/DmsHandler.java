package org.sellario.client;

import com.sun.jersey.api.client.ClientResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.sellario.model.DocList;
import org.sellario.model.DocumentModel;

public class DmsHandler {

    /**
     This Class is the DMS Handler Class
     It is reponsible for Communication with the DMS system thru REST web Services
     */

    public DmsHandler() {
    }

    //save the document through the DMS service, or reuse its existing id when no file is attached
    public Integer saveDocument(DocumentModel dm) {
        Integer DocId = null;

        if (dm.getFile() != null) {
            DmsService dmsService = new DmsService();
            ClientResponse response = dmsService.saveDocument(ClientResponse.class, dm);
            if (response.getStatus() == 200) {
                // The body of a 200 response must be the plain numeric id of the saved document;
                // any other status gives -1.
                DocId = Integer.parseInt(response.getEntity(String.class));
            } else {
                DocId = -1;
            }
            dmsService.close();
        } else {
            // A null or non-numeric id throws NumberFormatException, which this method does not
            // catch; an id of zero or below gives -1.
            if (Integer.parseInt(dm.getId()) > 0) {
                DocId = Integer.parseInt(dm.getId());
            } else {
                DocId = -1;
            }
        }

        return DocId;
    }

    //get the document from the DMS service and write its content to a local file
    public DocumentModel getDocument(Integer docId) {

        DocumentModel document = null;

        DmsService dmsService = new DmsService();
        ClientResponse response = dmsService.getDocument(ClientResponse.class, String.valueOf(docId));

        try {
            if (response.getStatus() == 200) {
                document = response.getEntity(DocumentModel.class);
                // The local file name joins name and format with a dot, so "report" and "pdf" give
                // "report.pdf".
                String fileName = document.getName() + "." + document.getDocFormat();
                // This check must run before the file is written. An empty base resolves against
                // the working directory, so names like "../x" are rejected.
                checkInsideBase("", fileName);
                document.setFile(new File(fileName));
                FileUtils.writeByteArrayToFile(document.getFile(),
                        document.getByteFile());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed decode, rejected name or failed write gives null, the same result as a
            // non-200 response.
            document = null;
        }
        dmsService.close();
        return document;
    }

    //get the documents matching the given document
    public DocList getDocuments(DocumentModel document) {
        DocList docs = null;
        DmsService dmsService = new DmsService();
        ClientResponse response = dmsService.getDocuments(ClientResponse.class, document);
        try {
            if (response.getStatus() == 200) {
                docs = response.getEntity(DocList.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        dmsService.close();
        // The result is null both for a non-200 status and for a body that cannot be decoded.
        return docs;
    }

    //get the documents from a particular list of Document Ids 
    public DocList getDocumentsById(DocList document) {
        DocList docs = null;
        DmsService dmsService = new DmsService();
        ClientResponse response = dmsService.getDocumentsById(ClientResponse.class, document);
        try {
            if (response.getStatus() == 200) {
                docs = response.getEntity(DocList.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        dmsService.close();
        return docs;
    }

    //send a remove request for the document; "-1" on a non-200 response
    public String getRemove(DocumentModel document) {

        String remove = null;
        DmsService dmsService = new DmsService();
        ClientResponse response = dmsService.getRemove(ClientResponse.class, document);
        try {
            if (response.getStatus() == 200) {
                remove = response.getEntity(String.class);
            } else {
                // On an exception the result stays null, which callers can tell apart from "-1".
                remove = "-1";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dmsService.close();

        return remove;

    }

    private static void checkInsideBase(String baseDir, String fileName) throws IOException {
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path target = base.resolve(fileName).normalize();
        // The equals test rejects names such as "." that normalize to the base directory itself.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IOException("Document file name outside of base directory: " + fileName);
        }
    }

    public byte[] extractByteArray1(InputStream is) {
        byte[] byteArray = null;
        try {
            // Reads until the end of the stream, however the data arrives.
            byteArray = IOUtils.toByteArray(is);
        } catch (Exception ex) {
            ex.printStackTrace();
            byteArray = null;
        }
        return byteArray;
    }
}
