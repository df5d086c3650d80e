package de.zalronix.nlp.splitter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Annotates each match of a pattern as one token typed by {@link #getTokenType()}. Tokens already
 * in the document that overlap a match are replaced by it, so a multiword match such as "z.B."
 * becomes a single token; all other tokens stay as they were.
 */
public abstract class AbstractTokenizer implements DocumentProcessor {

    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    protected AbstractTokenizer(Pattern pattern) {
        this.pattern = pattern;
    }

    /**
     * @return the value of the "tokenType" attribute of the tokens this tokenizer adds
     */
    protected abstract String getTokenType();

    @Override
    public Document process(Document document) {
        // The tokens are copied before they are removed at the removeAnnotations step, so the kept
        // ones can be rebuilt from this list.
        List<Annotation> tokens = ImmutableList.copyOf(document.getAnnotations("token"));
        List<MatchResult> matches = new ArrayList<>();
        // Membership is decided by identity against the copied tokens, not by equals.
        Set<Annotation> replaced = Sets.newIdentityHashSet();
        Matcher matcher = pattern.matcher(document.getText());
        while (matcher.find()) {
            matches.add(matcher.toMatchResult());
            // Overlapping tokens must be collected here, while the old tokens are still in the
            // document.
            replaced.addAll(document.getAnnotationsIntersectingRange("token", matcher.start(), matcher.end()));
        }
        // All tokens are cleared and rebuilt: the matches first, then every old token that no
        // match touched.
        document.removeAnnotations("token");
        for (MatchResult match : matches) {
            // A match token carries only tokenType, and the attributes of the tokens it replaced
            // are dropped.
            document.addAnnotation(match.start(), match.end(), "token").addAttribute("tokenType", getTokenType());
        }
        for (Annotation token : tokens) {
            if (!replaced.contains(token)) {
                // A kept token gets its span, attributes and current text back, so earlier
                // rewrites such as stemming survive.
                Annotation keptAnnotation = document.addAnnotation(token.start(), token.end(), "token");
                for (String attribute : token.getAttributes()) {
                    keptAnnotation.addAttribute(attribute, token.getAttribute(attribute));
                }
                keptAnnotation.setText(token.getText());
            }
        }
        return document;
    }

    @Override
    public List<String> getAttributes() {
        return ImmutableList.of("tokenType");
    }
}
