package de.zalronix.nlp.annotator.mapping;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.nlp.shaded.snowball.SnowballStemmer;
import de.zalronix.nlp.shaded.snowball.ext.englishStemmer;
import de.zalronix.nlp.shaded.snowball.ext.germanStemmer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Locale;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A stemmer wrapping the "Snowball"-stemmer.
 */
@ThreadSafe
public class Stemmer implements DocumentProcessor {

    private static final long serialVersionUID = 1L;


    /**
     * Transient because the stemmer is not serializable; readObject rebuilds it from locale.
     */
    private transient SnowballStemmer stemmer;
    private String type;

    // needed to init the stemmer after java ser.
    private Locale locale;


    public Stemmer(String type) {
        this(Locale.GERMAN, type);
    }

    /**
     * Creates a stemmer for the given locale.
     * 
     * @param locale The locale of the stemmer.
     */
    public Stemmer(Locale locale) {
        this(locale, "token");
    }

    public Stemmer(Locale locale, String type) {

        Preconditions.checkNotNull(locale, "Locale is null.");

        // Only Locale.GERMAN and Locale.ENGLISH are supported, compared with equals, so a locale
        // carrying a country such as Locale.GERMANY is rejected.
        stemmer = getStemmerForLocale(locale);
        Preconditions.checkNotNull(stemmer, "Locale '" + locale + "' not supported.");

        this.type = type;
        this.locale = locale;
    }

    @Override
    public Document process(Document document) {

        List<Annotation> tokens = document.getAnnotations(type);

        for (Annotation token : tokens) {
            token.setText(process(token.getText()));
        }

        return document;
    }

    public String process(String string) {

        // Splits on single spaces and stems each piece; runs of spaces yield empty pieces, which
        // are rejoined so the spacing survives.
        List<String> list = Splitter.on(" ").splitToList(string);

        List<String> result = Lists.newArrayList();

        for (String split : list) {
            // The shared stemmer is mutated per word, so each word is stemmed under its lock.
            synchronized (stemmer) {
                stemmer.setCurrent(split);
                stemmer.stem();

                result.add(stemmer.getCurrent());
            }
        }

        return Joiner.on(" ").join(result);
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of();
    }


    private SnowballStemmer getStemmerForLocale(Locale locale) {

        if (locale.equals(Locale.GERMAN)) {
            return new germanStemmer();
        } else if (locale.equals(Locale.ENGLISH)) {
            return new englishStemmer();
        } else {
            return null;
        }
    }

    /**
     * The stemmer needs to be re-init, cause it's not serializable.
     * 
     * @param in The inputstream.
     * @throws IOException when something happens to the stream.
     * @throws ClassNotFoundException when class wasn't found.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds the stemmer from the serialized locale; must follow defaultReadObject, which
        // restores locale.
        stemmer = getStemmerForLocale(locale);
    }
}
