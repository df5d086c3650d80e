/*
 * Tests token feature annotators (currency, digit ratio, stopword flag, prefixes and suffixes,
 * token length) and text mappings (digits to zeros, two kinds of lowercasing, stemming). It also
 * covers stopwords read from a file, refused locales, and one stemmer shared by several threads.
 */
package de.zalronix.nlp.annotator.features;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.texts;
import static de.zalronix.nlp.Documents.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.mapping.AllDigitsToZeros;
import de.zalronix.nlp.annotator.mapping.Stemmer;
import de.zalronix.nlp.annotator.mapping.TokenTextToLowerCase;
import de.zalronix.nlp.annotator.mapping.TokenToLowerCase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeaturesTest {

    @Test
    void currencyDetectorMatchesListedSpellingsOfTheOriginalText() {
        Document document = process("5 EUR 6 Usd 7 $ USD", new Tokenizer(), new TokenTextToLowerCase(),
                new CurrencyDetector());
        // The text is lowercased first, yet "Usd" stays false while "EUR" and "USD" are true, so
        // detection uses the original spelling and compares it against listed spellings.
        assertEquals(Arrays.asList(false, true, false, false, false, true, true), values(document, "currency"));
    }

    @Test
    void digitRatioIsBinnedToTenths() {
        Document document = process("a12 abc 2019 a1b2c3d", new Tokenizer(), new DigitRatioInTokenText());
        // The ratio is digits over characters, scaled to ten and rounded. "a12" gives 2/3 → 6.67 →
        // 7, "abc" gives 0, "2019" gives 10, and "a1b2c3d" gives 3/7 → 4.29 → 4.
        assertEquals(Arrays.asList(7, 0, 10, 4), values(document, "digitToCharacterRatio"));
    }

    @Test
    void isStopwordReadsTheLocalesListOrAWordFile(@TempDir Path directory) throws IOException {
        // With no argument the German list applies: "Der" and "und" are flagged, "Hund" and
        // "Katze" are not.
        assertEquals(Arrays.asList(true, false, true, false),
                values(process("Der Hund und Katze", new Tokenizer(), new IsStopword()), "isStopword"));

        Path words = directory.resolve("words.txt");
        // The file holds lowercase words, yet the capitalized tokens "Hund" and "Katze" are
        // flagged, and "und" is no longer a stopword because the file replaces the locale's list.
        Files.write(words, Arrays.asList("hund", "katze"), StandardCharsets.UTF_8);
        assertEquals(Arrays.asList(false, true, false, true),
                values(process("Der Hund und Katze", new Tokenizer(), new IsStopword(words)), "isStopword"));
        // An unreadable file leaves the list empty.
        assertEquals(Arrays.asList(false), values(process("und", new Tokenizer(),
                new IsStopword(directory.resolve("missing.txt"))), "isStopword"));
        // A locale without a list is refused when the annotator is built, not when it is used.
        assertThrows(IllegalArgumentException.class, () -> new IsStopword(Locale.ITALIAN));
    }

    @Test
    void prefixAndSuffixFeaturesTakeWhatTheTokenLengthAllows() {
        Document document = process("Haus zu a", new Tokenizer(), new PrefixFeature(), new SuffixFeature());
        List<Annotation> tokens = document.getAnnotations("token");
        // "Haus" gets prefixes and suffixes of lengths 2 to 4, and the length-4 ones equal the
        // whole word.
        assertEquals(Arrays.asList("Ha", "Hau", "Haus", "us", "aus", "Haus"), Arrays.asList(
                tokens.get(0).getAttribute("prefix_2"), tokens.get(0).getAttribute("prefix_3"),
                tokens.get(0).getAttribute("prefix_4"), tokens.get(0).getAttribute("suffix_2"),
                tokens.get(0).getAttribute("suffix_3"), tokens.get(0).getAttribute("suffix_4")));
        assertEquals(Arrays.asList("zu", "zu"),
                Arrays.asList(tokens.get(1).getAttribute("prefix_2"), tokens.get(1).getAttribute("suffix_2")));
        assertFalse(tokens.get(1).hasAttribute("prefix_3"));
        // An affix of length n is added only when the token has at least n characters, so "zu"
        // gets only length 2 and "a" gets none.
        assertFalse(tokens.get(2).hasAttribute("prefix_2") || tokens.get(2).hasAttribute("suffix_2"));
    }

    @Test
    void tokenLengthMeasuresTheOriginalText() {
        Document document = process("Häuser 12", new Tokenizer(), new Stemmer(Locale.GERMAN), new TokenLength());
        // The stemmer rewrites "Häuser" to "Haus", but tokenLength is still 6, so the length is
        // taken from the original text.
        assertEquals(Arrays.asList("Haus", "12"), texts(document, "token"));
        assertEquals(Arrays.asList(6, 2), values(document, "tokenLength"));
    }

    @Test
    void mappingsRewriteTokenText() {
        assertEquals(Arrays.asList("ab00", "0000"),
                texts(process("AB12 2019", new Tokenizer(), new AllDigitsToZeros(), new TokenTextToLowerCase()), "token"));
        // The zeros are gone here, so TokenToLowerCase starts again from the original text,
        // whereas TokenTextToLowerCase lowercases the current, already mapped text.
        assertEquals(Arrays.asList("ab12", "2019"),
                texts(process("AB12 2019", new Tokenizer(), new AllDigitsToZeros(), new TokenToLowerCase()), "token"));
    }

    @Test
    void stemmerStemsGermanAndEnglishAndRefusesOtherLocales() throws Exception {
        assertEquals(Arrays.asList("Kind", "lauf"),
                texts(process("Kinder laufen", new Tokenizer(), new Stemmer(Locale.GERMAN)), "token"));
        assertEquals(Arrays.asList("run", "hors"),
                texts(process("running horses", new Tokenizer(), new Stemmer(Locale.ENGLISH)), "token"));
        // Applied to a plain string, each word is stemmed and the separators, including the double
        // space, are kept.
        assertEquals("run  hors", new Stemmer(Locale.ENGLISH).process("running  horses"));
        // A locale with a country has no stemmer and fails at construction with
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new Stemmer(Locale.GERMANY));

        Document chunks = new Document("chunks", "laufende Kinder");
        chunks.addAnnotation(0, 15, "chunk");
        // Built with an annotation type, the stemmer stems each word inside those annotations:
        // "laufende Kinder" becomes "laufend Kind".
        assertEquals(Arrays.asList("laufend Kind"), texts(new Stemmer("chunk").process(chunks), "chunk"));

        Stemmer shared = new Stemmer(Locale.GERMAN);
        // 2000 copies make each run long, so the four runs on the shared stemmer are likely to
        // overlap in time.
        String text = String.join(" ", Collections.nCopies(2000, "Kinder laufen"));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<Document>> runs = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                runs.add(pool.submit(() -> process(text, new Tokenizer(), shared)));
            }
            for (Future<Document> run : runs) {
                // Each run must yield only the two stems, so concurrent calls on one stemmer must
                // not mix their words.
                assertEquals(new HashSet<>(Arrays.asList("Kind", "lauf")), new HashSet<>(texts(run.get(), "token")));
            }
        } finally {
            // Shutting down in finally stops the pool even when an assertion or get fails.
            pool.shutdown();
        }
    }
}
