/*
 * Test helpers that build a document from a text, chain processors over it, read back annotation
 * texts or per-token attribute values, and push an object through Java serialization and back.
 * `tagged` builds on `process` with the default tokenizer. Its POS tags therefore line up with
 * tokens only when the tag string has one entry per token, in that tokenizer's order. The reading
 * helpers return lists in the order getAnnotations gives, so the texts and values of the same
 * document can be compared index by index.
 */
package de.zalronix.nlp;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.nlp.annotator.Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** Runs processors over texts the way a caller chains them. */
public final class Documents {

    private Documents() {
    }

    public static Document process(String text, DocumentProcessor... processors) {
        Document document = new Document("test", text);
        for (DocumentProcessor processor : processors) {
            // As in a real pipeline, each processor gets the document the previous one returned.
            document = processor.process(document);
        }
        return document;
    }

    /** Tokenizes the text and gives the tokens the POS tags, as a tagger would. */
    public static Document tagged(String text, String tags) {
        Document document = process(text, new Tokenizer());
        List<Annotation> tokens = document.getAnnotations("token");
        // Tags are split on single spaces. More tags than tokens makes tokens.get fail, while
        // fewer tags leave the trailing tokens untagged.
        String[] tagList = tags.split(" ");
        for (int i = 0; i < tagList.length; i++) {
            tokens.get(i).addAttribute("POS", tagList[i]);
        }
        return document;
    }

    public static List<String> texts(Document document, String type) {
        List<String> texts = new ArrayList<>();
        for (Annotation annotation : document.getAnnotations(type)) {
            texts.add(annotation.getText());
        }
        return texts;
    }

    public static List<Object> values(Document document, String attribute) {
        List<Object> values = new ArrayList<>();
        // One entry per token, holding whatever getAttribute gives for a token that lacks the
        // attribute, so the list always matches the token count.
        for (Annotation token : document.getAnnotations("token")) {
            values.add(token.getAttribute(attribute));
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public static <T> T roundTrip(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the object stream flushes it, so the byte array is complete before it is
            // read back below.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // The cast is unchecked; it holds because the object read back is of the class
                // that was written.
                return (T) in.readObject();
            }
        } catch (IOException e) {
            // Checked failures are rethrown unchecked so tests can call roundTrip without a throws
            // clause; a missing class becomes IllegalStateException.
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
