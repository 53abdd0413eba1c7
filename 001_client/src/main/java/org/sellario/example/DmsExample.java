/*
 * Stores the file named by the first argument through DmsHandler, then fetches it back, searches
 * for it by name, looks it up by id and removes it twice, printing each answer. The content
 * travels as byteFile, while the File is kept only on the client because the XML leaves it out.
 */
package org.sellario.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Collectors;

import org.sellario.client.DmsHandler;
import org.sellario.model.DocList;
import org.sellario.model.DocumentModel;

/**
 * Example caller of the DMS client: stores the file named on the command line in the DMS service
 * (system property dms.uri), gets it back into the working directory, finds it and removes it.
 */
public class DmsExample {

    public static void main(String[] args) throws IOException {
        File file = new File(args[0]);
        String fileName = file.getName();
        // A dot at index 0 counts as no dot, so ".profile" keeps the whole name and an empty
        // format, while "report.v2.pdf" gives name "report.v2" and format "pdf".
        int dot = fileName.lastIndexOf('.');
        DmsHandler handler = new DmsHandler();
        DocumentModel document = new DocumentModel();
        document.setName(dot > 0 ? fileName.substring(0, dot) : fileName);
        document.setDocFormat(dot > 0 ? fileName.substring(dot + 1) : "");
        try (InputStream in = new FileInputStream(file)) {
            document.setByteFile(handler.extractByteArray1(in));
        }
        document.setFile(file);

        Integer id = handler.saveDocument(document);
        System.out.println("saveDocument: id " + id);
        DocumentModel stored = handler.getDocument(id);
        System.out.println("getDocument: " + (stored == null ? null
                : stored.getByteFile().length + " bytes written to " + stored.getFile().getAbsolutePath()));

        DocumentModel query = new DocumentModel();
        query.setName(document.getName());
        System.out.println("getDocuments by name: " + describe(handler.getDocuments(query)));

        // getDocumentsById and getRemove read the id from the document, so the id returned by the
        // save is set on it first.
        document.setId(String.valueOf(id));
        DocList ids = new DocList();
        ids.getDocuments().add(document);
        System.out.println("getDocumentsById: " + describe(handler.getDocumentsById(ids)));

        System.out.println("getRemove: " + handler.getRemove(document));
        System.out.println("getRemove again: " + handler.getRemove(document));
    }

    /**
     * Gives "null" when there is no answer, otherwise a list such as "[id 3 report.pdf]".
     */
    private static String describe(DocList documents) {
        return documents == null ? "null" : documents.getDocuments().stream()
                .map(d -> "id " + d.getId() + " " + d.getName() + "." + d.getDocFormat())
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
