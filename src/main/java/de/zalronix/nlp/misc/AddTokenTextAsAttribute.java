/*
 * Copies the covered text of every "token" annotation into that token's "TEXT" attribute, which
 * getAttributes reports as the only attribute it adds.
 */
package de.zalronix.nlp.misc;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class AddTokenTextAsAttribute implements DocumentProcessor {

	private static final long serialVersionUID = 1L;

	public AddTokenTextAsAttribute() {
	}

	@Override
	public Document process(Document document) {
		final List<Annotation> tokens = document.getAnnotations("token");
		// Tokens are changed in place and the same document is returned.
		for (final Annotation token : tokens)
			token.addAttribute("TEXT", token.getText());

		return document;
	}

	@Override
	public List<String> getAttributes() {
		return ImmutableList.of("TEXT");
	}

}
