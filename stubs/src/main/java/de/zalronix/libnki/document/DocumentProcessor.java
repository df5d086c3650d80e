// Stand-in for the maker's document library (libnki), which cannot be had here: the processor
// interface that every processor of this project implements, with the members the project calls.
package de.zalronix.libnki.document;

import java.io.Serializable;
import java.util.List;

/**
 * A step of a pipeline: takes a document, annotates it and returns it.
 */
public interface DocumentProcessor extends Serializable {

    /**
     * Annotates the document.
     *
     * @param document the document to process
     * @return the annotated document
     */
    Document process(Document document);

    /**
     * @return the names of the attributes this processor adds
     */
    List<String> getAttributes();
}
