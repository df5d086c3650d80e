/*
 * Marks each "token" annotation with a boolean "currency" attribute, true when the token's
 * original text exactly equals one of the codes and symbols that the constructor puts into a
 * per-instance set. process only reads that set.
 */
package de.zalronix.nlp.annotator.features;

import com.google.common.collect.ImmutableList;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Detects whether a token denotes a currency.
 */
@ThreadSafe
public class CurrencyDetector implements DocumentProcessor {

  private static final long serialVersionUID = -6767206322594684793L;

  /**
   * Lookups are exact and case-sensitive, which is why both upper- and lower-case spellings are
   * added. The field is public and mutable, so entries can be added after construction.
   */
  public final Set<String> CURRENCIES = new HashSet<>();

  public CurrencyDetector() {
    CURRENCIES.add("USD");
    CURRENCIES.add("usd");
    CURRENCIES.add("$");
    CURRENCIES.add("EUR");
    CURRENCIES.add("eur");
    CURRENCIES.add("EURO");
    CURRENCIES.add("\u20ac");
    CURRENCIES.add("tl");
    CURRENCIES.add("TL");
    CURRENCIES.add("YTL");
    CURRENCIES.add("TRY");
    CURRENCIES.add("GBP");
    CURRENCIES.add("\u00A3");
  }

  @Override
  public Document process(Document document) {

    List<Annotation> tokens = document.getAnnotations("token");

    for (Annotation token : tokens) {
      // Reads getOriginalText rather than getText. getText is the value the mapping processors
      // rewrite through setText.
      token.addAttribute("currency", CURRENCIES.contains(token.getOriginalText()));
    }

    return document;
  }

  @Override
  public List<String> getAttributes() {
    return ImmutableList.of("currency");
  }
  
}
