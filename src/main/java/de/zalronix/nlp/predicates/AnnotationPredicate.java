package de.zalronix.nlp.predicates;

import com.google.common.base.Predicate;

import de.zalronix.libnki.document.Annotation;

/**
 * Tagging interface for {@link Annotation}s.
 */
public interface AnnotationPredicate extends Predicate<Annotation> {

}
