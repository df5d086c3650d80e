// Stand-in for the maker's document library (libnki), which cannot be had here: a typed span of a
// document's text with an optional replacement text and named attributes.
package de.zalronix.libnki.document;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A span [start, end) of a document's text.
 */
public class Annotation {

    private final Document document;
    private final int start;
    private final int end;
    private String text;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    Annotation(Document document, int start, int end) {
        this.document = document;
        this.start = start;
        this.end = end;
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }

    public int length() {
        return end - start;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * @return the document text this annotation covers
     */
    public String getOriginalText() {
        return document.getText().substring(start, end);
    }

    /**
     * @return the text set by {@link #setText(String)}, else the covered text
     */
    public String getText() {
        return text != null ? text : getOriginalText();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the attribute, replacing an earlier value of the same name.
     */
    public void addAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * @return the value, or null when the attribute is absent
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /**
     * @return a copy of the attribute names, in the order they were first set
     */
    public Set<String> getAttributes() {
        return new LinkedHashSet<>(attributes.keySet());
    }

    public void removeAttributeByPrefix(String prefix) {
        attributes.keySet().removeIf(name -> name.startsWith(prefix));
    }
}
