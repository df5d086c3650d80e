/*
 * Adds "sentence" annotations to a document using an OpenNLP sentence detector chosen by locale.
 * When "paragraph" annotations exist, each paragraph's text is segmented on its own and the
 * offsets are shifted to document positions; otherwise the whole text is segmented at once. The
 * detector is not serialized and is rebuilt from the stored locale after deserialization.
 */
package de.zalronix.nlp.sentence;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.libnki.nlp.models.OpenNlpModels;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Locale;

import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.util.Span;

/**
 * Document processor that uses OpenNLP models to perform sentence
 * segmentation, within paragraphs if present.
 */
public class OpenNlpSentenceAnnotator implements DocumentProcessor {

    private static final long serialVersionUID = 1855759023406479235L;

    /**
     * Transient, so only the locale is written; readObject recreates the detector.
     */
    private transient SentenceDetectorME sentenceDetector;

    private Locale locale;

    public OpenNlpSentenceAnnotator(Locale locale) {
        this.locale = locale;
        // Runs before the model lookup, so a null locale fails here rather than inside the model
        // provider.
        Preconditions.checkNotNull(locale, "Locale is null.");
        sentenceDetector = OpenNlpModels.provideSentenceDetectionModel(this.locale);
    }

    @Override
    public Document process(Document document) {
        List<Annotation> paragraphs = document.getAnnotations("paragraph");
        if (paragraphs.isEmpty()) {
            Span[] sentences = sentenceDetector.sentPosDetect(document.getText());
            for (Span sentence : sentences) {
                document.addAnnotation(sentence.getStart(), sentence.getEnd(), "sentence");
            }
        } else {
            for (Annotation paragraph : paragraphs) {
                Span[] sentences = sentenceDetector.sentPosDetect(paragraph.getText());
                for (Span sentence : sentences) {
                    // Spans are relative to the paragraph text, e.g. a sentence at 0..12 in a
                    // paragraph starting at 40 becomes 40..52.
                    document.addAnnotation(
                            sentence.getStart() + paragraph.start(),
                            sentence.getEnd() + paragraph.start(),
                            "sentence");
                }
            }
        }
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must come after defaultReadObject so that the locale is restored before the detector is
        // rebuilt.
        sentenceDetector = OpenNlpModels.provideSentenceDetectionModel(this.locale);
    }

}
