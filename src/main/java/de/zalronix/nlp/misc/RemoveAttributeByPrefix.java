/*
 * Strips from every "token" annotation each attribute whose name starts with the configured
 * prefix, leaving other annotation types untouched.
 */
package de.zalronix.nlp.misc;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

@Deprecated
public class RemoveAttributeByPrefix implements DocumentProcessor {

	private static final long serialVersionUID = 1L;

	private String prefix;

	public RemoveAttributeByPrefix(String attributeNamePrefix) {
		prefix = attributeNamePrefix;
	}

	@Override
	public Document process(Document document) {
		final List<Annotation> annotations = document.getAnnotations("token");
		for (final Annotation annotation : annotations)
			annotation.removeAttributeByPrefix(prefix);

		return document;
	}

	@Override
	public List<String> getAttributes() {
		// Reports an empty list because this processor only removes attributes and adds none.
		return ImmutableList.of();
	}

}
