// Stand-in for the maker's MALLET wrapper, which cannot be had here: the words, phrases and titles
// that describe each topic of a trained model.
package de.zalronix.topics.mallet;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Per topic, its top words and phrases, best first, and a short title made of them.
 */
public class TopicSummaries implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int TITLE_LENGTH = 3;

    private final List<Set<String>> words;
    private final List<Set<String>> phrases;

    TopicSummaries(List<Set<String>> words, List<Set<String>> phrases) {
        this.words = words;
        this.phrases = phrases;
    }

    public Set<String> getWords(int topic) {
        return Collections.unmodifiableSet(words.get(topic));
    }

    public Set<String> getPhrases(int topic) {
        return Collections.unmodifiableSet(phrases.get(topic));
    }

    /**
     * @return at most three entries: the topic's top phrases, topped up with its top words
     */
    public Set<String> getTitles(int topic) {
        Set<String> titles = new LinkedHashSet<>();
        for (String entry : phrases.get(topic)) {
            if (titles.size() < TITLE_LENGTH) {
                titles.add(entry);
            }
        }
        for (String entry : words.get(topic)) {
            if (titles.size() < TITLE_LENGTH) {
                titles.add(entry);
            }
        }
        return Collections.unmodifiableSet(titles);
    }
}
