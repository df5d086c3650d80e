package de.zalronix.nlp.sentence;

import java.util.regex.Pattern;

/**
 * Uses {@link PatternBasedSentenceAnnotator}
 * with a simple regular expression surrogates defining the extent
 * of a sentence. Note that full sentence recognition would have to
 * take care of several problematic cases, amongst others: quoted
 * speech, embedded sentences, and parenthesized phrases.
 */
public class DefaultPatternBasedSentenceAnnotator extends PatternBasedSentenceAnnotator {

    // Pattern for a sentence-terminating punctuation character (one or more), followed
    // by zero or more punctuation characters (quotation marks, etc.), followed by
    // a word character.
    private static final Pattern START_OF_SENTENCE_PATTERN =
            Pattern.compile("(?<!\\d)(\\s*\\p{Punct}+)\\s*\\p{Punct}*?\\w");

    /**
     * Group 1 ends at the last terminating punctuation mark, which the base class uses as the
     * break position; the negative lookbehind keeps a period directly after a digit, as in "3.5",
     * from opening a match.
     */
    public DefaultPatternBasedSentenceAnnotator() {
        super(START_OF_SENTENCE_PATTERN);
    }

}
