/*
 * Adds to each "token" annotation string attributes holding the first two, three and four
 * characters of its current text. Each attribute is set only when the text is at least that long.
 * So a three-character token gets prefix_2 and prefix_3 but no prefix_4, and a token shorter than
 * two characters gets none.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A builder for prefixes.
 */
@ThreadSafe
public class PrefixFeature implements DocumentProcessor {

  private static final long serialVersionUID = 1L;
  
  private static final String PREFIX_2 = "prefix_2";
  private static final String PREFIX_3 = "prefix_3";
  private static final String PREFIX_4 = "prefix_4";
  
  

  @Override
  public Document process(Document document) {

    List<Annotation> tokens = document.getAnnotations("token");

    for (Annotation token : tokens) {
      // Reads getText, so it sees earlier mappings such as lower-casing or digit replacement.
      String tokenText = token.getText();
      if (tokenText.length() >= 2) {
        token.addAttribute(PREFIX_2, tokenText.substring(0, 2));
      }
      if (tokenText.length() >= 3) {
        // For "Haus" the three prefixes are "Ha", "Hau" and "Haus".
        token.addAttribute(PREFIX_3, tokenText.substring(0, 3)); 
      }
      if (tokenText.length() >= 4) {
        token.addAttribute(PREFIX_4, tokenText.substring(0, 4));
      }
    }


    return document;
  }

  @Override
  public List<String> getAttributes() {
    return ImmutableList.of(PREFIX_2, PREFIX_3, PREFIX_4);
  }

}
