/*
 * Tests chunkers and POS predicates on sentences whose tags are attached one per token through
 * Documents.tagged. It covers the model-based chunk annotator with and without sentences,
 * POSPatternChunker matching a regex over the space-joined tags, the tag-equality, tag-regex and
 * sequence-position predicates, and PredicateSequenceMatcher finding runs of tokens. Expected
 * chunks are written as text/type by chunkTypes.
 */
package de.zalronix.nlp.chunk;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.tagged;
import static de.zalronix.nlp.Documents.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Predicate;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.predicates.PredicateSequenceMatcher;
import de.zalronix.nlp.predicates.pos.PosTagEquals;
import de.zalronix.nlp.predicates.pos.PosTagInSequencePredicate;
import de.zalronix.nlp.predicates.pos.PosTagInSequencePredicate.Position;
import de.zalronix.nlp.predicates.pos.PosTagRegex;
import de.zalronix.nlp.sentence.OpenNlpSentenceAnnotator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ChunkTest {

    static final String TEXT = "The quick brown fox jumps over the lazy dog.";
    /**
     * One tag per token, counting the final "." as a token, so both constants must keep the same
     * count of ten.
     */
    static final String TAGS = "DT JJ JJ NN VBZ IN DT JJ NN .";

    private static List<String> chunkTypes(Document document, String attribute) {
        List<String> types = new ArrayList<>();
        for (Annotation chunk : document.getAnnotations("chunk")) {
            types.add(chunk.getText() + "/" + chunk.getAttribute(attribute));
        }
        return types;
    }

    @Test
    void openNlpChunkAnnotatorChunksEachSentence() {
        Document document = new OpenNlpSentenceAnnotator(Locale.ENGLISH).process(
                tagged(TEXT + " It sleeps.", TAGS + " PRP VBZ ."));
        new OpenNlpChunkAnnotator(Locale.ENGLISH).process(document);
        assertEquals(Arrays.asList("The quick brown fox/NP", "jumps/VP", "over/PP", "the lazy dog/NP", "It/NP",
                "sleeps/VP"), chunkTypes(document, "chunkType"));
    }

    @Test
    void openNlpChunkAnnotatorChunksAllTokensWithoutSentencesAndKnowsOnlyEnglish() {
        // Without sentence annotations all tokens are chunked as one sequence, giving the same
        // fourth chunk.
        Document document = new OpenNlpChunkAnnotator(Locale.ENGLISH).process(tagged(TEXT, TAGS));
        assertEquals("the lazy dog/NP", chunkTypes(document, "chunkType").get(3));
        // Only an English model is available, so German is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new OpenNlpChunkAnnotator(Locale.GERMAN));
    }

    @Test
    void posPatternChunkerAnnotatesEachMatchWithThePatternsName() {
        // Over the tag string "DT JJ JJ NN VBZ IN DT JJ NN ." the pattern matches "DT JJ JJ NN"
        // and "DT JJ NN", and each match is mapped back to its tokens.
        Document document = new POSPatternChunker(new PosPattern("np", "DT( JJ)* NN")).process(tagged(TEXT, TAGS));
        assertEquals(Arrays.asList("The quick brown fox/np", "the lazy dog/np"), chunkTypes(document, "type"));
        // The chunk starts at the token's offset in the text, 31, not at the match's offset in the
        // tag string, 19.
        assertEquals(TEXT.indexOf("the lazy"), document.getAnnotations("chunk").get(1).start());
    }

    @Test
    void posPatternChunkerCoversATokenWithAOneCharacterTagAndSkipsEmptyMatches() {
        // The one-character tag "." still maps to the final token, so the chunk ends on it.
        Document document = new POSPatternChunker(new PosPattern("end", "NN \\.")).process(tagged(TEXT, TAGS));
        assertEquals(Arrays.asList("dog ./end"), chunkTypes(document, "type"));

        // "(JJ )*" also matches the empty string at every other position, but only the non-empty
        // matches become chunks.
        document = new POSPatternChunker(new PosPattern("adjectives", "(JJ )*")).process(tagged(TEXT, TAGS));
        assertEquals(Arrays.asList("quick brown/adjectives", "lazy/adjectives"), chunkTypes(document, "type"));
    }

    @Test
    void posPatternChunkerMatchesWithinSentencesOnly() {
        Document document = new OpenNlpSentenceAnnotator(Locale.ENGLISH).process(
                tagged("I run. Dogs bark.", "PRP VBP . NNS VBP ."));
        // In the joined tags ". NNS" spans the sentence boundary, yet no chunk is made because
        // matching runs within each sentence.
        new POSPatternChunker(new PosPattern("across", "\\. NNS")).process(document);
        assertTrue(document.getAnnotations("chunk").isEmpty());
    }

    @Test
    void posTagPredicatesTestTheTagAndRefuseATokenWithoutOne() {
        List<Annotation> tokens = tagged(TEXT, TAGS).getAnnotations("token");
        // "nn" matches the tag "NN", so the comparison ignores case.
        assertTrue(new PosTagEquals("nn").apply(tokens.get(3)));
        assertFalse(new PosTagEquals("NN").apply(tokens.get(2)));
        assertTrue(new PosTagRegex("VB.*").apply(tokens.get(4)));
        // "VB" does not match "VBZ", so the regex must cover the whole tag.
        assertFalse(new PosTagRegex("VB").apply(tokens.get(4)));
        Annotation untagged = process("x", new Tokenizer()).getAnnotations("token").get(0);
        assertThrows(IllegalArgumentException.class, () -> new PosTagEquals("NN").apply(untagged));
        assertThrows(IllegalArgumentException.class, () -> new PosTagRegex("NN").apply(untagged));
    }

    @Test
    void posTagInSequencePredicateTestsTheFirstOrLastToken() {
        // Tokens 6 to 8 are "the lazy dog" tagged DT JJ NN.
        List<Annotation> phrase = tagged(TEXT, TAGS).getAnnotations("token").subList(6, 9);
        assertTrue(new PosTagInSequencePredicate(Position.FIRST, new PosTagEquals("DT")).apply(phrase));
        assertFalse(new PosTagInSequencePredicate(Position.LAST, new PosTagEquals("DT")).apply(phrase));
        assertTrue(new PosTagInSequencePredicate(Position.LAST, new PosTagRegex("NN.?")).apply(phrase));
        // An empty sequence gives false rather than an exception.
        assertFalse(new PosTagInSequencePredicate(Position.FIRST, new PosTagEquals("DT"))
                .apply(Collections.<Annotation>emptyList()));
    }

    @Test
    @SuppressWarnings("rawtypes")
    void predicateSequenceMatcherFindsNonOverlappingMatches() {
        List<Annotation> tokens = tagged(TEXT, TAGS).getAnnotations("token");
        List<List<Annotation>> matches = new PredicateSequenceMatcher(
                Arrays.<Predicate>asList(new PosTagEquals("JJ"), new PosTagRegex("NN.*")))
                .retrieveMatchingAnnotations(tokens);
        // "quick brown" fails because "brown" is JJ, not NN. The matches are "brown fox" (2–4) and
        // "lazy dog" (7–9).
        assertEquals(Arrays.asList(tokens.subList(2, 4), tokens.subList(7, 9)), matches);

        List<Annotation> adjectives = tagged("big red old", "JJ JJ JJ").getAnnotations("token");
        PredicateSequenceMatcher twoAdjectives = new PredicateSequenceMatcher(
                Arrays.<Predicate>asList(new PosTagEquals("JJ"), new PosTagEquals("JJ")));
        // After "big red" matches, scanning resumes after it, so "red old" is not also returned.
        assertEquals(Arrays.asList(adjectives.subList(0, 2)), twoAdjectives.retrieveMatchingAnnotations(adjectives));
        // A list shorter than the predicate sequence yields no match.
        assertTrue(twoAdjectives.retrieveMatchingAnnotations(adjectives.subList(0, 1)).isEmpty());
    }
}
