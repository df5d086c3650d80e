/*
 * Tests LineFeature and TokenPositionFeature on a fixed layout with one page, two paragraphs and
 * three lines carrying index attributes, tokenized into six one-letter tokens. Each expected list
 * has one value per token in the order a, b, c, d, e, f, so a value's position in the list tells
 * which token and which region it belongs to.
 */
package de.zalronix.nlp.annotator.structural;

import static de.zalronix.nlp.Documents.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.DefaultPageAnnotator;
import de.zalronix.nlp.annotator.Tokenizer;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StructuralTest {

    /** Two paragraphs of three lines, each line carrying its indices as a layout step would. */
    private static Document layout() {
        // Offsets are a=0, b=2, c=4, d=6, e=9 and f=11, with line breaks at 3, 7 and 8, so the
        // empty line at 8 separates the paragraphs 0–7 and 9–12.
        Document document = new Document("layout", "a b\nc d\n\ne f");
        new DefaultPageAnnotator().process(document);
        document.addAnnotation(0, 7, "paragraph");
        document.addAnnotation(9, 12, "paragraph");
        // Each row is start, end, index in the document (reused as index in the page, since there
        // is one page) and index in the paragraph. The third line restarts at 0 because it opens
        // the second paragraph.
        int[][] lines = {{0, 3, 0, 0}, {4, 7, 1, 1}, {9, 12, 2, 0}};
        for (int[] line : lines) {
            Annotation annotation = document.addAnnotation(line[0], line[1], "line");
            annotation.addAttribute("lineIndexInDocument", line[2]);
            annotation.addAttribute("lineIndexInPage", line[2]);
            annotation.addAttribute("lineIndexInParagraph", line[3]);
        }
        return new Tokenizer().process(document);
    }

    @Test
    void lineFeatureCopiesTheLineIndicesToTheLinesTokens() {
        Document document = new LineFeature().process(layout());
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2), values(document, "lineIndexInDocument"));
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2), values(document, "lineIndexInPage"));
        // e and f take 0 from their line, which is the first of the second paragraph.
        assertEquals(Arrays.asList(0, 0, 1, 1, 0, 0), values(document, "lineIndexInParagraph"));
    }

    @Test
    void tokenPositionFeatureMarksFirstAndLastTokensOfEachRegion() {
        Document document = new TokenPositionFeature().process(layout());
        assertEquals(Arrays.asList(true, false, true, false, true, false), values(document, "isFirstInLine"));
        assertEquals(Arrays.asList(false, true, false, true, false, true), values(document, "isLastInLine"));
        // The paragraph boundaries fall on a and d, then e and f. The page and the document each
        // have a single first token, a, and a single last token, f.
        assertEquals(Arrays.asList(true, false, false, false, true, false), values(document, "isFirstInParagraph"));
        assertEquals(Arrays.asList(false, false, false, true, false, true), values(document, "isLastInParagraph"));
        assertEquals(Arrays.asList(true, false, false, false, false, false), values(document, "isFirstOnPage"));
        assertEquals(Arrays.asList(false, false, false, false, false, true), values(document, "isLastOnPage"));
        assertEquals(Arrays.asList(true, false, false, false, false, false), values(document, "isFirstInDocument"));
        assertEquals(Arrays.asList(false, false, false, false, false, true), values(document, "isLastInDocument"));
    }
}
