package de.zalronix.nlp.predicates;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import de.zalronix.libnki.document.Annotation;

import java.util.List;

/**
 * Matches a list of {@link Predicate}s against a list of annotations.
 */
public class PredicateSequenceMatcher {

	/**
	 * Sequence of predicates to match over the annotations.
	 */
	@SuppressWarnings("rawtypes")
	private List<Predicate> predicateSequence;
	
	/**
	 * Constructor.
	 * @param predicateSequence - The sequence of predicates (in the correct order).
	 */
	@SuppressWarnings("rawtypes")
	public PredicateSequenceMatcher(final List<Predicate> predicateSequence) {
		this.predicateSequence = predicateSequence;
	}
	
	/**
	 * Takes a list of annotations and returns a list of all partial lists matching the predicate sequence.
	 * 
	 * @param annotations - The annotations from which to retrieve matches.
	 * @return The list of all sub lists matching the predicate sequence.
	 */
	@SuppressWarnings("unchecked")
	public List<List<Annotation>> retrieveMatchingAnnotations(final List<Annotation> annotations) {
		
		// Fewer annotations than predicates cannot hold a match, so an empty list is returned at
		// once.
		if (annotations.size() < predicateSequence.size())
			return Lists.newArrayList();
		
		final List<List<Annotation>> allAnnotationsMatchingPattern = Lists.newArrayList();
		
		// Each start index is tried in turn; the nested loop stops at the first predicate that
		// fails or at the end of the list.
		for (int annotationIdx = 0; annotationIdx < annotations.size(); annotationIdx++) {
			boolean patternIsFullyMatched = true;
			final List<Annotation> annotationsMatchingPattern = Lists.newArrayList();
			for (int predicateIdx = 0; predicateIdx < predicateSequence.size(); predicateIdx++) {
				if (annotationIdx + predicateIdx >= annotations.size()) {
					patternIsFullyMatched = false;
					break;
				}
				if (!predicateSequence.get(predicateIdx).apply(annotations.get(annotationIdx + predicateIdx))) {
					patternIsFullyMatched = false;
					break;
				}
				annotationsMatchingPattern.add(annotations.get(annotationIdx + predicateIdx));
			}
			// After a full match the index skips past it, so matches never overlap. For 5
			// annotations and 2 predicates matching at 0, the next start tried is 2.
			if (patternIsFullyMatched) {
				annotationIdx += predicateSequence.size()-1;
				allAnnotationsMatchingPattern.add(annotationsMatchingPattern);
			}
		}
		
		return allAnnotationsMatchingPattern;
	}
}
