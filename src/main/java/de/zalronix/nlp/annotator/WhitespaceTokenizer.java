package de.zalronix.nlp.annotator;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread safe whitespace tokenizer for tab identification.
 * Each tab is counted as 4 characters. This processor annotates all whitespace portions
 * of a document with the length attribute. The length attribute represents the length
 * of the portion.
 */
@ThreadSafe
public final class WhitespaceTokenizer implements DocumentProcessor {


  private static final Logger LOGGER = LoggerFactory.getLogger(WhitespaceTokenizer.class);

  private static final String LENGTH = "length";
  private static final int TAB_LENGTH = 4;
  private static final String TAB = "\t";

  private static final List<String> ATTRIBUTE_LIST  = Collections.singletonList(LENGTH);

  /*
      Whitespace characters matched:
      0x0009  tabulation, character tabulation	CHAR TABULATION	HT
      0x000B  line tabulation	    LINE TABULATION	    VT
      0x0020  space   SPACE [a]   SP
      0x00A0  no-break space  NO-BREAK SPACE  NBSP
      0x1680  ogham space mark	OGHAM SPACE MARK
      0x180E  Mongolian vowel separator	MONGOLIAN VOWEL SEPARATOR MVS
      0x2000  en quad	        EN QUAD
      0x2001  em quad	        EM QUAD
      0x2002  en space	    EN SPACE
      0x2003  em space	    EM SPACE
      0x2004  three-per-em space	            THREE-PER-EM SPACE
      0x2005  four-per-em space	                FOUR-PER-EM SPACE
      0x2006  six-per-em space	                SIX-PER-EM SPACE
      0x2007  figure space	                    FIGURE SPACE
      0x2008  punctuation space	                PUNCTUATION SPACE
      0x2009  thin space	                    THIN SPACE
      0x200A  hair space	                    HAIR SPACE
      0x2028  line separator    LINE SEPARATOR
      0x202F  narrow no-break space	NARROW NO-BREAK SPACE
      0x205F  medium mathematical space	MEDIUM MATHEMATICAL SPACE
      0x3000  ideographic space	        IDEOGRAPHIC SPACE
  */
  private static final Pattern WHITESPACE_REGEX = Pattern.compile("[\\u0009\\u000B\\u0020\\u00A0\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2007\\u2008\\u2009\\u200A\\u2028\\u202F\\u205F\\u3000]{2,}|\\t+");

  /**
   * Method for tokenizing a document.
   * For each whitespace portion an annotation of type "whitespace" is added to the document.
   * @param document the document to be tokenized
   * @return the updated document
   */
  @Override
  public Document process(Document document) {
    String text = document.getText();
    if (text == null) {
      LOGGER.debug("Tokenizer requires text. None present in document with id '"+document.getId()+"'");
    } else {
      Matcher m = WHITESPACE_REGEX.matcher(text);
      while (m.find()) {
        // adds annotation
        Annotation annotation = document.addAnnotation(m.start(), m.end(), "whitespace");
        annotation.addAttribute(LENGTH, calculateLength(document.getText().substring(m.start(), m.end())));
      }
    }
    return document;
  }

  private int calculateLength(final String whitespaces) {
    int tabCount = countTabs(whitespaces);

    int length = whitespaces.length();

    if (tabCount > 0) {
      return length + (TAB_LENGTH-1) * tabCount;
    } else {
      return length;
    }
  }

  private int countTabs(final String whitespaces) {
    return Iterables.size(Splitter.on(TAB).split(whitespaces)) - 1; // - 1 is because we do only care about the 'seperator' count.
  }

  /**
   * Always return the attribute list.
   * @return the returned attribute list
   */
  @Override
  public List<String> getAttributes() {
    return ATTRIBUTE_LIST;
  }
}
