/*
 * Exercises three token-level helpers: copying each token's current text into an attribute,
 * copying the attributes of covering annotations onto tokens, and deleting token attributes by
 * name prefix while other annotation types keep theirs.
 */
package de.zalronix.nlp.misc;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.features.PrefixFeature;
import de.zalronix.nlp.annotator.features.TokenLength;
import de.zalronix.nlp.annotator.mapping.TokenTextToLowerCase;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MiscTest {

    @Test
    void addTokenTextAsAttributeCopiesTheCurrentText() {
        // Lowercasing runs first, so the copied values show the changed text, not the original Das
        // and Haus.
        Document document = process("Das Haus", new Tokenizer(), new TokenTextToLowerCase(),
                new AddTokenTextAsAttribute());
        assertEquals(Arrays.asList("das", "haus"), values(document, "TEXT"));
    }

    @Test
    void annotationsToTokenAttributesCopiesCoveringAnnotationsAttributes() {
        Document document = process("Sie wohnt in New York", new Tokenizer());
        // Offsets 13 to 21 cover exactly New York, so only its two tokens take the label LOC,
        // stored under the annotation type's name; the other three tokens get null.
        document.addAnnotation(13, 21, "entity").addAttribute("label", "LOC");
        new AnnotationsToTokenAttributes("entity").process(document);
        assertEquals(Arrays.asList(null, null, null, "LOC", "LOC"), values(document, "entity"));

        // Without types, every type of the first document is taken.
        AnnotationsToTokenAttributes all = new AnnotationsToTokenAttributes();
        Document other = process("New York", new Tokenizer());
        other.addAnnotation(0, 8, "entity").addAttribute("label", "LOC");
        all.process(other);
        // After the first document, the processor reports that document's types as the attributes
        // it adds, token included.
        assertTrue(all.getAttributes().containsAll(Arrays.asList("entity", "token")));
        assertEquals(Arrays.asList("LOC", "LOC"), values(other, "entity"));
    }

    @Test
    void removeAttributeByPrefixDropsOnlyMatchingTokenAttributes() {
        Document document = process("Haus", new Tokenizer(), new PrefixFeature(), new TokenLength());
        Annotation sentence = document.addAnnotation(0, 4, "sentence");
        sentence.addAttribute("prefix_x", 1);
        // Only token attributes are removed: the sentence keeps prefix_x even though it matches
        // the prefix, and tokenLength, which does not match, stays at 4 for Haus.
        new RemoveAttributeByPrefix("prefix_").process(document);
        List<Annotation> tokens = document.getAnnotations("token");
        assertFalse(tokens.get(0).hasAttribute("prefix_2"));
        assertEquals(4, tokens.get(0).getAttribute("tokenLength"));
        assertTrue(sentence.hasAttribute("prefix_x"));
    }
}
