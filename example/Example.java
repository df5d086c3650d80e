/*
 * Builds one document from the command-line words joined by single spaces and passes it through a
 * fixed chain of processors. Each processor receives the document the previous one returned, so
 * list order matters: sentences are annotated after both tokenizers have run, and the feature and
 * stemming steps come last. It then prints each sentence, followed by its tokens with their
 * original text, current text and every attribute.
 */
import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.features.IsStopword;
import de.zalronix.nlp.annotator.features.SuffixFeature;
import de.zalronix.nlp.annotator.features.TokenLength;
import de.zalronix.nlp.annotator.mapping.Stemmer;
import de.zalronix.nlp.sentence.DefaultPatternBasedSentenceAnnotator;
import de.zalronix.nlp.sentence.GermanListAcronymTokenizer;

import java.util.List;
import java.util.Locale;

/**
 * Splits the German text given on the command line into sentences and tokens, and prints each
 * token with its features and its stem.
 */
public class Example {

    public static void main(String[] args) {
        // With no arguments the joined text is the empty string.
        Document document = new Document("example", String.join(" ", args));
        List<DocumentProcessor> pipeline = List.of(
                new Tokenizer(),
                new GermanListAcronymTokenizer(),
                new DefaultPatternBasedSentenceAnnotator(),
                new TokenLength(),
                new SuffixFeature(),
                new IsStopword(Locale.GERMAN),
                new Stemmer(Locale.GERMAN));
        for (DocumentProcessor processor : pipeline) {
            // The returned document is kept rather than the one passed in, so a processor that
            // returns a different instance still feeds the next step.
            document = processor.process(document);
        }
        for (Annotation sentence : document.getAnnotations("sentence")) {
            System.out.println("Sentence: " + sentence.getText());
            // Tokens are not stored inside the sentence; they are looked up by the sentence's
            // start and end offsets.
            for (Annotation token : document.getAnnotationsInRange("token", sentence.start(), sentence.end())) {
                // Shows the original text beside the current text, because a step such as the
                // stemmer may have rewritten the latter.
                StringBuilder line = new StringBuilder("  " + token.getOriginalText() + " -> " + token.getText());
                for (String attribute : token.getAttributes()) {
                    line.append("  ").append(attribute).append('=').append(token.getAttribute(attribute));
                }
                System.out.println(line);
            }
        }
    }
}
