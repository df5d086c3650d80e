package de.zalronix.nlp.annotator;

import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Collections;
import java.util.List;

/**
 * Annotates the whole document text as a single page unless the document
 * already has page annotations.
 */
public class DefaultPageAnnotator implements DocumentProcessor {

    /**
     * Adds a page spanning the whole text only when none exists, so running this after a page
     * annotator leaves its pages untouched.
     */
    @Override
    public Document process(Document document) {
        // A null text would fail here, so callers must set text first.
        if(document.getAnnotations("page").isEmpty()) {
            document.addAnnotation(0, document.getText().length(), "page");
        }
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return Collections.emptyList();
    }
}
