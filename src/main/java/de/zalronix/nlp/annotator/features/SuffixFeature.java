/*
 * Adds to each "token" annotation string attributes holding the last two, three and four
 * characters of its current text. Each attribute is set only when the text is at least that long,
 * so shorter tokens simply lack the longer suffixes.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A builder for suffixes.
 */
@ThreadSafe
public class SuffixFeature implements DocumentProcessor {

  private static final long serialVersionUID = 1L;
  
  private static final String SUFFIX_2 = "suffix_2";
  private static final String SUFFIX_3 = "suffix_3";
  private static final String SUFFIX_4 = "suffix_4";
  
  
  

  @Override
  public Document process(Document document) {

    List<Annotation> tokens = document.getAnnotations("token");

    for (Annotation token : tokens) {
      String tokenText = token.getText();
      // The length checks keep the start index length-n from going negative, which would make
      // substring throw.
      if (tokenText.length() >= 2) {
        // Takes the range from length minus n to the end. For "Hauses" the three suffixes are
        // "es", "ses" and "uses".
        token.addAttribute(SUFFIX_2, tokenText.substring(tokenText.length()-2, tokenText.length())); 
      }
      if (tokenText.length() >= 3) {
        token.addAttribute(SUFFIX_3, tokenText.substring(tokenText.length()-3, tokenText.length())); 
      }
      if (tokenText.length() >= 4) {
        token.addAttribute(SUFFIX_4, tokenText.substring(tokenText.length()-4, tokenText.length())); 
      }
    }


    return document;
  }

  @Override
  public List<String> getAttributes() {
    return ImmutableList.of(SUFFIX_2, SUFFIX_3, SUFFIX_4);
  }

}
