/*
 * Drops every token whose lowercased text appears in a stopword list that is loaded from a
 * classpath resource chosen by locale. process snapshots the document's tokens, removes all of
 * them, then re-adds only the survivors with the same offsets, attributes and text. The list is
 * rebuilt from the locale both at construction and after deserialization, so the locale is the
 * only state that is serialized.
 */
package de.zalronix.nlp.annotator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.io.Resources;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes tokens which correspond to a stopword.
 * 
 */
public class RemoveTokensByStopwordList implements DocumentProcessor {

    private static final long serialVersionUID = -3010597474485021273L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoveTokensByStopwordList.class);

    /**
     * Not serialized, so readObject reloads it from locale.
     */
    private transient List<String> stopWords;
    private Locale locale;

    /**
     * Uses the stopword list for the default German locale.
     */
    public RemoveTokensByStopwordList() {
        this(Locale.GERMAN);
    }

    /**
     * Sets the stopword list for the locale passed.
     * 
     * @param locale
     *            The locale
     */
    public RemoveTokensByStopwordList(Locale locale) {
        this.locale = locale;
        setStopwordsForLocale(locale);
    }

    @Override
    public Document process(Document document) {
        // The snapshot is taken first so the tokens can still be iterated after removeAnnotations
        // drops every token from the document.
        List<Annotation> tokens = ImmutableList.copyOf(document.getAnnotations("token"));
        document.removeAnnotations("token");
        for(Annotation token : tokens) {
            // Matching is exact against whole resource lines after lowercasing, so "Und" becomes
            // "und" and is dropped if "und" is a line in the list.
            if(!stopWords.contains(token.getText().toLowerCase())) {
                Annotation keptAnnotation = document.addAnnotation(token.start(), token.end(), "token");
                for(String attribute : token.getAttributes()) {
                    keptAnnotation.addAttribute(attribute, token.getAttribute(attribute));
                }
                keptAnnotation.setText(token.getText()); // XXX See XXX in RemoveTokensByAttribute.
            }
        }
        LOGGER.trace("{} tokens after stop word removal.", document.getAnnotations("token").size());
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return null; // XXX See XXX in RemoveTokensByAttribute.
    }

    /**
     * Reads the stopword list.
     * 
     * @param locale
     *            The locale
     */
    private void setStopwordsForLocale(Locale locale) {
        Preconditions.checkNotNull(locale, "Locale is null.");
        // Starting empty means that a locale other than exactly GERMAN or ENGLISH, or a failed
        // read, leaves no stopwords and process keeps every token; Locale.GERMANY does not equal
        // Locale.GERMAN and falls into this case.
        stopWords = Lists.newArrayList();
        try {
            if(locale.equals(Locale.GERMAN)) {
                stopWords = Resources.readLines(Resources.getResource(RemoveTokensByStopwordList.class, "/stop.de.txt"),
                                StandardCharsets.UTF_8);
            } else if(locale.equals(Locale.ENGLISH)) {
                stopWords = Resources.readLines(Resources.getResource(RemoveTokensByStopwordList.class, "/stop.en.txt"),
                                StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LOGGER.error("Could not read stop word resource for {}.", locale, e);
        }
    }

    /**
     * Restores the transient stopword list after deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first so that locale is restored before the list is reloaded
        // from it.
        in.defaultReadObject();
        setStopwordsForLocale(locale);
    }

}
