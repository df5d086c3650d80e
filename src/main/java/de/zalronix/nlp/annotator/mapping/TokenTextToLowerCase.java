/*
 * Lower-cases the current text of each "token" annotation in place. Because it reads getText, it
 * builds on any earlier mapping. It contributes no attributes.
 */
package de.zalronix.nlp.annotator.mapping;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Maps all tokens to lower case.
 */
@ThreadSafe
public class TokenTextToLowerCase implements DocumentProcessor {
    private static final long serialVersionUID = 1L;

    @Override
    public Document process(Document document) {

        List<Annotation> tokens = document.getAnnotations("token");

        for (Annotation token : tokens) {
            String tokenText = token.getText();
            // toLowerCase() uses the JVM default locale, so the result depends on it; for example,
            // "I" maps differently under a Turkish locale.
            token.setText(tokenText.toLowerCase());
        }

        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of();
    }
}
