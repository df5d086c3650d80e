/*
 * Flags each "token" annotation with a boolean "isStopword" attribute by looking up its
 * lower-cased current text in a set of stopwords. The set is loaded once by the constructor,
 * either from a classpath resource named after the locale's language or from a file path. German
 * is the default. An IOException while reading is logged, not thrown, and the set stays empty, so
 * every token is then marked false.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.io.Resources;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A very simple stopword feature.
 */
public class IsStopword implements DocumentProcessor {
    private static final long serialVersionUID = 2908931817241903850L;

    private static final Logger LOGGER = LoggerFactory.getLogger(IsStopword.class);

    /**
     * Replaced as a whole by whichever loader the constructor calls. Each line of the source
     * becomes one entry, kept exactly as written.
     */
    private Set<String> stopWords = Sets.newHashSet();

    public IsStopword() {
        this(Locale.GERMAN);
    }

    public IsStopword(Locale locale) {
        readStopWordsFromResources(locale);
    }

    public IsStopword(Path path) {
        readStopWordsFromPath(path);
    }

    @Override
    public Document process(Document document) {
        List<Annotation> tokenAnnotations = document.getAnnotations("token");

        for (Annotation tokenAnnotation : tokenAnnotations) {
            boolean isStopWord = false;

            // Only the token side is lower-cased, using the default locale. Stopword lines are
            // stored as read, so an entry containing capitals never matches. Because it reads
            // getText, earlier mappings are seen.
            if (stopWords.contains(tokenAnnotation.getText().toLowerCase())) {
                isStopWord = true;
            }

            tokenAnnotation.addAttribute("isStopword", isStopWord);
        }

        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of("isStopword");
    }

    private void readStopWordsFromResources(Locale locale) {
        Preconditions.checkNotNull(locale, "The given locale must not be null.");

        LOGGER.debug("Trying to read stopword resource for locale: '{}'.", locale.getLanguage());

        try {
            // The resource name is "/stop." plus the language code, for example "/stop.de.txt" for
            // Locale.GERMAN. The leading slash makes it absolute on the classpath. A missing
            // resource makes Guava's getResource throw IllegalArgumentException, which escapes the
            // constructor.
            stopWords = new HashSet<>(
                    Resources.readLines(Resources.getResource(getClass(), "/stop." + locale.getLanguage() + ".txt"),
                            StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.error("Could not read stopword resource for locale '{}'.", locale.getLanguage(), e);
        }
    }

    private void readStopWordsFromPath(Path path) {
        Preconditions.checkNotNull(path, "The given path must not be null.");

        LOGGER.debug("Trying to read stopword resource from path: '{}'.", path);

        try {
            // Reads the whole file as UTF-8, one stopword per line.
            stopWords = new HashSet<>(Files.readAllLines(path, StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.error("Could not read stopword resource from path: '{}'.", path, e);
        }
    }
}
