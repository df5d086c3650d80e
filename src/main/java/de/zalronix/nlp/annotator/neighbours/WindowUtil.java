/*
 * Builds WindowFeature configurations that window the attributes of other processors over "token"
 * annotations, and converts between feature names and Window objects. A feature name is the
 * attribute, the '@' character and a signed offset, where negative offsets point left. encode
 * produces these names, and decode turns one back into a Window with the matching left or right
 * size.
 */
package de.zalronix.nlp.annotator.neighbours;

import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.Range;
import com.google.common.collect.Sets;

import de.zalronix.libnki.document.DocumentProcessor;
import de.zalronix.nlp.annotator.neighbours.WindowFeature.Window;
import de.zalronix.nlp.annotator.neighbours.WindowFeature.WindowConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WindowUtil {

	public static final char FEATURE_ENCODER = '@';

	/**
	 * Get all window configurations of a given limit
	 * 
	 * @param processors
	 *            processors whose attributes are windowed
	 * @param maxLeft
	 *            maximum left window size
	 * @param maxRight
	 *            maximum right window size
	 * @return one configuration per combination of left and right window size
	 */
	public static List<WindowConfiguration> allWindowConfigurationsInRange(List<DocumentProcessor> processors,
			int maxLeft, int maxRight) {
		List<WindowConfiguration> configurations = new ArrayList<WindowConfiguration>();
		ContiguousSet<Integer> boundariesLeft;
		// A zero limit yields the single boundary 0; a negative maxLeft makes Range.closed throw
		// because its lower bound would exceed 0.
		if (maxLeft == 0) {
			boundariesLeft = ContiguousSet.create(Range.singleton(maxLeft), DiscreteDomain.integers());
		} else {
			boundariesLeft = ContiguousSet.create(Range.closed(-maxLeft, 0), DiscreteDomain.integers());
		}
		ContiguousSet<Integer> boundariesRight;
		if (maxRight == 0) {
			boundariesRight = ContiguousSet.create(Range.singleton(maxRight), DiscreteDomain.integers());
		} else {
			boundariesRight = ContiguousSet.create(Range.closed(0, maxRight), DiscreteDomain.integers());
		}

		// maxLeft 2 and maxRight 1 give left boundaries {-2,-1,0} and right boundaries {0,1}, so
		// six configurations.
		Set<List<Integer>> boundaryCombinations = Sets.cartesianProduct(boundariesLeft, boundariesRight);
		for (List<Integer> boundaryCombination : boundaryCombinations) {
			WindowConfiguration configuration = WindowFeature.configure();
			for (DocumentProcessor processor : processors) {
				List<String> attributes = processor.getAttributes();
				for (String attribute : attributes) {
					// The left boundary is negated back to a window size, so the pair (-2,1)
					// windows every processor attribute 2 tokens left and 1 right.
					configuration.attribute("token", attribute, -boundaryCombination.get(0),
							boundaryCombination.get(1));
				}
			}
			configurations.add(configuration);
		}
		return configurations;
	}

	/**
	 * Builds a single configuration in which every processor attribute uses the same left and
	 * right window sizes.
	 */
	public static WindowConfiguration windowConfigurationsInRange(List<DocumentProcessor> processors, int maxLeft,
			int maxRight) {

		WindowConfiguration configuration = WindowFeature.configure();
		for (DocumentProcessor processor : processors) {
			List<String> attributes = processor.getAttributes();
			for (String attribute : attributes) {
				configuration.attribute("token", attribute, maxLeft, maxRight);
			}
		}
		return configuration;
	}

	public static Window decode(String encodedValue) {
		if (encodedValue.indexOf(FEATURE_ENCODER) < 0) {
			return new Window(encodedValue, 0, 0);
		}
		// Splits at the first '@'; "pos@-3" gives Window("pos",3,0), and "pos@1" gives
		// Window("pos",0,1).
		String attribute = encodedValue.substring(0, encodedValue.indexOf(FEATURE_ENCODER));
		// A suffix that is not an integer makes parseInt throw NumberFormatException.
		int offset = Integer.parseInt(encodedValue.substring(encodedValue.indexOf(FEATURE_ENCODER) + 1,
				encodedValue.length()));
		int boundaryLeft = 0;
		int boundaryRight = 0;
		if (offset < 0) {
			boundaryLeft = -offset;
		} else {
			boundaryRight = offset;
		}
		return new Window(attribute, boundaryLeft, boundaryRight);
	}

	/**
	 * "pos" with offset -3 gives "pos@-3", the form that decode parses back.
	 */
	public static String encode(String attribute, int offset) {
		return attribute + FEATURE_ENCODER + offset;
	}

	private WindowUtil() {
	}

}
