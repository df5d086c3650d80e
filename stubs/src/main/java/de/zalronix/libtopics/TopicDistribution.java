// Stand-in for the maker's topic library (libtopics), which cannot be had here: a document's
// probabilities over the topics of a model.
package de.zalronix.libtopics;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The probability of each topic of a model for one document; topic ids are the array indices.
 */
public class TopicDistribution implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double[] probabilities;

    public TopicDistribution(double[] probabilities) {
        this.probabilities = probabilities.clone();
    }

    /**
     * @return topic id to probability for each topic whose probability is above the threshold
     */
    public Map<Integer, Double> getTopics(double threshold) {
        Map<Integer, Double> topics = new LinkedHashMap<>();
        for (int topic = 0; topic < probabilities.length; topic++) {
            if (probabilities[topic] > threshold) {
                topics.put(topic, probabilities[topic]);
            }
        }
        return topics;
    }
}
