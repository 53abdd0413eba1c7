package org.sellario.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/** A list of documents, as the DMS service takes and answers it (application/xml). */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DocList {

    @XmlElement(name = "document")
    private List<DocumentModel> documents = new ArrayList<>();

    public List<DocumentModel> getDocuments() {
        return documents;
    }
}
