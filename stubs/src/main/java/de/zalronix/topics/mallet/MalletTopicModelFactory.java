// Stand-in for the maker's MALLET wrapper, which cannot be had here: makes untrained topic models
// of one configuration.
package de.zalronix.topics.mallet;

import java.io.Serializable;

/**
 * Creates {@link MalletTopicModel}s with a fixed number of topics and of training iterations.
 */
public class MalletTopicModelFactory implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int numTopics;
    private final int numIterations;

    public MalletTopicModelFactory(int numTopics, int numIterations) {
        this.numTopics = numTopics;
        this.numIterations = numIterations;
    }

    public MalletTopicModel create() {
        return new MalletTopicModel(numTopics, numIterations);
    }
}
