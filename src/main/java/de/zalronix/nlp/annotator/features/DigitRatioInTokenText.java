/*
 * Adds to each "token" annotation an integer "digitToCharacterRatio" attribute. The value is the
 * share of digit characters in the token's original text, scaled to tenths and rounded half up,
 * which bins it into a value from 0 to 10.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Calculates the ratio of how much text in the token is made up of digits, vs all other chars.
 */
@ThreadSafe
public class DigitRatioInTokenText implements DocumentProcessor {

  private static final long serialVersionUID = 1L;
  
  
  /**
   * Multiplier that turns a ratio between 0 and 1 into one of eleven bins, 0 through 10.
   */
  private static final BigDecimal scaleFactor = new BigDecimal(10);

  @Override
  public Document process(Document document) {

    List<Annotation> tokens = document.getAnnotations("token");

    for (Annotation token : tokens) {
      String tokenText = token.getOriginalText();
      double numberOfDigits = 0;
      for (int i = 0; i < token.length(); i++) {
        // Character.isDigit accepts Unicode decimal digits, not only ASCII 0-9.
        if (Character.isDigit(tokenText.charAt(i))) {
          numberOfDigits += 1.0;
        }
      }
      double digitToOthersRatio = numberOfDigits / token.length();
      
      
      // For "A12" the ratio is 2/3, about 0.667; times 10 that is 6.67, which rounds half up to 7.
      // For "a1" the ratio is 0.5, giving exactly 5.
      int binnedValue = new BigDecimal(digitToOthersRatio).multiply(scaleFactor).setScale(0, RoundingMode.HALF_UP).intValue();
      
      
      
      token.addAttribute("digitToCharacterRatio", binnedValue);
    }


    return document;
  }

  @Override
  public List<String> getAttributes() {
    return ImmutableList.of("digitToCharacterRatio");
  }
}
