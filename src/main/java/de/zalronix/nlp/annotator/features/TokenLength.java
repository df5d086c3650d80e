/*
 * Adds to each "token" annotation an integer "tokenLength" attribute taken from the length of
 * getOriginalText, not of the current text that mappings rewrite.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Add the length of the token text to the token.
 */
@ThreadSafe
public class TokenLength implements DocumentProcessor {
    private static final long serialVersionUID = 1L;

    @Override
    public Document process(Document document) {

        List<Annotation> tokens = document.getAnnotations("token");

        for (Annotation token : tokens) {
            String tokenText = token.getOriginalText();
            // String.length counts UTF-16 code units, so a character outside the Basic
            // Multilingual Plane counts as two.
            token.addAttribute("tokenLength", tokenText.length());
        }

        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of("tokenLength");
    }
}
