// Stand-in for the maker's MALLET wrapper, which cannot be had here: trains and queries MALLET's
// ParallelTopicModel (LDA) with fixed seeds and one thread, so that a run repeats.
package de.zalronix.topics.mallet;

import cc.mallet.topics.ParallelTopicModel;
import cc.mallet.topics.TopicAssignment;
import cc.mallet.topics.TopicInferencer;
import cc.mallet.types.Alphabet;
import cc.mallet.types.FeatureSequence;
import cc.mallet.types.IDSorter;
import cc.mallet.types.Instance;
import cc.mallet.types.InstanceList;
import cc.mallet.types.LabelSequence;

import com.google.common.base.Joiner;
import com.google.common.collect.LinkedHashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import de.zalronix.libtopics.TopicDistribution;

import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * An LDA topic model over token texts.
 */
public class MalletTopicModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int RANDOM_SEED = 42;
    private static final int INFERENCE_ITERATIONS = 100;
    private static final int INFERENCE_THINNING = 10;
    private static final int INFERENCE_BURN_IN = 10;

    private final int numIterations;
    private final ParallelTopicModel model;
    private TopicInferencer inferencer;

    MalletTopicModel(int numTopics, int numIterations) {
        this.numIterations = numIterations;
        ParallelTopicModel.logger.setLevel(Level.WARNING);
        this.model = new ParallelTopicModel(numTopics);
    }

    /**
     * Trains on the token texts of each document; a document may be empty.
     */
    public void train(List<List<String>> documents) {
        Alphabet alphabet = new Alphabet();
        InstanceList instances = new InstanceList(alphabet, null);
        for (int i = 0; i < documents.size(); i++) {
            FeatureSequence tokens = new FeatureSequence(alphabet, documents.get(i).size());
            for (String token : documents.get(i)) {
                tokens.add(alphabet.lookupIndex(token, true));
            }
            instances.add(new Instance(tokens, null, "document" + i, null));
        }
        model.setRandomSeed(RANDOM_SEED);
        model.setNumThreads(1);
        model.setNumIterations(numIterations);
        model.setTopicDisplay(0, 0);
        model.addInstances(instances);
        try {
            model.estimate();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        inferencer = model.getInferencer();
    }

    /**
     * Infers the document's distribution over all topics; words the model never saw are skipped.
     * The whole distribution is returned, so the threshold is left to
     * {@link TopicDistribution#getTopics(double)}.
     */
    public TopicDistribution infer(List<String> tokens, double threshold) {
        Alphabet alphabet = model.getAlphabet();
        FeatureSequence known = new FeatureSequence(alphabet, tokens.size());
        for (String token : tokens) {
            int index = alphabet.lookupIndex(token, false);
            if (index >= 0) {
                known.add(index);
            }
        }
        inferencer.setRandomSeed(RANDOM_SEED);
        return new TopicDistribution(inferencer.getSampledDistribution(
                new Instance(known, null, null, null), INFERENCE_ITERATIONS, INFERENCE_THINNING, INFERENCE_BURN_IN));
    }

    /**
     * Summarizes each topic by its top {@code length} words and phrases. A phrase is a run of two
     * or more consecutive training tokens assigned to the topic, ranked by how often it occurs.
     */
    public TopicSummaries createSummary(int length) {
        int numTopics = model.getNumTopics();
        List<Multiset<String>> phraseCounts = new ArrayList<>();
        for (int topic = 0; topic < numTopics; topic++) {
            phraseCounts.add(LinkedHashMultiset.create());
        }
        for (TopicAssignment assignment : model.getData()) {
            FeatureSequence tokens = (FeatureSequence) assignment.instance.getData();
            LabelSequence topics = assignment.topicSequence;
            int runStart = 0;
            for (int position = 1; position <= tokens.getLength(); position++) {
                if (position == tokens.getLength()
                        || topics.getIndexAtPosition(position) != topics.getIndexAtPosition(runStart)) {
                    if (position - runStart >= 2) {
                        List<Object> run = new ArrayList<>();
                        for (int i = runStart; i < position; i++) {
                            run.add(tokens.getObjectAtPosition(i));
                        }
                        phraseCounts.get(topics.getIndexAtPosition(runStart)).add(Joiner.on(" ").join(run));
                    }
                    runStart = position;
                }
            }
        }

        List<Set<String>> words = new ArrayList<>();
        List<Set<String>> phrases = new ArrayList<>();
        List<TreeSet<IDSorter>> sortedWords = model.getSortedWords();
        for (int topic = 0; topic < numTopics; topic++) {
            Set<String> topWords = new LinkedHashSet<>();
            for (IDSorter word : sortedWords.get(topic)) {
                if (topWords.size() == length) {
                    break;
                }
                topWords.add((String) model.getAlphabet().lookupObject(word.getID()));
            }
            words.add(topWords);

            Set<String> topPhrases = new LinkedHashSet<>();
            for (String phrase : Multisets.copyHighestCountFirst(phraseCounts.get(topic)).elementSet()) {
                if (topPhrases.size() == length) {
                    break;
                }
                topPhrases.add(phrase);
            }
            phrases.add(topPhrases);
        }
        return new TopicSummaries(words, phrases);
    }
}
