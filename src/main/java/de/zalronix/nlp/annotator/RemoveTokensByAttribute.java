package de.zalronix.nlp.annotator;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes tokens with a given value of a given attribute.
 * 
 */
public class RemoveTokensByAttribute implements DocumentProcessor {

    private static final long serialVersionUID = 2669147360548962946L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoveTokensByAttribute.class);

    private String attribute;
    private Object attributeValue;

    /**
     * Sets both the attribute name and the attribute value that is to be
     * removed.
     * 
     * @param attribute
     *            The name of the attribute the value of which is checked
     * @param attributeValue
     *            The value to check for
     */
    public RemoveTokensByAttribute(String attribute, Object attributeValue) {
        this.attribute = attribute;
        this.attributeValue = attributeValue;
    }

    @Override
    public Document process(Document document) {
        // Copies before removal, since removing "token" annotations may clear the list the
        // document returned.
        List<Annotation> tokens = ImmutableList.copyOf(document.getAnnotations("token"));
        // All tokens are dropped and survivors re-added, so kept tokens keep their original
        // relative order.
        document.removeAnnotations("token");
        for(Annotation token : tokens) {
            boolean isPresent = token.hasAttribute(attribute);
            // Tokens without the attribute are always kept; only an equal value removes a token. A
            // null attribute value on a present attribute throws here.
            if(!isPresent || (isPresent && !token.getAttribute(attribute).equals(attributeValue))) {
                Annotation keptAnnotation = document.addAnnotation(token.start(), token.end(), "token");
                // Copies every attribute so later processors see the same data on the rebuilt
                // token.
                for(String attribute : token.getAttributes()) {
                    keptAnnotation.addAttribute(attribute, token.getAttribute(attribute));
                }
                keptAnnotation.setText(token.getText()); // XXX is the text SUPPOSED to be set here or is it a byproduct
                                                         // of setting the annotation's start and end to the respective
                                                         // positions in the document text?
            }
        }
        LOGGER.trace("Kept {} of {} tokens after removing tokens with attribute {}.", document.getAnnotations("token").size(),
                        tokens.size(), attribute);
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return null; // XXX should it be the name of the attribute?
    }
}
