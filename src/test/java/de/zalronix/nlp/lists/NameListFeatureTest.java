/*
 * Checks that a name list built from inline strings and one read from a class-path resource mark
 * each token of the same sentence identically, with a longer name winning over a name that is its
 * prefix.
 */
package de.zalronix.nlp.lists;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.nlp.annotator.Tokenizer;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NameListFeatureTest {

    private static final String TEXT = "Von New York City nach New Berlin und Berlin";
    /**
     * One mark per token of TEXT: New York City gets three trues because the longer name also
     * covers City, the New before Berlin stays false because New alone is no name, and both Berlin
     * tokens are true.
     */
    private static final List<Object> MARKS = Arrays.<Object>asList(false, true, true, true, false, false, true,
            false, true);

    @Test
    void nameListFromStringsMarksTheLongestNames() {
        NameListFeature cities = NameListFeature.build().fromStrings("city",
                Arrays.asList("New York", "New York City", "Berlin"), new Tokenizer());
        assertEquals(MARKS, values(process(TEXT, new Tokenizer(), cities), "city"));
    }

    @Test
    void nameListFromAResourceIsReadLineByLineSkippingEmptyLines() {
        NameListFeature fromResource = NameListFeature.build().fromResource("city", "/cities.txt", new Tokenizer());
        assertEquals(MARKS, values(process(TEXT, new Tokenizer(), fromResource), "city"));
    }
}
