/*
 * Trains a topic model on the token texts of a whole corpus. It then tags each document with its
 * inferred topic distribution and, for each topic that passes the threshold, that topic's summary
 * phrases, words and titles. processCorpus must run before process, because it builds both the
 * model and the summaries that process reads. A second processCorpus call replaces both with a
 * freshly trained model.
 */
package de.zalronix.nlp.collection;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.zalronix.libnki.collection.CorpusProcessor;
import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libtopics.TopicDistribution;
import de.zalronix.topics.mallet.MalletTopicModel;
import de.zalronix.topics.mallet.MalletTopicModelFactory;
import de.zalronix.topics.mallet.TopicSummaries;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MalletTopicAnnotator implements CorpusProcessor {

	private static final long serialVersionUID = -3169874400506333139L;

	public static final String TOPIC_PHRASES = "topicPhrases";
	public static final String TOPIC_WORDS = "topicWords";
	public static final String TOPIC_TITLES = "topicTitles";

	private MalletTopicModel model;

	private MalletTopicModelFactory factory;

	private TopicSummaries summaries;

	private double threshold;

	private int summaryLength;

	public MalletTopicAnnotator(final MalletTopicModelFactory factory,
			final double threshold, final int summaryLength) {
		this.factory = factory;
		this.threshold = threshold;
		this.summaryLength = summaryLength;
	}

	public MalletTopicAnnotator(final MalletTopicModelFactory factory) {
		// Uses a default threshold of 0.0 and summaries of length 5.
		this(factory, 0., 5);
	}

	public void processCorpus(final List<Document> documents) {
		model = factory.create();

		final List<List<String>> input = Lists.newArrayList();
		for (final Document document : documents) {
			// Each document becomes one list of token texts in annotation order. A document
			// without tokens adds an empty list.
			input.add(getTokenTexts(document));
		}

		model.train(input);

		// create summaries for topics
		summaries = model.createSummary(summaryLength);
	}

	private List<String> getTokenTexts(final Document document) {
		final List<Annotation> annotations =
				document.getAnnotations("token");
		final List<String> list = Lists.newArrayList();
		for (final Annotation annotation : annotations) {
			list.add(annotation.getText());
		}
		return list;
	}

	public Document process(final Document document) {
		// Throws NullPointerException with this message when processCorpus has not run yet.
		Preconditions.checkNotNull(model, "No topic model available!");

		final TopicDistribution topics =
				model.infer(getTokenTexts(document), threshold);

		document.addAttribute("topics", topics);

		final Map<Integer, Set<String>> phrases =
				Maps.newHashMap();
		final Map<Integer, Set<String>> words =
				Maps.newHashMap();
		final Map<Integer, Set<String>> titles =
				Maps.newHashMap();

		// The same threshold decides which topics get summaries, so the three maps share one key
		// set: the topic ids returned by getTopics.
		for (final Map.Entry<Integer, Double> entry :
				topics.getTopics(threshold).entrySet()) {
			phrases.put(entry.getKey(), summaries.getPhrases(entry.getKey()));
			words.put(entry.getKey(), summaries.getWords(entry.getKey()));
			titles.put(entry.getKey(), summaries.getTitles(entry.getKey()));
		}

		document.addAttribute(TOPIC_PHRASES, phrases);
		document.addAttribute(TOPIC_WORDS, words);
		document.addAttribute(TOPIC_TITLES, titles);

		return document;
	}

	public List<String> getAttributes() {
		return Lists.newArrayList("topics", TOPIC_PHRASES, TOPIC_WORDS, TOPIC_TITLES);
	}

}
