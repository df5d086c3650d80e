/*
 * Tests whether a token's "POS" attribute equals one fixed tag ignoring case, so "nn" matches
 * "NN", and throws IllegalArgumentException for a token without that attribute.
 */
package de.zalronix.nlp.predicates.pos;

import com.google.common.base.Preconditions;

import de.zalronix.libnki.document.Annotation;

public class PosTagEquals extends PosTagPredicate {
	
	private final String posTag;
	
	public PosTagEquals(final String posTag) {
		Preconditions.checkArgument(posTag != null, "The given POS tag must not be null");
		this.posTag = posTag;
	}

	@Override
	public boolean apply(final Annotation annotation) {
		final String posTag = getPosTagOrThrowIllegalArgumentException(annotation);
		
		return posTag.equalsIgnoreCase(this.posTag);
	}
}
