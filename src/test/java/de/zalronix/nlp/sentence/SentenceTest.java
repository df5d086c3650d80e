/*
 * Checks both sentence splitters on German and English text. The pattern-based annotator works on
 * Tokenizer output, needs an acronym tokenizer to keep z.B. whole, keeps the decimal 3.5 inside
 * one sentence and splits within paragraph annotations. The OpenNLP annotator works on raw text
 * and is expected to reject a locale it has no model for.
 */
package de.zalronix.nlp.sentence;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.Tokenizer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class SentenceTest {

    private static final String TEXT = "Wir treffen uns z.B. am Bahnhof. Dann gehen wir los! Kommst du?";
    private static final List<String> SENTENCES =
            Arrays.asList("Wir treffen uns z.B. am Bahnhof.", "Dann gehen wir los!", "Kommst du?");

    @Test
    void patternSplittingBreaksAtSentenceMarksButNotInsideAcronyms() {
        assertEquals(SENTENCES, texts(process(TEXT, new Tokenizer(), new GermanListAcronymTokenizer(),
                new DefaultPatternBasedSentenceAnnotator()), "sentence"));
        assertEquals(SENTENCES, texts(process(TEXT, new Tokenizer(), new GermanHeuristicAcronymTokenizer(),
                new DefaultPatternBasedSentenceAnnotator()), "sentence"));
        // Without an acronym tokenizer, both periods of z.B. end a sentence, giving five pieces
        // instead of three.
        assertEquals(Arrays.asList("Wir treffen uns z.", "B.", "am Bahnhof.", "Dann gehen wir los!", "Kommst du?"),
                texts(process(TEXT, new Tokenizer(), new DefaultPatternBasedSentenceAnnotator()), "sentence"));
    }

    @Test
    void patternSplittingKeepsDecimalsAndSplitsWithinParagraphs() {
        Document document = new Document("paragraphs", "Es kostet 3.5 Euro. Gut!\n\nNeu hier. Ja.");
        // Two paragraph annotations on either side of the blank line; the expected sentences all
        // fall within one of them.
        document.addAnnotation(0, 24, "paragraph");
        document.addAnnotation(26, 40, "paragraph");
        new Tokenizer().process(document);
        new DefaultPatternBasedSentenceAnnotator().process(document);
        assertEquals(Arrays.asList("Es kostet 3.5 Euro.", "Gut!", "Neu hier.", "Ja."), texts(document, "sentence"));
    }

    @Test
    void openNlpSentenceAnnotatorSplitsGermanAndEnglish() {
        assertEquals(Arrays.asList("Das ist gut.", "Und das auch."),
                texts(process("Das ist gut. Und das auch.", new OpenNlpSentenceAnnotator(Locale.GERMAN)), "sentence"));
        assertEquals(Arrays.asList("This is fine.", "So is that."),
                texts(process("This is fine. So is that.", new OpenNlpSentenceAnnotator(Locale.ENGLISH)), "sentence"));
        // Only German and English are expected to be supported; Italian must fail in the
        // constructor, not on first use.
        assertThrows(IllegalArgumentException.class, () -> new OpenNlpSentenceAnnotator(Locale.ITALIAN));
    }

    @Test
    void openNlpSentenceAnnotatorKeepsOffsetsInsideParagraphs() {
        Document document = new Document("paragraphs", "Erster Satz. Zweiter Satz.\n\nDritter Satz.");
        document.addAnnotation(0, 26, "paragraph");
        document.addAnnotation(28, 41, "paragraph");
        // No Tokenizer runs here; the expected texts, Dritter Satz. included, match only if
        // sentences found inside each paragraph get offsets in the whole document.
        new OpenNlpSentenceAnnotator(Locale.GERMAN).process(document);
        assertEquals(Arrays.asList("Erster Satz.", "Zweiter Satz.", "Dritter Satz."), texts(document, "sentence"));
    }
}
