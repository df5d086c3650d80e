/*
 * Tests whether a token's "POS" attribute fully matches a regular expression compiled once in the
 * constructor, throwing IllegalArgumentException when that attribute is missing.
 */
package de.zalronix.nlp.predicates.pos;

import com.google.common.base.Preconditions;

import de.zalronix.libnki.document.Annotation;

import java.util.regex.Pattern;

public class PosTagRegex extends PosTagPredicate {
	
	private final Pattern posTagPattern;

	public PosTagRegex(final String posTagRegex) {
		Preconditions.checkArgument(posTagRegex != null, "The given POS tag expression must not be null");
		
		posTagPattern = Pattern.compile(posTagRegex);
	}

	@Override
	public boolean apply(final Annotation annotation) {
		final String posTag = getPosTagOrThrowIllegalArgumentException(annotation);
		
		// The whole tag must match, so the pattern NN rejects NNS.
		return posTagPattern.matcher(posTag).matches();
	}

}
