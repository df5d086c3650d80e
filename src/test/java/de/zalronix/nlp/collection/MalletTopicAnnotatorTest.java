/*
 * Trains the topic annotator on a small German corpus with a football theme and a cooking theme.
 * It then checks that one new query from each theme gets a different dominant topic, that the
 * word, phrase and title attributes of that topic have the expected sizes, and that the annotator
 * returned by roundTrip still assigns the same topic.
 */
package de.zalronix.nlp.collection;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.roundTrip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalronix.libnki.document.Document;
import de.zalronix.libtopics.TopicDistribution;
import de.zalronix.nlp.annotator.RemoveTokensByLength;
import de.zalronix.nlp.annotator.RemoveTokensByStopwordList;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.mapping.TokenTextToLowerCase;
import de.zalronix.topics.mallet.MalletTopicModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MalletTopicAnnotatorTest {

    /**
     * Tor appears in four of the six football sentences and Suppe in five of the six cooking ones;
     * the empty last text adds a document without any text, which training has to accept.
     */
    private static final String[] CORPUS = {
        "Die Mannschaft schießt ein Tor im Spiel.",
        "Der Trainer lobt die Mannschaft nach dem Spiel.",
        "Im Stadion sehen Fans das Spiel und ein Tor.",
        "Der Stürmer schießt den Ball ins Tor.",
        "Die Fans feiern im Stadion die Mannschaft.",
        "Der Ball rollt, der Stürmer schießt, Tor!",
        "Der Koch kocht eine Suppe im Topf.",
        "Das Rezept verlangt Salz und Zwiebeln für die Suppe.",
        "Im Topf kocht die Suppe mit Salz.",
        "Der Koch schneidet Zwiebeln für das Rezept.",
        "Die Küche riecht nach Suppe und Zwiebeln.",
        "Der Koch würzt die Suppe mit Salz im Topf.",
        "",
    };

    /**
     * Training and query documents pass through the same steps, so their tokens take the same
     * forms; the lowercase words checked below, such as tor, depend on this.
     */
    private static Document prepare(String text) {
        return process(text, new Tokenizer(), new TokenTextToLowerCase(), new RemoveTokensByStopwordList(),
                new RemoveTokensByLength());
    }

    /**
     * Requires exactly one topic above 0.5 in the distribution stored under topics, so an unclear
     * document fails here instead of yielding an arbitrary topic id.
     */
    private static int topTopic(Document document) {
        Map<Integer, Double> topics = ((TopicDistribution) document.getAttribute("topics")).getTopics(0.5);
        assertEquals(1, topics.size());
        return topics.keySet().iterator().next();
    }

    @Test
    @SuppressWarnings("unchecked")
    void malletTopicAnnotatorTellsTheTwoThemesApart() {
        List<Document> corpus = new ArrayList<>();
        for (String text : CORPUS) {
            corpus.add(prepare(text));
        }
        // The factory passes two topics and 300 training iterations to each model it creates; the
        // assertions below expect four words per topic.
        MalletTopicAnnotator annotator = new MalletTopicAnnotator(new MalletTopicModelFactory(2, 300), 0.3, 4);
        annotator.processCorpus(corpus);

        Document football = annotator.process(prepare("Der Stürmer schießt im Stadion ein Tor."));
        // Unbekanntem appears nowhere in CORPUS, so inference has to get by with a word it never
        // saw in training.
        Document cooking = annotator.process(prepare("Der Koch kocht Suppe mit Zwiebeln und Unbekanntem."));
        int footballTopic = topTopic(football);
        assertNotEquals(footballTopic, topTopic(cooking));

        Set<String> words = ((Map<Integer, Set<String>>) football.getAttribute(MalletTopicAnnotator.TOPIC_WORDS))
                .get(footballTopic);
        assertEquals(4, words.size());
        // Accepts either of two frequent football words rather than one fixed word; the second
        // argument is the failure message, listing the words found.
        assertTrue(words.contains("tor") || words.contains("mannschaft"), words.toString());
        Set<String> phrases = ((Map<Integer, Set<String>>) football.getAttribute(MalletTopicAnnotator.TOPIC_PHRASES))
                .get(footballTopic);
        Set<String> titles = ((Map<Integer, Set<String>>) football.getAttribute(MalletTopicAnnotator.TOPIC_TITLES))
                .get(footballTopic);
        assertFalse(phrases.isEmpty());
        assertEquals(3, titles.size());
        // The first title must equal the highest-ranked phrase, so the titles are expected to
        // begin in the phrases' order.
        assertEquals(phrases.iterator().next(), titles.iterator().next());

        // The annotator coming back from roundTrip must put the same query on the same topic id,
        // so its trained state has to survive the trip.
        MalletTopicAnnotator restored = roundTrip(annotator);
        assertEquals(footballTopic, topTopic(restored.process(prepare("Der Stürmer schießt im Stadion ein Tor."))));
    }

    @Test
    void malletTopicAnnotatorRefusesDocumentsBeforeTheCorpus() {
        MalletTopicAnnotator annotator = new MalletTopicAnnotator(new MalletTopicModelFactory(2, 10));
        // No corpus was processed, so nothing is trained; the test pins the failure to a
        // NullPointerException rather than an empty result.
        assertThrows(NullPointerException.class, () -> annotator.process(prepare("Ein Tor.")));
    }
}
