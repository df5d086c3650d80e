package de.zalronix.nlp.annotator.neighbours;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Add neighbours.
 */
@ThreadSafe
public class WindowFeature implements DocumentProcessor {

	/**
	 * Feature names repeat for every token, so interning shares one string instance per name.
	 */
	private static transient Interner<String> pool = Interners.newWeakInterner();
	public static final String WINDOW = "window";
	private static final long serialVersionUID = 8158420885864932407L;
	public static final String START = "start";
	public static final String END = "end";
	private final WindowConfiguration windowConfiguration;
	
	@ThreadSafe
	public static class WindowConfiguration implements Serializable {
		private static final long serialVersionUID = 1L;
		private Map<String, Configuration> configuration = new ConcurrentHashMap<String, Configuration>();
		private WindowConfiguration() {
		}
		/**
		 * Calling again for the same type overwrites the window sizes but keeps attribute windows
		 * already added.
		 */
		public WindowConfiguration annotation(String annotation, int left,
				int right) {
			Configuration annotationConfiguration = this.configuration.get(annotation);
			if (annotationConfiguration == null) {
				annotationConfiguration = new Configuration();
				this.configuration.put(annotation, annotationConfiguration);
			}
			annotationConfiguration.useAnnotation = true;
			annotationConfiguration.annotation = annotation;
			annotationConfiguration.left = left;
			annotationConfiguration.right = right;
			return this;
		}
		public WindowConfiguration attribute(String annotation, String attribute,
				int left, int right) {
			Configuration annotationConfiguration = this.configuration.get(annotation);
			// A type first added through this method copies no text unless annotation is called
			// for it later.
			if (annotationConfiguration == null) {
				annotationConfiguration = new Configuration();
				annotationConfiguration.useAnnotation = false;
				annotationConfiguration.annotation = annotation;
				this.configuration.put(annotation, annotationConfiguration);
			}
			annotationConfiguration.attributeWindows.add(new Window(attribute, left, right));
			return this;
		}
		public Map<String, Configuration> getConfiguration() {
			// The map is read-only, but the Configuration objects in it stay mutable.
			return Collections.unmodifiableMap(this.configuration);
		}
	}
	
	public static WindowConfiguration configure() {
		return new WindowConfiguration();
	}
	
	@NotThreadSafe
	public static class Configuration implements Serializable {
		private static final long serialVersionUID = -8212636462511088583L;
		List<Window> attributeWindows = new ArrayList<WindowFeature.Window>();
		boolean useAnnotation;
		String annotation;
		int left;
		int right;

		private Configuration() {
		}
	}
	@Immutable
	public static class Window implements Serializable {
		private static final long serialVersionUID = 1613518572218994855L;
		final String attribute;
		final int left;
		final int right;
		public Window(String attribute, int left, int right) {
			this.attribute = attribute;
			this.left = left;
			this.right = right;
		}
		public String getAttribute() {
			return attribute;
		}
		public int getLeft() {
			return left;
		}
		public int getRight() {
			return right;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((attribute == null) ? 0 : attribute.hashCode());
			result = prime * result + left;
			result = prime * result + right;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Window other = (Window) obj;
			if (attribute == null) {
				if (other.attribute != null)
					return false;
			} else if (!attribute.equals(other.attribute))
				return false;
			if (left != other.left)
				return false;
			if (right != other.right)
				return false;
			return true;
		}
		@Override
		public String toString() {
			return attribute + '@' + left + '_' + right;
		}
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param windowConfiguration
	 *            window configuration per annotation type
	 */
	public WindowFeature(WindowConfiguration windowConfiguration) {
		this.windowConfiguration = windowConfiguration;
	}
	
	public WindowConfiguration getWindowConfiguration() {
		return windowConfiguration;
	}
	
	public List<Window> getWindowsForType(String annotationType) {
		Configuration configurationForType = this.windowConfiguration.configuration.get(annotationType);
		if (configurationForType == null) {
			return Collections.emptyList();
		}
		List<Window> windowsForType = configurationForType.attributeWindows;
		// A copy is returned so callers cannot change the configured windows.
		if (windowsForType == null) {
			return Collections.emptyList();
		}
		return ImmutableList.copyOf(windowsForType);
	}
	
	/**
	 * For each annotation of a configured type look at the annotations of the same type located in its left or
	 * right sibling neighbourhood. The configured attribute of each neighbour (and, if enabled, its text) is copied
	 * into the current annotation under a feature name containing the offset of the neighbour. Offsets are 
	 * negative if a neighbour is located on the left, and positive otherwise <br />e.g.: <br />
	 * <strong>pos@-3</strong>: attribute "pos" of the third neighbour located in the left neighbourhood <br />
	 * <strong>pos@1</strong>: attribute "pos" of the first neighbour located in the right neighbourhood <br />
	 * Positions outside the document are marked with "start" or "end" features.
	 * 
	 */
	@Override
	public Document process(Document document) {
		// for each configured annotation type
		for(String annotationType : this.windowConfiguration.configuration.keySet()) {
			List<Annotation> annotations = document.getAnnotations(annotationType);
			Configuration conf = this.windowConfiguration.configuration.get(annotationType);
			List<Window> attributeWindows = conf.attributeWindows;
			// for each annotation of one of the given types do
			for(int currentAnnotationIndex = 0; currentAnnotationIndex < annotations.size(); currentAnnotationIndex++) {
				Annotation currentAnnotation = annotations.get(currentAnnotationIndex);

				// grab text of the neighbours inside the annotation window; it goes under WINDOW plus
				// the raw offset, e.g. "window-1", not through the pooled encoder.
				if (conf.useAnnotation) {
					int last = Math.min(annotations.size() - 1, currentAnnotationIndex + conf.right);
					for(int j = Math.max(0, currentAnnotationIndex - conf.left); j <= last; j++) {
						if( j != currentAnnotationIndex) {
							currentAnnotation.addAttribute(WINDOW + (j - currentAnnotationIndex), annotations.get(j).getText());
						}
					}
				}

				// for each given attribute
				for(Window attributeWindow : attributeWindows) {
					// for each neighbour delta in known range
					for(int j = currentAnnotationIndex - attributeWindow.left; j <= currentAnnotationIndex + attributeWindow.right; j++) {
						// make sure we are not looking at self!
						if( currentAnnotationIndex == j) {
							// ignore
						} else {
							// offset is negative for left neighbours and positive for right neighbours
							int offset = -(currentAnnotationIndex - j);
							// check if annotation is still inside window
							if( j >= 0 && j < annotations.size()) {
								
								Annotation annotation = annotations.get(j);
								
								// grab attributes
								Object attributeValue = annotation.getAttribute(attributeWindow.attribute);
								
								
								// A missing attribute adds nothing, so the offset stays absent,
								// unlike positions outside the list.
								if( attributeValue != null) {
									String feature = getPooledFeatureName(attributeWindow.attribute, offset);
									currentAnnotation.addAttribute( feature , attributeValue);
								}

							} else if( j < currentAnnotationIndex){
								// mark as being outside to the left
								String feature = getPooledFeatureName(START, offset);
								// Positions before the first annotation get a flag such as
								// "start@-2" set to true.
								currentAnnotation.addAttribute(feature, true);
							} else if( j > currentAnnotationIndex){
								// mark as being outside to the right
								String feature = getPooledFeatureName(END, offset);
								currentAnnotation.addAttribute(feature, true);
							}
						}
					}
				}
			}
		}
		
		return document;
	}
	
	private String getPooledFeatureName(String attributeName, int offset) {
		String feature = WindowUtil.encode(attributeName, offset);
		return pool.intern(feature);
	}
	
	@Override
	public List<String> getAttributes() {
		// Always empty, so this processor's own features are not offered to WindowUtil for further
		// windowing.
		return new ArrayList<String>();
	}

}
