/*
 * Runs an OpenNLP chunker over each sentence's tokens and their POS tags. For every span it finds,
 * it adds a chunk annotation carrying the chunk type and the rebuilt text. Tokens must already
 * carry a POS attribute. When there are no sentence annotations, all tokens of the document are
 * chunked as one sequence. The chunker model is not serialized; only the locale is, and readObject
 * reloads the model from it.
 */
package de.zalronix.nlp.chunk;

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

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.util.Span;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenNlpChunkAnnotator implements DocumentProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(OpenNlpChunkAnnotator.class);

	private static final long serialVersionUID = 1L;

	// restored from the locale after deserialization
	private transient ChunkerME chunker;

	private Locale locale;

	/**
	 * Create a new OpenNLP chunk annotator that extracts grammatical chunks such as noun phrases
	 * or verb phrases.
	 *
	 * @param locale language
	 */
	public OpenNlpChunkAnnotator(final Locale locale) {
		Preconditions.checkNotNull(locale, "Locale is null.");
		this.locale = locale;
		chunker = OpenNlpModels.provideChunkerModel(locale);
	}

	@Override
	public Document process(final Document document) {

		final List<Annotation> sentences = document.getAnnotations("sentence");

		// With no sentences, the whole token list is chunked once. The loop below then runs zero
		// times, so no token is chunked twice.
		if (sentences.isEmpty()) {
			LOGGER.warn("No sentence annotations in document {}. Chunks might not be meaningful.", document.getId());
			final List<Annotation> tokens = document.getAnnotations("token");
			extractChunks(document, tokens);
		}

		for (final Annotation sentence : sentences) {

			final List<Annotation> tokens =
					document.getAnnotationsInRange("token",
							sentence.start(),
							sentence.end());

			extractChunks(document, tokens);
		}

		return document;
	}

	private void extractChunks(final Document document,
			final List<Annotation> tokens) {

		final String[] tokenStrings = new String[tokens.size()];
		final String[] posTags = new String[tokens.size()];
		final int[] tokenStarts = new int[tokens.size()];
		final int[] tokenEnds = new int[tokens.size()];

		for (int tokenIndex = 0; tokenIndex < tokens.size(); tokenIndex++) {
			final Annotation token = tokens.get(tokenIndex);
			tokenStrings[tokenIndex] = token.getText();
			tokenStarts[tokenIndex] = token.start();
			tokenEnds[tokenIndex] = token.end();

			// The tag is cast to String, so a POS value of any other type throws
			// ClassCastException here.
			posTags[tokenIndex] = (String) token.getAttribute("POS");
		}

		final Span[] chunks = chunker.chunkAsSpans(tokenStrings, posTags);

		for (final Span chunk : chunks) {

			final int chunkStart = tokenStarts[chunk.getStart()];
			// A span's end is exclusive, so the last covered token sits at getEnd()-1. For
			// example, span [1,3) over tokens at 0-3, 4-7 and 8-12 yields offsets 4 to 12.
			final int chunkEnd = tokenEnds[chunk.getEnd()-1];
			final Annotation chunkAnnotation =
					document.addAnnotation(chunkStart, chunkEnd, "chunk");

			chunkAnnotation.addAttribute("chunkType", chunk.getType());

			final List<Annotation> annotations =
					document.getAnnotationsInRange("token",
							chunkStart, chunkEnd);

			final StringBuffer sb = new StringBuffer();
			for (final Annotation annotation : annotations) {
				sb.append(annotation.getText());
				// A space follows every token that ends before the chunk end, so the last token
				// gets none. Tokens "big" and "dog" give "big dog".
				if (annotation.end() < chunkEnd) {
					sb.append(" ");
				}
			}

			chunkAnnotation.setText(sb.toString().trim());
		}
	}

	@Override
	public List<String> getAttributes() {
		return ImmutableList.of("chunkType");
	}

	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// The locale field has been restored by defaultReadObject at this point, so the model can
		// be loaded from it.
		chunker = OpenNlpModels.provideChunkerModel(locale);
	}

}
