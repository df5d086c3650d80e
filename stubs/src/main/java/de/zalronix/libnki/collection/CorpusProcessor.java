// Stand-in for the maker's document library (libnki), which cannot be had here: a processor that
// first sees the whole corpus.
package de.zalronix.libnki.collection;

import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

/**
 * A document processor that learns from a whole corpus before it processes single documents.
 */
public interface CorpusProcessor extends DocumentProcessor {

    /**
     * Learns from all documents of the corpus.
     *
     * @param documents the corpus
     */
    void processCorpus(List<Document> documents);
}
