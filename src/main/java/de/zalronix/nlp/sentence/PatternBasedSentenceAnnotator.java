package de.zalronix.nlp.sentence;

import com.google.common.collect.Lists;
import com.google.common.collect.Range;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A sentence segmentation using a given regular expression.
 * Utilizes simple sentence tokenization based on a
 * regular expression serving as surrogate.<br><br>
 * Note however that actual sentence segmentation
 * is more involved, considering quoted speech or embedded sentences.
 */
public class PatternBasedSentenceAnnotator implements DocumentProcessor {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PatternBasedSentenceAnnotator.class);

    /**
     * Pattern used to detect candidates for sentence delimiters.
     */
    private final Pattern pattern;

    /**
     * Creates a new instance using the given pattern to detect sentence delimiters.
     * @param pattern A pattern used to detect sentence delimiters. In order to detect
     * the correct position of the sentence break, the pattern should use group 1 to
     * match the specific punctuation mark terminating the sentence (period, question mark,
     * etc).
     */
    public PatternBasedSentenceAnnotator(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Adds sentence annotations to the given document.
     * The sentence pattern is first used to find candidate positions
     * for sentence breaks. A candidate break is invalidated, if there already
     * is a token annotation <em>other than</em> a sentence-closing punctuation
     * mark.<br /><br />
     * 
     * This preference pattern determines the behavior of the algorithm
     * when performed after the multiword-features have been annotated, covering
     * common acronyms such as "A." or "U.S." with a single token annotation.
     * @param document The document the sentences are annotated in.
     */
    @Override
    public Document process(Document document) {
        // Delimiters are computed once over the whole text and then filtered per region, so a
        // match spanning a paragraph boundary is still found.
        List<Integer> sentenceDelimiters = getSentenceDelimiters(document);
        List<Annotation> paragraphs = document.getAnnotations("paragraph");
        if (!paragraphs.isEmpty()) {
            for (Annotation paragraph : paragraphs) {
                annotateSentencesInRegion(document, sentenceDelimiters, paragraph.start(), paragraph.end());
            }
        } else {
            annotateSentencesInRegion(document, sentenceDelimiters, 0, document.getText().length());
        }
        return document;
    }

    /**
     * Adds sentence annotations to the given region of the document,
     * such as a paragraph or the whole text.
     * @param document The document with the sentences.
     * @param sentenceDelimiters The positions of candidate sentence delimiters.
     * @param regionStart The start of the region.
     * @param regionEnd The end of the region.
     */
    private void annotateSentencesInRegion(Document document, List<Integer> sentenceDelimiters, int regionStart, int regionEnd) {
        List<Range<Integer>> candidateSentences = getCandidateSentences(sentenceDelimiters, regionStart, regionEnd);
        List<Range<Integer>> trimmedSentences = trimSentencesToTokens(document, candidateSentences);
        addSentencesToDocument(document, trimmedSentences);
    }

    /**
     * Returns the position of the delimiters of the detected sentences.
     * @param sentenceDelimiters The delimiters defining the start and end of sentences.
     * @param regionStart The start of the region (often start of the text).
     * @param regionEnd The end of the region (often end of text).
     * @return A list of ranges representing the sentence positions.
     */
    private List<Range<Integer>> getCandidateSentences(List<Integer> sentenceDelimiters, int regionStart, int regionEnd) {
        List<Range<Integer>> candidateSentences = Lists.newArrayList();
        int previousDelimiter = regionStart;
        for (Integer delimiter : sentenceDelimiters) {
            // Skips delimiters left of the region start as well as a delimiter equal to the
            // previous start, which would yield an empty or inverted range.
            if (delimiter <= previousDelimiter) {
                continue;
            }
            // A delimiter at or past the region end belongs to a later region; the delimiter list
            // is in ascending text order, so the loop can stop.
            if (delimiter >= regionEnd) {
                break;
            }
            // The range includes the delimiter character itself, e.g. delimiter 9 after start 0
            // gives [0, 10), and the next sentence starts at 10.
            candidateSentences.add(Range.closedOpen(previousDelimiter, delimiter + 1));
            previousDelimiter = delimiter + 1;
        }
        // Text after the last delimiter still becomes a sentence; when the region ends right after
        // a delimiter, nothing is added.
        if (previousDelimiter < regionEnd) {
            // Remaining text up to the end of the region
            candidateSentences.add(Range.closedOpen(previousDelimiter, regionEnd));
        }
        return candidateSentences;
    }

    /**
     * The pattern match might have picked up leading whitespace. This method
     * removes leading and trailing whitespace by intersecting the positions
     * of the sentences with the positions of the token. Candidates without
     * tokens are dropped.
     * @param document The document with the token annotations.
     * @param candidateSentences The positions of the candidate sentences obtained through matching.
     * @return The sentence ranges trimmed to their first and last token.
     */
    private List<Range<Integer>> trimSentencesToTokens(Document document, List<Range<Integer>> candidateSentences) {
        List<Range<Integer>> trimmedSentences = Lists.newArrayListWithCapacity(candidateSentences.size());
        for (Range<Integer> candidateSentence : candidateSentences) {
            List<Annotation> tokensInRange = document.getAnnotationsInRange(
                    "token",
                    candidateSentence.lowerEndpoint(),
                    candidateSentence.upperEndpoint());
            // Candidates holding only whitespace or other untokenized text produce no sentence
            // annotation.
            if (tokensInRange.isEmpty()) {
                // Sentence does not contain anything worth noting, ignore.
                continue;
            }
            Annotation firstToken = tokensInRange.get(0);
            Annotation lastToken = tokensInRange.get(tokensInRange.size() - 1);
            int trimmedStart = firstToken.start();
            int trimmedEnd = lastToken.end();
            // The sentence spans from the start of its first token to the end of its last token,
            // so surrounding whitespace and untokenized characters are dropped.
            trimmedSentences.add(Range.closedOpen(trimmedStart, trimmedEnd));
        }
        return trimmedSentences;
    }

    /**
     * Adds sentence annotations to the document.
     * @param document The document.
     * @param sentenceRanges The positions of the identified sentences.
     */
    private void addSentencesToDocument(Document document, List<Range<Integer>> sentenceRanges) {
        for (Range<Integer> sentenceRange : sentenceRanges) {
            document.addAnnotation(sentenceRange.lowerEndpoint(), sentenceRange.upperEndpoint(), "sentence");
        }
    }

    /**
     * Uses the sentence delimiter pattern to identify candidates for sentence breaks.
     * @param document The document with the text.
     * @return A list of candidate positions for sentence breaks. Does not contain a
     * start position for the first sentence (-1) or an end position for the last sentence
     * (text length).
     */
    private List<Integer> getSentenceDelimiters(Document document) {
        Matcher matcher = pattern.matcher(document.getText());
        List<Integer> delimiters = Lists.newArrayList();
        while (matcher.find()) {
            // Use the end of group 1 as indicator of the end of the sentence.
            // The end of the sentence pattern itself would mark the beginning of the next
            // sentence.
            int candidateDelimiter = matcher.end(1) - 1;
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Candidate: {}", prettyPrintDelimiter(document, candidateDelimiter));
            }
            if (isValidDelimiter(document, candidateDelimiter)) {
                LOGGER.trace("Accepted.");
                delimiters.add(candidateDelimiter);
            } else {
                LOGGER.trace("Rejected.");
            }
        }
        return delimiters;
    }

    /**
     * Returns a representation of the given delimiter candidate with some context.
     */
    private String prettyPrintDelimiter(Document document, int delimiter) {
        String text = document.getText();
        // -2 and -1 are handled as special values; getSentenceDelimiters only passes match
        // positions, which are non-negative.
        if (delimiter == -2) {
            return "(no match)";
        }
        if (delimiter == -1) {
            return ">>>" + text.substring(0, Math.min(5, text.length())) + "... (start of text)";
        }
        int beforeOffset = Math.max(delimiter - 10, 0);
        // The context window is at most 10 characters on each side, clipped to the text bounds.
        int afterOffset = Math.min(delimiter + 10, text.length());
        String beforeText = text.substring(beforeOffset, delimiter);
        String delimText = text.substring(delimiter, delimiter + 1);
        String afterText = text.substring(delimiter + 1, afterOffset);
        return String.format("...%s<<<%s>>>%s...", beforeText, delimText, afterText);
    }

    /**
     * Returns whether the given delimiter is valid, or rather a potential sentence
     * break. The method only accepts breaks that are the end of the sentence. Any other
     * token at the specified position invalidates the break. Embedded sentences, for
     * example, would not be recognized properly.
     * @param document The document
     * @param candidateDelimiter The position of the candidate sentence break.
     * @return Whether the candidate is accepted as a sentence break.
     */
    private boolean isValidDelimiter(Document document, int candidateDelimiter) {
        // A negative position, such as an empty group 1 at offset 0, can never be a break.
        if (candidateDelimiter < 0) {
            return false;
        }
        List<Annotation> tokensAtDelimiter = document.getAnnotationsIntersectingRange(
                "token", candidateDelimiter, candidateDelimiter + 1);
        // A position without a token is accepted, so delimiters in untokenized text still split
        // sentences; two tokens at one position are treated as an invalid document.
        switch (tokensAtDelimiter.size()) {
            case 0:
                LOGGER.trace("No token.");
                return true;
            case 1:
                LOGGER.trace("Token: {}", tokensAtDelimiter.get(0).getText());
                return isValidToken(tokensAtDelimiter.get(0));
            default:
                throw new IllegalArgumentException(
                        "Document contains overlapping tokens at position "
                                + candidateDelimiter);
        }
    }

    /**
     * A token at the position of the candidate delimiter has to be an end-of-sentence
     * punctuation mark without a defined token type.
     * @param token The token at the candidate position.
     * @return Whether the token permits a sentence break.
     */
    private boolean isValidToken(Annotation token) {
        Object tokenType = token.getAttribute("tokenType");
        Object endOfSentencePunctuationFeature = token.getAttribute("isEndOfSentencePunctuation");
        // Any typed token, such as a multiword or entity token, blocks the break; only tokens
        // without a type or with the type "undefined" may close a sentence.
        if (tokenType != null && !tokenType.equals("undefined")) {
            return false;
        } else if (endOfSentencePunctuationFeature != null && (Boolean) endOfSentencePunctuationFeature) {
            return true;
        } else {
            // The token is no sentence-closing punctuation and has no further
            // information or an abbreviation with undefined type.
            return false;
        }
    }

    @Override
    public List<String> getAttributes() {
        return Collections.emptyList();
    }

}
