// Stand-in for the maker's document library (libnki), which cannot be had here: a text with typed,
// offset-based annotations and document attributes, with the members the project calls.
package de.zalronix.libnki.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A document text with annotations grouped by type, each group kept in text order (by start, then
 * end).
 */
public class Document {

    private final String id;
    private final String text;
    private final Map<String, List<Annotation>> annotationsByType = new LinkedHashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public Document(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Adds an annotation of the given type over [start, end) of the text.
     */
    public Annotation addAnnotation(int start, int end, String type) {
        Annotation annotation = new Annotation(this, start, end);
        List<Annotation> annotations = annotationsByType.computeIfAbsent(type, t -> new ArrayList<>());
        // After all annotations that sort before or equal to the new one, so equal spans keep the
        // order they were added in.
        int index = annotations.size();
        while (index > 0 && compare(annotations.get(index - 1), annotation) > 0) {
            index--;
        }
        annotations.add(index, annotation);
        return annotation;
    }

    private static int compare(Annotation a, Annotation b) {
        int byStart = Integer.compare(a.start(), b.start());
        return byStart != 0 ? byStart : Integer.compare(a.end(), b.end());
    }

    /**
     * @return a copy of the annotations of the type in text order, empty for an unknown type
     */
    public List<Annotation> getAnnotations(String type) {
        List<Annotation> annotations = annotationsByType.get(type);
        return annotations == null ? new ArrayList<>() : new ArrayList<>(annotations);
    }

    public void removeAnnotations(String type) {
        annotationsByType.remove(type);
    }

    /**
     * @return the annotations of the type that lie wholly inside [start, end)
     */
    public List<Annotation> getAnnotationsInRange(String type, int start, int end) {
        List<Annotation> result = new ArrayList<>();
        for (Annotation annotation : getAnnotations(type)) {
            if (annotation.start() >= start && annotation.end() <= end) {
                result.add(annotation);
            }
        }
        return result;
    }

    /**
     * @return the annotations of the type that share at least one character with [start, end)
     */
    public List<Annotation> getAnnotationsIntersectingRange(String type, int start, int end) {
        List<Annotation> result = new ArrayList<>();
        for (Annotation annotation : getAnnotations(type)) {
            if (annotation.start() < end && annotation.end() > start) {
                result.add(annotation);
            }
        }
        return result;
    }

    /**
     * @return the types that have at least one annotation
     */
    public Set<String> getAnnotationTypes() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(annotationsByType.keySet()));
    }

    public void addAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
