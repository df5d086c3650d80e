/*
 * Rewrites the current text of each "token" annotation, replacing every ASCII digit with '0' so
 * numbers of the same shape share one form; for example "A12.5" becomes "A00.0". It contributes no
 * attributes, hence the empty list.
 */
package de.zalronix.nlp.annotator.mapping;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Replaces all digits with the '0'-char in the token texts.
 */
@ThreadSafe
public class AllDigitsToZeros implements DocumentProcessor {
    private static final long serialVersionUID = 1L;

    @Override
    public Document process(Document document) {

        List<Annotation> tokens = document.getAnnotations("token");

        for (Annotation token : tokens) {
            // The class [0-9] leaves non-ASCII digits unchanged, unlike Character.isDigit. Reading
            // getText lets it chain onto earlier mappings.
            String tokenText = token.getText().replaceAll("[0-9]", "0");
            token.setText(tokenText);
        }

        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of();
    }
}
