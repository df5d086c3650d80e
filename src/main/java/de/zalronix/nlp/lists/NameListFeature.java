/*
 * Marks each token of a document with a boolean attribute, named after the list, telling whether
 * it lies inside an occurrence of a listed name. The nested loader reads names one per line,
 * tokenizes each with a supplied processor and keeps the text of its "token" annotations, and the
 * constructor indexes these token sequences by their first token. process then walks the tokens
 * left to right, taking at each position the longest listed name that starts there, so matches
 * never overlap.
 */
package de.zalronix.nlp.lists;

import com.google.common.base.Charsets;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.io.CharStreams;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NameListFeature implements DocumentProcessor {
	
	private static final long serialVersionUID = -8642900745287750220L;

	/**
	 * Keeps input order, so entry i is the text of annotation i, which lets process map string
	 * matches back to annotations.
	 */
	private static List<String> annotationsToText(List<Annotation> annotations) {
		final List<String> strings = new ArrayList<String>(annotations.size());
		for (final Annotation annotation : annotations)
			strings.add(annotation.getText());
		return strings;
	}
	
	public static class NameListLoader implements Serializable {

		private static final long serialVersionUID = 1689056772615874306L;

		public NameListFeature fromResource(String listName, String resource,
				DocumentProcessor tokenizer) {
			return fromResource(listName, resource, Charsets.UTF_8, tokenizer);
		}

		public NameListFeature fromResource(String listName, String resource,
				Charset charset, DocumentProcessor tokenizer) {
			try (final Reader reader = new InputStreamReader(getClass()
					.getResourceAsStream(resource), charset)) {
				return fromReader(listName, reader, tokenizer);
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
		}

		public NameListFeature fromReader(String listName, Readable reader,
				DocumentProcessor tokenizer) throws IOException {
			// Each line becomes one name, and blank lines become empty token lists, which the
			// constructor drops because they have no first token to index by.
			return fromStrings(listName, CharStreams.readLines(reader),
					tokenizer);
		}

		public NameListFeature fromStrings(String listName,
				Collection<String> names, DocumentProcessor tokenizer) {
			return new NameListFeature(listName, tokenizeNames(names, tokenizer));
		}

		private List<List<String>> tokenizeNames(
				Collection<String> nontokenizedNames,
				DocumentProcessor tokenizer) {

			final List<List<String>> tokenizedNames = new ArrayList<List<String>>(
					nontokenizedNames.size());

			for (final String name : nontokenizedNames)
				tokenizedNames.add(tokenizeName(name, tokenizer));

			return tokenizedNames;
		}

		private List<String> tokenizeName(String nontokenizedName,
				DocumentProcessor tokenizer) {
			if (nontokenizedName.isEmpty())
				return Collections.emptyList();

			Document nameDoc = new Document("NAMEDOC", nontokenizedName);
			nameDoc = tokenizer.process(nameDoc);

			final List<Annotation> tokenAnnotations = nameDoc
					.getAnnotations("token");
			return annotationsToText(tokenAnnotations);
		}

	}

	public static NameListLoader build() {
		return new NameListLoader();
	}

	/**
	 * A HashMultimap stores a name listed twice only once under its first token.
	 */
	private final Multimap<String, List<String>> namesByToken = HashMultimap
			.create();

	private final String featurePrefix;

	public NameListFeature(String listName, Collection<List<String>> tokenizedNames) {
		featurePrefix = listName;

		for (final List<String> name : tokenizedNames)
			if (!name.isEmpty())
				namesByToken.put(name.get(0), name);
	}

	@Override
	public Document process(Document document) {
		final List<Annotation> tokenAnnotations = document.getAnnotations("token");
		final List<String> tokenStrings = annotationsToText(tokenAnnotations);

		int position = 0;
		// Example: with names New York and New York City and tokens New York City is, the longest
		// match at 0 is 3, so tokens 0 to 2 get true, and then is at 3 gets false.
		while (position < tokenStrings.size()) {
			final int matchLength = findMatchLength(tokenStrings, position);

			if (matchLength > 0) {
				for (final Annotation matchedToken : tokenAnnotations.subList(
						position, position + matchLength))
					matchedToken.addAttribute(featurePrefix, true);

				position += matchLength;
			} else {
				tokenAnnotations.get(position).addAttribute(featurePrefix,
						false);
				position++;
			}

		}

		return document;
	}

	private int findMatchLength(List<String> tokenStrings, int startTokenIndex) {
		// Comparison uses String equality, so it is case-sensitive, and a token that starts no
		// name yields no candidates and a length of 0.
		final Collection<List<String>> candidates = namesByToken.get(tokenStrings
				.get(startTokenIndex));

		int longestMatch = 0;
		// Candidates not longer than the best so far are skipped, and the bound check keeps
		// subList within the token list.
		for (final List<String> candidate : candidates)
			if (candidate.size() > longestMatch
					&& startTokenIndex + candidate.size() <= tokenStrings.size()) {
				if (tokenStrings.subList(startTokenIndex,
						startTokenIndex + candidate.size()).equals(candidate))
					longestMatch = candidate.size();
			}

		return longestMatch;
	}

	/**
	 * Returns the live index, so changes made through it affect later matching.
	 */
	public Multimap<String, List<String>> getNamesByToken() {
		return namesByToken;
	}

	public String getFeaturePrefix() {
		return featurePrefix;
	}

	@Override
	public List<String> getAttributes() {
		return ImmutableList.of(featurePrefix);
	}

}
