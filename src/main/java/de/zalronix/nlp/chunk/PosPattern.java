package de.zalronix.nlp.chunk;

import java.io.Serializable;

/**
 * A named regular expression over the space-joined POS tags of a sentence, as used by
 * {@link POSPatternChunker}; the name becomes the type of each chunk found.
 */
public class PosPattern implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String pattern;

    /**
     * Both values are stored as given, without checks, and the pattern stays a plain string.
     */
    public PosPattern(String name, String pattern) {
        this.name = name;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }
}
