package de.zalronix.nlp.predicates.pos;

import com.google.common.base.Optional;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.nlp.predicates.AnnotationPredicate;

/**
 * Restricts the predicate to expect the attribute "POS" with a valid POS tag.
 */
public abstract class PosTagPredicate implements AnnotationPredicate {

	/**
	 * Subclasses call this first, so an annotation without a "POS" attribute fails with
	 * IllegalArgumentException instead of evaluating to false.
	 */
	protected String getPosTagOrThrowIllegalArgumentException(
			final Annotation annotation) {

		// The cast throws ClassCastException if "POS" holds a value that is not a String.
		final Optional<String> possiblePosTag = Optional
				.fromNullable((String) annotation.getAttribute("POS"));

		if (!possiblePosTag.isPresent()) {
			throw new IllegalArgumentException(
					"The attribute 'POS' must no be null.");
		}

		return possiblePosTag.get();
	}
}
