package de.zalronix.nlp.sentence;

import de.zalronix.nlp.splitter.AbstractTokenizer;

import java.util.regex.Pattern;

/**
 * This tokenizer, when used prior to sentence segmentation, attempts
 * to merge those dots within acronyms that terminate a sentence
 * in order to prevent false sentence breaks. This is done by
 * recognizing very short words with dots between and following the
 * individual characters. The dots are the annotated as multiword tokens
 * – as often done with named entities – which protects them from being broken
 * into their character components.
 * 
 * The decision where a sentence ends and an acronym begins is undecidable.
 * Therefore, the algorithm always assumes that all sentence breaks follow
 * acronyms.
 */
public class GermanHeuristicAcronymTokenizer extends AbstractTokenizer {

    /**
     * One or more single characters, or character strings delimited by one or more dots,
     * followed by the respective delimiter and optional spaces.
     */
    private static final Pattern ABBREVIATION_PATTERN = Pattern.compile(
        "\\b(?:(?:[a-zäöüÄÖÜ]|[bcdfghjklmnpqrstvwxz]{1,5})\\. *)+(?<=\\.)",
        Pattern.CASE_INSENSITIVE
    );

    /**
     * Matched spans become tokens with the type "undefined", which the sentence annotator still
     * accepts as a break position when the token is flagged as end-of-sentence punctuation.
     */
    public GermanHeuristicAcronymTokenizer() {
        super(ABBREVIATION_PATTERN);
    }

    @Override
    protected String getTokenType() {
        // Must stay "undefined": any other type makes PatternBasedSentenceAnnotator reject a break
        // inside the acronym token.
        return "undefined";
    }

}
