/*
 * Checks that a stemmer, a stopword remover, a sentence annotator and a chunk annotator still give
 * correct results after a Java serialization round trip. Each processor is serialized before its
 * first use. Any state it does not write out must therefore be available again on the deserialized
 * copy, or these calls fail or give wrong output.
 */
package de.zalronix.nlp;

import static de.zalronix.nlp.Documents.process;
import static de.zalronix.nlp.Documents.roundTrip;
import static de.zalronix.nlp.Documents.tagged;
import static de.zalronix.nlp.Documents.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.libnki.document.Document;
import de.zalronix.nlp.annotator.RemoveTokensByStopwordList;
import de.zalronix.nlp.annotator.Tokenizer;
import de.zalronix.nlp.annotator.mapping.Stemmer;
import de.zalronix.nlp.chunk.OpenNlpChunkAnnotator;
import de.zalronix.nlp.sentence.OpenNlpSentenceAnnotator;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class SerializationTest {

    @Test
    void processorsWithTransientStateWorkAfterARoundTrip() {
        // The English stemmer turns "running horses" into "run" and "hors"; the expected values
        // are the same as for a stemmer that was never serialized.
        assertEquals(Arrays.asList("run", "hors"), texts(process("running horses", new Tokenizer(),
                roundTrip(new Stemmer(Locale.ENGLISH))), "token"));
        // The default stopword list drops "Das", so the copy has a working list.
        assertEquals(Arrays.asList("Haus"), texts(process("Das Haus", new Tokenizer(),
                roundTrip(new RemoveTokensByStopwordList())), "token"));
        assertEquals(Arrays.asList("Das ist gut.", "Und das auch."), texts(process("Das ist gut. Und das auch.",
                roundTrip(new OpenNlpSentenceAnnotator(Locale.GERMAN))), "sentence"));

        Document document = tagged("The dog barks", "DT NN VBZ");
        // The result of process is ignored and chunks are read from the same document object, so
        // this relies on the annotator adding chunks to the document it is given.
        roundTrip(new OpenNlpChunkAnnotator(Locale.ENGLISH)).process(document);
        assertEquals(Arrays.asList("The dog", "barks"), texts(document, "chunk"));
    }
}
