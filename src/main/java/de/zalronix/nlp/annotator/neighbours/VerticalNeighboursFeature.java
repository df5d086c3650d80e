/*
 * Annotates every "token" annotation with the text of tokens that sit in roughly the same
 * character column on nearby lines, treating the document text as a fixed-width grid. process
 * splits the text into line ranges with buildLineIndex and finds the line that holds each token.
 * It then takes up to maxLineDistance lines above and below that line, and the tokens they hold at
 * the token's column. Results go into attributes such as north_1 or south_2, and for each
 * configured key the neighbour's value of that key is copied under a prefixed name. getAttributes
 * lists the same names, and the neighbour lines are recomputed only when a token falls outside the
 * line cached for the previous token.
 */
package de.zalronix.nlp.annotator.neighbours;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Range;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Computes vertical ASCII neighbours for a given annotation.
 * 
 */
public class VerticalNeighboursFeature implements DocumentProcessor {

	private static final long serialVersionUID = -2289084262301285208L;
	
	/**
	 * Each match is one line including its trailing newline, or the rest of the text; for "ab\ncd"
	 * buildLineIndex gets [0..3), [3..5) and an empty [5..5).
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("(.*?)\\n(.*?)|(.*)$");
	public static final String VALUE_NORTH = "north";
	public static final String VALUE_NORTH_EAST = "northEast";
	public static final String VALUE_SOUTH = "south";
	
	private final int maxNeighbours;
	private final int maxLineDistance;
	/**
	 * Not final so that readResolve can replace a null set after deserialization.
	 */
	private Set<String> attributeKeys;
	
	/**
	 * Constructor.
	 * 
	 * @param maxNeighbours
	 *            maximum number of neighbours
	 */
	public VerticalNeighboursFeature(int maxNeighbours) {
		// Defaults to examining three lines above and below, with no extra attribute keys.
		this(maxNeighbours, 3);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param maxNeighbours
	 *            maximum number of neighbours
	 * @param maxLineDistance
	 *            maximum line distance to be examined for vertical neighbours
	 */
	public VerticalNeighboursFeature(int maxNeighbours, int maxLineDistance) {
		this(maxNeighbours, maxLineDistance, new String[0]);
	}

	/**
	 * Constructor.
	 * @param maxNeighbours
	 *            maximum number of neighbours
	 * @param maxLineDistance
	 *            maximum line distance to be examined for vertical neighbours
	 * @param type
	 *            attribute keys of the neighbours that are copied as well
	 */
	public VerticalNeighboursFeature(int maxNeighbours, int maxLineDistance, String... type) {
		this.maxNeighbours = maxNeighbours;
		this.maxLineDistance = maxLineDistance;
		// Duplicate keys collapse in the set, so each key is copied once per neighbour.
		this.attributeKeys = Sets.newHashSet(type);
	}
	
	/**
	 * Computes vertical neighbours for a given document and copies the text
	 * covered by the neighbour annotation as well as the neighbour's tags into
	 * the key annotation. <strong>In current implementation </strong> tags must
	 * not contain annotation types! Tag always contain text of an annotation.
	 * 
	 */
	@Override
	public Document process(Document document) {
		List<Annotation> tokenAnnotations = document.getAnnotations("token");
		List<Range<Integer>> lineIndex = buildLineIndex(document.getText());
		// This initial range only contains an empty token at offset 0, so any other first token
		// forces a line lookup.
		Range<Integer> currentLineRange = Range.closed(0, 0);
		Map<String, List<Range<Integer>>> linesToExamine = Maps.newHashMap();
		
		for(Annotation tokenAnnotation : tokenAnnotations) {
			boolean isInCurrentLine = currentLineRange.containsAll(
					Ints.asList(tokenAnnotation.start(), tokenAnnotation.end()));
			if (!isInCurrentLine) {
				Range<Integer> lineRange = getCurrentLineRange(lineIndex, tokenAnnotation);
				// A token that no single line encloses, for example one spanning a newline, gets
				// no neighbour attributes and leaves the cache unchanged.
				if (lineRange == null) {
					continue;
				}
				currentLineRange = lineRange;
				linesToExamine = findLinesToExamine(lineIndex, currentLineRange.lowerEndpoint());
			}
			
			// strict is false, so tokens that only partly overlap the column are counted as
			// neighbours too.
			Map<String, List<Annotation>> annotationsInSameColumn = findAnnotationsInSameColumn(
					linesToExamine, tokenAnnotation, currentLineRange.lowerEndpoint(), false);
			for (Map.Entry<String, List<Annotation>> verticalNeighbours : annotationsInSameColumn.entrySet()) {			
				// At most maxNeighbours per direction, numbered from 1 in list order; with two
				// north neighbours and maxNeighbours 1 only north_1 is set.
				for (int i = 0; i < verticalNeighbours.getValue().size() && i < maxNeighbours; i ++) {
					String attributeKey = verticalNeighbours.getKey() + "_" + (i + 1);
					Annotation verticalNeighbour = verticalNeighbours.getValue().get(i);
					tokenAnnotation.addAttribute(attributeKey, verticalNeighbour.getText());
					// set all attributes
					for (String type : attributeKeys) {
						// Only keys the neighbour actually carries are copied; with key "pos" the
						// value lands under, e.g., "pos_north_1".
						if (verticalNeighbour.getAttributes().contains(type)) {
							tokenAnnotation.addAttribute(type 
									+ "_" + attributeKey, verticalNeighbour.getAttribute(type));
						}
					}
				}
			}
		}
		
		return document;
	}

	@Override
	public List<String> getAttributes() {
		// The order is north, northEast, south per index, then the same per attribute key;
		// maxNeighbours 2 with one key gives 12 names.
		List<String> attributeNames = new ArrayList<>();
		
		for (int i = 0; i < maxNeighbours; i++) {
			attributeNames.add(VALUE_NORTH + "_" + (i + 1));
			attributeNames.add(VALUE_NORTH_EAST + "_" + (i + 1));
			attributeNames.add(VALUE_SOUTH + "_" + (i + 1));
		}
		
		for (String type : attributeKeys) {
			for (int i = 0; i < maxNeighbours; i++) {
				attributeNames.add(type + "_" + VALUE_NORTH + "_" + (i + 1));
				attributeNames.add(type + "_" + VALUE_NORTH_EAST + "_" + (i + 1));
				attributeNames.add(type + "_" + VALUE_SOUTH + "_" + (i + 1));
			}
		}
		
		return attributeNames;
	}

	public Configuration getConfiguration() {
		// The keys are copied into an immutable snapshot, so later changes to the field do not
		// show through the returned object.
		return new Configuration(maxNeighbours, maxLineDistance, ImmutableSet.copyOf(attributeKeys));
	}
	
	public class Configuration {
		private final int maxNeighbours;
		private final int maxLineDistance;
		private final Set<String> attributeKeys;
		
		Configuration(int maxNeighbours, int maxLineDistance, Set<String> attributeKeys) {
			this.maxNeighbours = maxNeighbours;
			this.maxLineDistance = maxLineDistance;
			this.attributeKeys = attributeKeys;
		}
		
		public int getMaxLineDistance() {
			return maxLineDistance;
		}

		public Set<String> getAttributeKeys() {
			return attributeKeys;
		}

		public int getMaxNeighbours() {
			return maxNeighbours;
		}
	}
	
	private Range<Integer> getCurrentLineRange(List<Range<Integer>> lineIndex,
			final Annotation annotation) {
		// Scans every line, so each lookup costs time linear in the number of lines.
		List<Range<Integer>> matchingLines = new ArrayList<Range<Integer>>(Collections2.filter(lineIndex, new Predicate<Range<Integer>>() {

			@Override
			public boolean apply(Range<Integer> input) {
				return input.encloses(Range.closedOpen(annotation.start(), annotation.end()));
			}
		}));
		// Returns null unless exactly one line encloses the token's span.
		if (matchingLines.size() != 1) {
			return null;
		}
		return matchingLines.get(0);
	}
	
	private Map<String, List<Range<Integer>>> findLinesToExamine(
			List<Range<Integer>> lineIndex, final int currentLineOffset) {
		
		List<Range<Integer>> linesBelow = new ArrayList<Range<Integer>>(Collections2.filter(lineIndex, new Predicate<Range<Integer>>() {

			@Override
			public boolean apply(Range<Integer> input) {
				// Strictly greater excludes the current line itself; lines keep index order, so
				// the nearest lines below come first.
				return input.lowerEndpoint() > currentLineOffset;
			}}));
		linesBelow = linesBelow.subList(0, 
				linesBelow.size() >= maxLineDistance ? maxLineDistance : linesBelow.size());
		
		List<Range<Integer>> linesAbove = new ArrayList<Range<Integer>>(Collections2.filter(lineIndex, new Predicate<Range<Integer>>() {

			@Override
			public boolean apply(Range<Integer> input) {
				return input.lowerEndpoint() < currentLineOffset;
			}}));
		// Reversed so that the nearest line above comes first; for maxLineDistance 3 and five
		// lines above, only the three closest are kept.
		linesAbove = Lists.reverse(linesAbove);
		linesAbove = linesAbove.subList(0, 
				linesAbove.size() >= maxLineDistance ? maxLineDistance : linesAbove.size());
		
		Map<String, List<Range<Integer>>> lines = Maps.newHashMapWithExpectedSize(2);
		lines.put(VALUE_NORTH, linesAbove);
		lines.put(VALUE_SOUTH, linesBelow);
		
		return lines;
	}
	
	private Map<String, List<Annotation>> findAnnotationsInSameColumn(
			Map<String, List<Range<Integer>>> lines, Annotation annotation,
			int currentLineOffset, boolean strict) {
		
		// The column is measured from the line start; a token at offset 14 in a line starting at
		// 10 has column 4.
		int annotationOffsetInLine = annotation.start() - currentLineOffset;
		
		List<Annotation> annotationsBelow = retrieveVerticalAnnotations(annotation.getDocument(),
				lines.get(VALUE_SOUTH), annotationOffsetInLine, annotation.length(), strict);
		List<Annotation> annotationsAbove = retrieveVerticalAnnotations(annotation.getDocument(),
				lines.get(VALUE_NORTH), annotationOffsetInLine, annotation.length(), strict);
		// Diagonal neighbours are searched only in the lines above, to the left of the token's
		// column.
		List<Annotation> annotationsAboveLeft = retrieveDiagonalAnnotations(annotation.getDocument(),
				lines.get(VALUE_NORTH), annotationOffsetInLine);
		
		Map<String, List<Annotation>> verticalNeighbours = Maps.newHashMap();
		verticalNeighbours.put(VALUE_NORTH, annotationsAbove);
		verticalNeighbours.put(VALUE_SOUTH, annotationsBelow);
		verticalNeighbours.put(VALUE_NORTH_EAST, annotationsAboveLeft);
		
		return verticalNeighbours;
	}
	
	private List<Range<Integer>> buildLineIndex(String text) {
		Matcher lineMatcher = LINE_PATTERN.matcher(text);
		List<Range<Integer>> lineIndex = Lists.newArrayList();
		while (lineMatcher.find()) {
			int start = lineMatcher.start();
			int end = lineMatcher.end();
			Range<Integer> lineRange = Range.closedOpen(start, end);
			lineIndex.add(lineRange);
		}
		return lineIndex;
	}
	
	private List<Annotation> retrieveVerticalAnnotations(Document document,
			List<Range<Integer>> linesToBeExamined, int startInLine, int length, boolean strict) {
		List<Annotation> verticalAnnotations = new ArrayList<>();
		
		for (Range<Integer> lineRange : linesToBeExamined) {
			int startToQuery = lineRange.lowerEndpoint() + startInLine;
			// Lines too short to reach the column contribute nothing.
			if (lineRange.upperEndpoint() <= startToQuery) {
				continue;
			}
			// The query stops at the line's end, so it cannot reach tokens of the lines below.
			int endToQuery = Math.min(startToQuery + length, lineRange.upperEndpoint());
			if (strict) {
				verticalAnnotations.addAll(document.getAnnotationsInRange("token", 
					startToQuery, endToQuery));
			} else {
				verticalAnnotations.addAll(document.getAnnotationsIntersectingRange("token", 
						startToQuery, endToQuery));	
			}
			
		}
		
		return verticalAnnotations;
	}
	
	/**
	 * diagonal nearest neighbours from top-left to bottom-right
	 */
	private List<Annotation> retrieveDiagonalAnnotations(
			Document document, List<Range<Integer>> linesToBeExamined,
			int startInLine) {
		List<Annotation> annotations = new ArrayList<>();
	
		// For column 4 and a line starting at 3, this queries tokens in [3..7).
		for (Range<Integer> lineRange : linesToBeExamined) {
			int horizontalOffsetInLine = lineRange.lowerEndpoint() + startInLine;
			if (lineRange.upperEndpoint() >= horizontalOffsetInLine) {
				annotations.addAll(
					document.getAnnotationsInRange("token", lineRange.lowerEndpoint(), horizontalOffsetInLine)
				);
			}
			// The search stops at the first line that yields any token, so all diagonal neighbours
			// come from one line.
			if (!annotations.isEmpty()) {
				break;
			}
		}
		
		// Reverses the collected order before returning, so that index 0 becomes the last token
		// that was collected.
		Collections.reverse(annotations);
		return annotations;
	}
	
	/**
	 * Java serialization calls this after reading the object; a null key set is replaced with an
	 * empty one so process and getAttributes can iterate it.
	 */
	private Object readResolve() {
		if (attributeKeys == null) {
			attributeKeys = Sets.newHashSet();
		}
		return this;
	}
}
