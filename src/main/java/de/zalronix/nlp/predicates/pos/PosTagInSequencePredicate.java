package de.zalronix.nlp.predicates.pos;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import de.zalronix.libnki.document.Annotation;

import java.util.List;

/**
 * Tests if either the first or the last POS tag in a sequence of POS tags matches the given predicate.
 */
public class PosTagInSequencePredicate implements Predicate<List<Annotation>> {

	/**
	 * Indicates which token's POS should be extracted for evaluation.
	 */
	public enum Position {
		FIRST, LAST
	}

	/**
	 * Indicates which token's POS tag is evaluated by
	 * {@link #posTagPredicate}.
	 */
	private final Position position;

	/**
	 * Predicate being evaluated based on the POS tag of the token that is
	 * indicated by {@link #position}.
	 */
	private final Predicate<Annotation> posTagPredicate;

	/**
	 * Constructor initializing the necessary fields.
	 * 
	 * @param position
	 *            Indicates which token's POS should be extracted for
	 *            evaluation.<br>
	 *            <code>null</code> values are forbidden.
	 * @param posTagPredicate
	 *            Predicate being evaluated based on the POS tag of the token
	 *            indicated by <code>position</code>.<br>
	 *            <code>null</code> values are forbidden.
	 */
	public PosTagInSequencePredicate(final Position position,
			final Predicate<Annotation> posTagPredicate) {

		Preconditions.checkArgument(position != null,
				"The position indicator must not be null.");
		Preconditions.checkArgument(posTagPredicate != null,
				"The POS tag predicate must not be null.");

		this.position = position;
		this.posTagPredicate = posTagPredicate;
	}

	@Override
	public boolean apply(final List<Annotation> annotations) {
		Preconditions.checkArgument(annotations != null,
				"The given annotation list must not be null.");

		// An empty list has no first or last token, so it never matches.
		if (annotations.isEmpty())
			return false;

		Annotation annotationToEvaluate = null;
		// Iterables.getFirst and getLast are given null defaults, but the empty check above means
		// a non-null list always supplies an element.
		switch (position) {
		case FIRST:
			annotationToEvaluate = Iterables.getFirst(annotations, null);
			break;
		case LAST:
			annotationToEvaluate = Iterables.getLast(annotations, null);
			break;
		default:
			break;
		}

		// The chosen annotation goes to the predicate unchanged; a PosTagPredicate throws if it
		// has no "POS" attribute.
		return posTagPredicate.apply(annotationToEvaluate);
	}
}
