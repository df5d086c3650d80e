// Stand-in for the maker's model loader (libnki), which cannot be had here: loads the OpenNLP
// models that the Maven model jars put on the class path; nothing is fetched from the network.
package de.zalronix.libnki.nlp.models;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

/**
 * Hands out OpenNLP tools for a locale. Models are read once and shared; each call gets its own
 * tool, since the tools are not thread safe.
 */
public final class OpenNlpModels {

    private static final Map<String, String> SENTENCE_MODELS = Map.of(
            "de", "/opennlp-de-ud-gsd-sentence-1.3-2.5.4.bin",
            "en", "/opennlp-en-ud-ewt-sentence-1.3-2.5.4.bin");
    private static final Map<String, String> CHUNKER_MODELS = Map.of("en", "/en-chunker.bin");

    private static final Map<String, Object> LOADED = new ConcurrentHashMap<>();

    private OpenNlpModels() {
    }

    public static SentenceDetectorME provideSentenceDetectionModel(Locale locale) {
        String resource = resourceFor(SENTENCE_MODELS, locale, "sentence detection");
        return new SentenceDetectorME((SentenceModel) LOADED.computeIfAbsent(resource, r -> load(r, true)));
    }

    public static ChunkerME provideChunkerModel(Locale locale) {
        String resource = resourceFor(CHUNKER_MODELS, locale, "chunker");
        return new ChunkerME((ChunkerModel) LOADED.computeIfAbsent(resource, r -> load(r, false)));
    }

    private static String resourceFor(Map<String, String> models, Locale locale, String kind) {
        String resource = models.get(locale.getLanguage());
        if (resource == null) {
            throw new IllegalArgumentException("No " + kind + " model for locale '" + locale + "'.");
        }
        return resource;
    }

    private static Object load(String resource, boolean sentenceModel) {
        try (InputStream in = OpenNlpModels.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Model " + resource + " is not on the class path.");
            }
            return sentenceModel ? new SentenceModel(in) : new ChunkerModel(in);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read model " + resource, e);
        }
    }
}
