package de.zalronix.nlp.annotator;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for general tokenizing of documents.
 * Numbers, times and email addresses are matched as units.
 */
@ThreadSafe
public class Tokenizer implements DocumentProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(Tokenizer.class);
    private static final long serialVersionUID = 1L;
    private static final Pattern END_OF_SENTENCE = Pattern.compile("[.!?]");

    /**
     * Alternatives are tried in order at each position, so email, time and date forms come before
     * the letter/digit run.
     */
    protected Pattern pattern = Pattern.compile(
            "[\\p{L}\\p{Nd}._%\\-+]+@([\\p{L}\\p{Nd}\\-]+\\.)+[\\p{L}]{2,4}" //match email
                    + "|\\p{Nd}{1,2}:\\p{Nd}{2}" //match time
                    + "|\\p{Nd}{1,2}/\\p{Nd}{1,2}/\\p{Nd}{2,4}" // match date
                    + "|\\p{Nd}{1,2}\\.\\p{Nd}{1,2}\\.\\p{Nd}{2,4}" // match date
                    + "|\\p{Nd}{1,2}-\\p{Nd}{1,2}-\\p{Nd}{2,4}" // match date
                    + "|[\\p{Nd}\\p{L}]+" //match sequence of letters/digits
                    + "|\\p{Nd}"//match single number character
                    + "|\\p{L}+"//match sequence of letters
                    //Note that the remaining characters will not be grouped!
                    + "|[\\p{P}\\$<>^-]"//match some symbols
    );

    /**
     * Method for tokenizing a document.
     * For each token an annotation of type "token" is added to the document.
     * @param document the document to be tokenized
     * @return the updated document
     */
    @Override
    public Document process(Document document) {
        String text = document.getText();
        // A document without text is returned unchanged instead of failing.
        if (text == null) {
            LOGGER.debug("Tokenizer requires text. None present in document with id '" + document.getId() + "'");
        } else {
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                // Annotations hold only offsets; token text is whatever the document derives from
                // them. Sentence-closing marks are flagged so that a sentence may break there.
                Annotation token = document.addAnnotation(m.start(), m.end(), "token");
                if (END_OF_SENTENCE.matcher(m.group()).matches()) {
                    token.addAttribute("isEndOfSentencePunctuation", true);
                }
            }
        }
        return document;
    }

    /**
     * Required by DocumentProcessor interface
     * @return an empty list of attributes
     */
    @Override
    public List<String> getAttributes() {
        return Collections.emptyList();
    }

}
