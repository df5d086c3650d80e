package de.zalronix.nlp.annotator;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes tokens of less than a given minimum or more than a given maximum
 * length.
 * 
 */
public class RemoveTokensByLength implements DocumentProcessor {

    private static final long serialVersionUID = -4264103822903561634L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoveTokensByLength.class);

    private int maxLength;
    private int minLength;

    /**
     * Uses a minimum length of 2 and a maximum length of 20.
     */
    public RemoveTokensByLength() {
        this(2, 20);
    }

    /**
     * Sets both the minimum and the maximum length.
     * 
     * @param minLength
     *            The minimum length accepted
     * @param maxLength
     *            The maximum length accepted
     */
    public RemoveTokensByLength(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public Document process(Document document) {
        // Copies before removal, since removing "token" annotations may clear the list the
        // document returned.
        List<Annotation> tokens = ImmutableList.copyOf(document.getAnnotations("token"));
        document.removeAnnotations("token");
        for(Annotation token : tokens) {
            // Bounds are inclusive: with the defaults 2 and 20, "ab" and a 20-character token are
            // kept, "a" is removed.
            if(token.getText().length() >= minLength && token.getText().length() <= maxLength) {
                Annotation keptAnnotation = document.addAnnotation(token.start(), token.end(), "token");
                for(String attribute : token.getAttributes()) {
                    keptAnnotation.addAttribute(attribute, token.getAttribute(attribute));
                }
                keptAnnotation.setText(token.getText()); // XXX See XXX in RemoveTokensByAttribute.
            }
        }
        LOGGER.trace("{} tokens after  removing tokens by length.", document.getAnnotations("token").size());
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return null; // XXX See XXX in RemoveTokensByAttribute.
    }
}
