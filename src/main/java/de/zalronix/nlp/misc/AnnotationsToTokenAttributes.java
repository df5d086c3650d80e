/*
 * Copies attribute values from annotations of chosen types onto the tokens they lie in or overlap,
 * storing each value under the annotation type's name on the token.
 */
package de.zalronix.nlp.misc;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.ThreadSafe;

@Deprecated
@ThreadSafe
public class AnnotationsToTokenAttributes implements DocumentProcessor {

	private static final long serialVersionUID = -3910734883751416874L;

	/**
	 * Types to copy from; when constructed with none, the first processed document's annotation
	 * types fill it and stay for every later document.
	 */
	private final Set<String> types;

	public AnnotationsToTokenAttributes(String... type) {
		types = Sets.newConcurrentHashSet(Arrays.asList(type));
	}

	@Override
	public Document process(Document document) {

		// The lock makes the empty check and the fill one step, so two concurrent first calls do
		// not both add types.
		synchronized (types) {
			if (types.isEmpty())
				types.addAll(document.getAnnotationTypes());
		}

		final List<Annotation> tokens = document.getAnnotations("token");
		for (final Annotation token : tokens)
			for (final String type : types) {
				List<Annotation> annotations = document
						.getAnnotationsInRange(type, token.start(), token.end());

				for (final Annotation annotation : annotations) {
					final Set<String> attributes = annotation.getAttributes();
					// All attributes of an annotation are written under one key, the type name, so
					// the stored value depends on how addAttribute treats repeated keys.
					for (final String attribute : attributes)
						token.addAttribute(type,
								annotation.getAttribute(attribute));
				}

				annotations = document.getAnnotationsIntersectingRange(type,
						token.start(), token.end());

				for (final Annotation annotation : annotations) {
					final Set<String> attributes = annotation.getAttributes();
					for (final String attribute : attributes)
						token.addAttribute(type,
								annotation.getAttribute(attribute));
				}
			}

		return document;
	}

	@Override
	public List<String> getAttributes() {
		return ImmutableList.copyOf(types);
	}

}
