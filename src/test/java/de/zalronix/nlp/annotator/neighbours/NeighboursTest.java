/*
 * Tests the neighbour features. WindowFeature copies the text and attributes of annotations at
 * offsets before and after each token, and sets start or end markers for offsets past the edges.
 * WindowUtil builds window configurations from the attribute names that processors declare and
 * encodes offsets into attribute names. VerticalNeighboursFeature finds tokens in the same column
 * on nearby lines and names them by direction and rank.
 */
package de.zalronix.nlp.annotator.neighbours;

import static de.zalronix.nlp.Documents.process;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.features.PrefixFeature;
import de.zalronix.nlp.annotator.features.TokenLength;
import de.zalronix.nlp.annotator.neighbours.WindowFeature.Window;
import de.zalronix.nlp.annotator.neighbours.WindowFeature.WindowConfiguration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NeighboursTest {

    @Test
    void windowFeatureCopiesNeighbourTextAndAttributesAndMarksTheEdges() {
        // The text window reaches one token before and one after, under window-1 and window1. The
        // tokenLength window reaches two before and one after, under tokenLength@-2 and so on.
        WindowConfiguration configuration = WindowFeature.configure()
                .annotation("token", 1, 1)
                .attribute("token", "tokenLength", 2, 1);
        List<Annotation> tokens = process("Der Hund bellt", new Tokenizer(), new TokenLength(),
                new WindowFeature(configuration)).getAnnotations("token");

        Annotation first = tokens.get(0);
        // The first token has no predecessors, so both offsets reached by the wider attribute
        // window get a start marker instead of a value.
        assertEquals(true, first.getAttribute("start@-2"));
        assertEquals(true, first.getAttribute("start@-1"));
        assertEquals("Hund", first.getAttribute("window1"));
        assertEquals(4, first.getAttribute("tokenLength@1"));

        Annotation last = tokens.get(2);
        assertEquals("Hund", last.getAttribute("window-1"));
        // window-2 is absent because the text window only reaches one token back, even though the
        // attribute window reaches two.
        assertFalse(last.hasAttribute("window-2"));
        assertEquals(3, last.getAttribute("tokenLength@-2"));
        assertEquals(4, last.getAttribute("tokenLength@-1"));
        assertEquals(true, last.getAttribute("end@1"));
        // The last token has predecessors, so it gets no start marker.
        assertNull(last.getAttribute("start@-1"));

        Annotation dog = process("Der Hund", new Tokenizer(),
                new WindowFeature(WindowFeature.configure().annotation("token", 1, 0))).getAnnotations("token").get(1);
        assertEquals("Der", dog.getAttribute("window-1"));
    }

    @Test
    void windowFeatureCopiesNoTextForAttributeOnlyTypesNorMissingAttributes() {
        WindowConfiguration configuration = WindowFeature.configure().attribute("token", "prefix_2", 1, 0);
        List<Annotation> tokens = process("a Hund", new Tokenizer(), new PrefixFeature(),
                new WindowFeature(configuration)).getAnnotations("token");
        // An attribute-only configuration copies no text. Because "a" is too short for prefix_2,
        // "Hund" gets no prefix_2@-1 at all rather than an empty value.
        assertFalse(tokens.get(1).hasAttribute("window-1"));
        assertFalse(tokens.get(1).hasAttribute("prefix_2@-1"));
        // Edge markers are still set when only attributes are configured.
        assertTrue(tokens.get(0).hasAttribute("start@-1"));
    }

    @Test
    void windowUtilBuildsConfigurationsFromProcessorsAttributes() {
        List<DocumentProcessor> processors = Arrays.<DocumentProcessor>asList(new TokenLength());
        // TokenLength declares only tokenLength, so the configuration holds exactly one window
        // with 1 before and 2 after.
        WindowConfiguration configuration = WindowUtil.windowConfigurationsInRange(processors, 1, 2);
        assertEquals(Arrays.asList(new Window("tokenLength", 1, 2)),
                new WindowFeature(configuration).getWindowsForType("token"));

        List<WindowConfiguration> all = WindowUtil.allWindowConfigurationsInRange(processors, 1, 2);
        Set<Window> windows = new HashSet<>();
        for (WindowConfiguration each : all) {
            windows.addAll(new WindowFeature(each).getWindowsForType("token"));
        }
        // Every pair of counts is enumerated, from 0 up to 1 before and from 0 up to 2 after: 2 ×
        // 3 = 6 configurations, including (0, 0). A range of 0 and 0 leaves just that one.
        assertEquals(6, all.size());
        assertEquals(6, windows.size());
        assertTrue(windows.contains(new Window("tokenLength", 0, 0)));
        assertTrue(windows.contains(new Window("tokenLength", 1, 2)));
        assertEquals(1, WindowUtil.allWindowConfigurationsInRange(processors, 0, 0).size());
    }

    @Test
    void windowUtilEncodesAndDecodesOffsets() {
        // A negative offset is written after "@" with its sign.
        assertEquals("pos@-3", WindowUtil.encode("pos", -3));
        // Decoding turns a negative offset into a count before, here 3 before and 0 after.
        assertEquals(new Window("pos", 3, 0), WindowUtil.decode("pos@-3"));
        assertEquals(new Window("pos", 0, 2), WindowUtil.decode(WindowUtil.encode("pos", 2)));
        // A name without "@" decodes as offset 0, with nothing before or after.
        assertEquals(new Window("pos", 0, 0), WindowUtil.decode("pos"));
    }

    @Test
    void verticalNeighboursFeatureFindsTokensInTheSameColumn() {
        // Tokens in order are Name, Alter, Anna, 31, Bernd, 45. A neighbour's listed attribute is
        // copied with the direction and rank as suffix, such as Bernd's length 5 as
        // tokenLength_south_1.
        Document document = process("Name  Alter\nAnna  31\nBernd 45", new Tokenizer(), new TokenLength(),
                new VerticalNeighboursFeature(2, 3, "tokenLength"));
        List<Annotation> tokens = document.getAnnotations("token");
        Annotation anna = tokens.get(2);
        assertEquals("Name", anna.getAttribute("north_1"));
        assertEquals("Bernd", anna.getAttribute("south_1"));
        assertEquals(5, anna.getAttribute("tokenLength_south_1"));
        assertFalse(anna.hasAttribute("northEast_1"));

        Annotation age = tokens.get(3);
        assertEquals("Alter", age.getAttribute("north_1"));
        assertEquals("45", age.getAttribute("south_1"));
        assertEquals("Name", age.getAttribute("northEast_1"));

        Annotation bernd = tokens.get(4);
        assertEquals("Anna", bernd.getAttribute("north_1"));
        // Bernd, on the last line, reaches Name two lines up as north_2 and has no south
        // neighbour.
        assertEquals("Name", bernd.getAttribute("north_2"));
        assertFalse(bernd.hasAttribute("south_1"));
    }

    @Test
    void verticalNeighboursFeatureLooksOnlyWithinTheLineDistanceAndTheLinesEnd() {
        Annotation last = process("Kopf\nx\ny\nFuss", new Tokenizer(), new VerticalNeighboursFeature(3, 1))
                .getAnnotations("token").get(3);
        // With arguments 3 and 1 the last token gets only its nearest upper neighbour "y", not "x"
        // or "Kopf" further up.
        assertEquals("y", last.getAttribute("north_1"));
        assertFalse(last.hasAttribute("north_2"));
    }
}
