/*
 * Copies line-level index values onto the tokens that each line covers, so that every token
 * carries the index of its line within its page, its paragraph and the whole document. The values
 * are read from the line annotations and are not computed here, so an earlier step must already
 * have set these three attributes on the lines.
 */
package de.zalronix.nlp.annotator.structural;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Arrays;
import java.util.List;

public class LineFeature implements DocumentProcessor {

	private static final long serialVersionUID = 6600314265636464954L;

	@Override
	public Document process(final Document document) {
		setAttributesForRegion(document, "page",
				"lineIndexInPage");
		setAttributesForRegion(document, "paragraph",
				"lineIndexInParagraph");
		// The document-wide pass needs no region lookup, because all lines of the document are
		// handed over at once.
		setLineIndex(document,
				document.getAnnotations("line"),
				"lineIndexInDocument");
		return document;
	}

	@Override
	public List<String> getAttributes() {
		return Arrays.asList("lineIndexInDocument", "lineIndexInPage", "lineIndexInParagraph");
	}

	private void setAttributesForRegion(final Document document,
			final String regionType, final String key) {
		final List<Annotation> regions =
				document.getAnnotations(regionType);
		for (final Annotation region : regions) {
			final List<Annotation> linesInRegion =
					document.getAnnotationsInRange("line", region.start(), region.end());
			setLineIndex(document, linesInRegion, key);
		}
	}

	private void setLineIndex(final Document document,
			final List<Annotation> lines, final String key) {
		for (final Annotation line : lines) {
			final List<Annotation> tokensInRegion =
					document.getAnnotationsInRange("token", line.start(), line.end());
			for (final Annotation token : tokensInRegion) {
				// The token receives the value its line holds under the same key. A line without
				// that key passes on whatever getAttribute yields for it.
				token.addAttribute(key, line.getAttribute(key));
			}
		}
	}

}
