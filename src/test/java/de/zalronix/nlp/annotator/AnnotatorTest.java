/*
 * Tests for token-level annotators: tokenizer splitting, whitespace runs, the default page,
 * removal of tokens by attribute, by length and by stopword list, and n-gram counts stored on the
 * document. Most tests build a document through Documents.process and compare the token texts or
 * attribute values in document order.
 */
package de.zalronix.nlp.annotator;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.texts;
import static de.zalronix.nlp.Documents.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.Multiset;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.features.CurrencyDetector;
import de.zalronix.nlp.annotator.mapping.TokenTextToLowerCase;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class AnnotatorTest {

    @Test
    void tokenizerKeepsMailTimesAndNumbersWholeAndPunctuationAlone() {
        Document document = process("Mail an info@example.de um 10:30, bitte 2024 (sofort)!", new Tokenizer());
        // The mail address, the time and the number stay whole, while the comma, each bracket and
        // the exclamation mark each become a token of their own.
        assertEquals(Arrays.asList("Mail", "an", "info@example.de", "um", "10:30", ",", "bitte", "2024", "(",
                "sofort", ")", "!"), texts(document, "token"));
    }

    @Test
    void tokenizerLeavesADocumentWithoutTextAlone() {
        // A document whose text is null gets no tokens and raises no exception.
        Document document = new Tokenizer().process(new Document("empty", null));
        assertEquals(0, document.getAnnotations("token").size());
    }

    @Test
    void whitespaceTokenizerMarksRunsAndTabsWithTheirLength() {
        Document document = process("a b  c\td \t e", new WhitespaceTokenizer());
        List<Annotation> whitespace = document.getAnnotations("whitespace");
        // Single plain spaces, such as the one between "a" and "b", are not annotated; only runs
        // of two or more characters or runs holding a tab are.
        assertEquals(Arrays.asList("  ", "\t", " \t "), texts(document, "whitespace"));
        // A space counts 1 and a tab 4, so "  " gives 2, "\t" gives 4 and " \t " gives 1 + 4 + 1 =
        // 6.
        assertEquals(2, whitespace.get(0).getAttribute("length"));
        assertEquals(4, whitespace.get(1).getAttribute("length"));
        assertEquals(6, whitespace.get(2).getAttribute("length"));
    }

    @Test
    void defaultPageAnnotatorAddsOnePageUnlessOneExists() {
        // Running the annotator twice still leaves a single page spanning the whole text.
        Document document = process("Seite eins", new DefaultPageAnnotator(), new DefaultPageAnnotator());
        assertEquals(Arrays.asList("Seite eins"), texts(document, "page"));

        Document paged = new Document("paged", "Seite eins");
        paged.addAnnotation(0, 5, "page");
        // An existing page is kept as it is and is not widened to the full text.
        assertEquals(Arrays.asList("Seite"), texts(new DefaultPageAnnotator().process(paged), "page"));
    }

    @Test
    void removeTokensByAttributeDropsOnlyEqualValuesAndKeepsTheRest() {
        Document document = process("Kostet 5 EUR oder 6 USD", new Tokenizer(), new TokenTextToLowerCase(),
                new CurrencyDetector(), new RemoveTokensByAttribute("currency", true));
        // "EUR" and "USD" are dropped because their currency value equals true. The other tokens
        // show the lowercased text.
        assertEquals(Arrays.asList("kostet", "5", "oder", "6"), texts(document, "token"));
        // The tokens left all carry currency false, so only values equal to the given one cause
        // removal.
        assertEquals(Arrays.asList(false, false, false, false), values(document, "currency"));

        // Without the currency detector no token has the attribute, so all three are kept.
        Document untouched = process("Kostet 5 EUR", new Tokenizer(), new RemoveTokensByAttribute("currency", true));
        assertEquals(3, untouched.getAnnotations("token").size());
    }

    @Test
    void removeTokensByLengthKeepsTheInclusiveBounds() {
        // Both bounds are inclusive: "a" (length 1) and "abcd" (length 4) are dropped, while
        // lengths 2 and 3 stay.
        Document document = process("a ab abc abcd", new Tokenizer(), new RemoveTokensByLength(2, 3));
        assertEquals(Arrays.asList("ab", "abc"), texts(document, "token"));
    }

    @Test
    void removeTokensByStopwordListUsesTheLocalesList() {
        // The no-argument constructor uses the German list and removes "Das".
        assertEquals(Arrays.asList("Haus", "steht"),
                texts(process("Das Haus steht", new Tokenizer(), new RemoveTokensByStopwordList()), "token"));
        assertEquals(Arrays.asList("house", "stands"), texts(process("The house stands", new Tokenizer(),
                new RemoveTokensByStopwordList(Locale.ENGLISH)), "token"));
        // Only the plain language has a list; a locale with a country keeps every token.
        assertEquals(3, process("Das Haus steht", new Tokenizer(), new RemoveTokensByStopwordList(Locale.GERMANY))
                .getAnnotations("token").size());
    }

    @Test
    void tokenNGramAnnotatorCountsGramsUpToN() {
        Document document = process("a b a b", new Tokenizer(), new TokenNGramAnnotator());
        Multiset<?> grams = (Multiset<?>) document.getAttribute("2Gram");
        // For "a b a b" the unigrams are a×2 and b×2 and the bigrams are "a b"×2 and "b a"×1, so
        // the multiset holds 4 + 3 = 7 grams.
        assertEquals(2, grams.count("a b"));
        assertEquals(1, grams.count("b a"));
        assertEquals(2, grams.count("b"));
        assertEquals(7, grams.size());

        Document trigrams = process("a b a b", new Tokenizer(), new TokenNGramAnnotator(3));
        assertEquals(1, ((Multiset<?>) trigrams.getAttribute("3Gram")).count("a b a"));
        // With n = 3 all grams up to length 3 are stored under the key "3Gram" only; the key names
        // the largest n.
        assertNull(trigrams.getAttribute("2Gram"));
    }
}
