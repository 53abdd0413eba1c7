/*
 * Tests DmsHandler against the DMS service at dms.uri, covering saving, fetching into the working
 * directory, search by name, lookup by id, removal, saving with no content, a name that climbs out
 * of the directory and reading a stream to bytes. Each test saves its own documents through
 * saved() with System.nanoTime() in the names, so documents left by earlier tests or runs do not
 * share those names.
 */
package org.sellario.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.sellario.model.DocList;
import org.sellario.model.DocumentModel;

/** Runs against the DMS stand-in that the README's test command starts (system property dms.uri). */
public class DmsHandlerTest {

    private final DmsHandler handler = new DmsHandler();
    private final byte[] content = "some content".getBytes(UTF_8);

    /**
     * Saves a small txt document and sets the returned id on it, so the result can go straight to
     * getDocument, getDocumentsById or getRemove. An id of 0 or less fails the test here.
     */
    private DocumentModel saved(String name) {
        DocumentModel document = new DocumentModel();
        document.setName(name);
        document.setDocFormat("txt");
        document.setByteFile(content);
        document.setFile(new File(name + ".txt"));
        Integer id = handler.saveDocument(document);
        assertTrue(id > 0);
        document.setId(String.valueOf(id));
        return document;
    }

    private static List<String> ids(DocList documents) {
        return documents.getDocuments().stream().map(DocumentModel::getId).collect(Collectors.toList());
    }

    @Test
    public void savedDocumentIsWrittenToTheWorkingDirectory() throws Exception {
        DocumentModel document = saved("get" + System.nanoTime());
        File expected = new File(document.getName() + ".txt");
        try {
            DocumentModel got = handler.getDocument(Integer.valueOf(document.getId()));
            assertEquals(expected, got.getFile());
            assertArrayEquals(content, Files.readAllBytes(expected.toPath()));
        } finally {
            expected.delete();
        }
    }

    @Test
    public void searchFindsTheDocumentsThatMatch() {
        DocumentModel document = saved("search" + System.nanoTime());
        // A second document with another name must not come back, so the answer is compared with a
        // one-element list.
        saved("other" + System.nanoTime());
        DocumentModel query = new DocumentModel();
        query.setName(document.getName());
        assertEquals(List.of(document.getId()), ids(handler.getDocuments(query)));
    }

    @Test
    public void documentsAreFoundByTheirIds() {
        DocumentModel first = saved("first" + System.nanoTime());
        saved("second" + System.nanoTime());
        DocList wanted = new DocList();
        wanted.getDocuments().add(first);
        assertEquals(List.of(first.getId()), ids(handler.getDocumentsById(wanted)));
    }

    @Test
    public void removedDocumentIsGoneAndCannotBeRemovedAgain() {
        DocumentModel document = saved("remove" + System.nanoTime());
        assertEquals(document.getId(), handler.getRemove(document));
        assertNull(handler.getDocument(Integer.valueOf(document.getId())));
        // A second removal answers "-1" rather than the id.
        assertEquals("-1", handler.getRemove(document));
    }

    @Test
    public void documentWithoutFileKeepsAPositiveIdOnly() {
        // The document has no name, content or file. The test expects saveDocument to hand back
        // the document's own id when it is positive ("7" gives 7) and -1 for "0".
        DocumentModel document = new DocumentModel();
        document.setId("7");
        assertEquals(Integer.valueOf(7), handler.saveDocument(document));
        document.setId("0");
        assertEquals(Integer.valueOf(-1), handler.saveDocument(document));
    }

    @Test
    public void nameLeavingTheWorkingDirectoryIsRefused() {
        // Saving such a name still yields a positive id, but fetching must give null, and no file
        // may appear one directory up, where the relative path "../escapeN.txt" resolves.
        DocumentModel document = saved("../escape" + System.nanoTime());
        assertNull(handler.getDocument(Integer.valueOf(document.getId())));
        assertFalse(new File(document.getName() + ".txt").exists());
    }

    @Test
    public void extractByteArrayReadsTheWholeStream() {
        assertArrayEquals(content, handler.extractByteArray1(new ByteArrayInputStream(content)));
    }
}
