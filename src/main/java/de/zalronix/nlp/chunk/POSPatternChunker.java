package de.zalronix.nlp.chunk;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matches a regular expression against the space-joined POS tags and turns each match into a
 * "chunk" annotation typed with the pattern's name.
 */
public class POSPatternChunker implements DocumentProcessor {

	private static final Logger LOGGER =
			LoggerFactory.getLogger(POSPatternChunker.class);

	private static final long serialVersionUID = 1L;

	private PosPattern pattern;

	/**
	 * Create a new POS pattern chunker that annotates tokens that are matched
	 * by a POS pattern.
	 *
	 * @param pattern pattern over the space-separated POS tags of a sentence.
	 */
	public POSPatternChunker(final PosPattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public Document process(final Document document) {

		// if a document does not provide sentence annotations, use the whole document
		final List<Annotation> sentences = document.getAnnotations("sentence");

		// Without sentences, all tokens are matched as one sequence, so a match may span what
		// would have been a sentence boundary.
		if (sentences.isEmpty()) {
			LOGGER.warn("No sentence annotations in document {}. Chunks might not be meaningful.", document.getId());
			final List<Annotation> tokens = document.getAnnotations("token");
			chunkByPattern(document, tokens);
		}

		for (final Annotation sentence : sentences) {

			final List<Annotation> tokens =
					document.getAnnotationsInRange("token", sentence.start(), sentence.end());

			chunkByPattern(document, tokens);
		}

		return document;
	}

	/**
	 * Apply POS pattern to tokens
	 *
	 * @param document
	 * @param tokens
	 */
	public void chunkByPattern(final Document document, final List<Annotation> tokens) {
		final String[] pos = new String[tokens.size()];
		// The keys are character offsets into the joined POS string, and each value is a token
		// index, or -1 for a separating space. For tags "NN" and "VB", joined as "NN VB", offsets
		// 0 and 1 map to 0, offset 2 maps to -1, and offsets 3 and 4 map to 1.
		final Map<Integer, Integer> tokenMap =
				new LinkedHashMap<Integer, Integer>();

		// map each character of the joined POS string to its token index
		for (int i = 0; i < tokens.size(); i++) {

			// Every token must have a "POS" attribute, because its length is taken here.
			pos[i] = (String) tokens.get(i).getAttribute("POS");

			for (int j = 0; j < pos[i].length(); j++) {
				// The map size is always the next offset, since keys are added in order starting
				// from 0.
				tokenMap.put(tokenMap.keySet().size(), i);
			}

			if (i < tokens.size() - 1) {
				tokenMap.put(tokenMap.keySet().size(), -1); // token delimiter
			}
		}

		// run pattern matcher
		final Matcher matcher = Pattern.compile(pattern.getPattern()).matcher(
				Joiner.on(" ").join(pos));

		while (matcher.find()) {

			final Set<Integer> coveredTokenIndices =
					new TreeSet<Integer>();
			for (int i = matcher.start(); i < matcher.end(); i++) {

				// Offsets that fall on a space map to -1 and are skipped, so only tokens are
				// collected.
				if (tokenMap.get(i) >= 0) {
					coveredTokenIndices.add(tokenMap.get(i));
				}
			}

			// An empty match, or one on a separating space only, covers no token and adds no chunk.
			if (coveredTokenIndices.isEmpty()) {
				continue;
			}

			final StringBuffer coveredText = new StringBuffer();
			int annotationStart = Integer.MAX_VALUE;
			int annotationEnd = Integer.MIN_VALUE;

			// The TreeSet yields token indices in ascending order, so the text follows document
			// order. The span is the smallest start and largest end among the covered tokens.
			for (Integer coveredIndex : coveredTokenIndices) {

				final Annotation annotation = tokens.get(coveredIndex);
				annotationStart = Math.min(annotationStart, annotation.start());
				annotationEnd = Math.max(annotationEnd, annotation.end());

				coveredText.append(annotation.getText());
				coveredText.append(" ");
			}

			final Annotation chunk =
					document.addAnnotation(annotationStart, annotationEnd, "chunk");

			// add attributes
			chunk.addAttribute("type", pattern.getName());

			chunk.setText(coveredText.toString().trim());
		}
	}
	
	@Override
	public List<String> getAttributes() {
		return ImmutableList.of("chunk");
	}

}
