/*
 * Flags tokens with boolean first and last markers for every line, paragraph and page they fall
 * in, and for the document as a whole. For each region type, process fetches the regions, collects
 * the tokens in each region's offset range and hands them to one shared marking step. The document
 * pass hands over all tokens directly. Each pair of keys is independent of the others, so the four
 * passes can run in any order.
 */
package de.zalronix.nlp.annotator.structural;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Arrays;
import java.util.List;

/**
 * Adds features that describe the position of a token in a line, paragraph, page or document.
 */
public class TokenPositionFeature implements DocumentProcessor {

	private static final long serialVersionUID = 3539825288194086533L;

	/**
	 * Attribute keys written on token annotations. getAttributes lists all eight of them.
	 */
	public static final String FIRST_IN_LINE = "isFirstInLine";
	public static final String LAST_IN_LINE = "isLastInLine";
	public static final String FIRST_IN_PARAGRAPH = "isFirstInParagraph";
	public static final String LAST_IN_PARAGRAPH = "isLastInParagraph";
	public static final String FIRST_IN_PAGE = "isFirstOnPage";
	public static final String LAST_IN_PAGE = "isLastOnPage";
	public static final String FIRST_IN_DOCUMENT = "isFirstInDocument";
	public static final String LAST_IN_DOCUMENT = "isLastInDocument";

	@Override
	public Document process(final Document document) {
		final List<Annotation> lineAnnotations =
				document.getAnnotations("line");
		addPositionAttributesToRegionTokens(lineAnnotations,
				TokenPositionFeature.FIRST_IN_LINE,
				TokenPositionFeature.LAST_IN_LINE);

		final List<Annotation> paragraphs =
				document.getAnnotations("paragraph");
		addPositionAttributesToRegionTokens(
				paragraphs,
				TokenPositionFeature.FIRST_IN_PARAGRAPH,
				TokenPositionFeature.LAST_IN_PARAGRAPH);

		final List<Annotation> pages = document.getAnnotations("page");
		addPositionAttributesToRegionTokens(pages,
				TokenPositionFeature.FIRST_IN_PAGE,
				TokenPositionFeature.LAST_IN_PAGE);

		final List<Annotation> tokens = document.getAnnotations("token");
		addPositionAttributesToTokens(tokens,
				TokenPositionFeature.FIRST_IN_DOCUMENT,
				TokenPositionFeature.LAST_IN_DOCUMENT);

		return document;
	}

	@Override
	public List<String> getAttributes() {
		return Arrays.asList(
				FIRST_IN_LINE,
				LAST_IN_LINE,
				FIRST_IN_PARAGRAPH,
				LAST_IN_PARAGRAPH,
				FIRST_IN_PAGE,
				LAST_IN_PAGE,
				FIRST_IN_DOCUMENT,
				LAST_IN_DOCUMENT);
	}

	private void addPositionAttributesToRegionTokens(
			final List<Annotation> regions, final String firstAttributeKey,
			final String lastAttributeKey) {
		for (final Annotation region : regions) {
			// Tokens are looked up through the region's own document, using the region's start and
			// end offsets.
			final List<Annotation> tokensInRegion =
					region.getDocument().getAnnotationsInRange("token",
							region.start(), region.end());
			addPositionAttributesToTokens(tokensInRegion, firstAttributeKey,
					lastAttributeKey);
		}
	}

	private void addPositionAttributesToTokens(
			final List<Annotation> tokens, final String firstAttributeKey,
			final String lastAttributeKey) {

		// An empty region writes nothing, so tokens that lie in no region of a type never get that
		// pair of keys.
		if (tokens.isEmpty()) {
			return;
		}
		// Every token is reset to false first, so that only the two endpoints end up true. A token
		// in two overlapping regions of one type keeps the values set by the later region.
		for (final Annotation tokenAnnotation : tokens) {
			tokenAnnotation.addAttribute(firstAttributeKey, false);
			tokenAnnotation.addAttribute(lastAttributeKey, false);
		}
		tokens.get(0).addAttribute(firstAttributeKey, true);
		// A one-token list marks the same token as both first and last. For example, a line
		// holding only "Hello" gets isFirstInLine and isLastInLine both true.
		tokens.get(tokens.size() - 1).addAttribute(lastAttributeKey, true);
	}

}
