package de.zalronix.nlp.annotator;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import de.zalronix.libnki.document.Annotation;
import de.zalronix.libnki.document.Document;
import de.zalronix.libnki.document.DocumentProcessor;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates tokens grams for the tokens in {@link Document}
 * 
 * 
 */
public class TokenNGramAnnotator implements DocumentProcessor {

    private static final Logger     LOGGER       = LoggerFactory.getLogger(TokenNGramAnnotator.class);

    private static final long       serialVersionUID = 2970618367363046739L;
    /** The name of the document attribute holding the token grams. **/
    private                 String  featureName;
    /** The maximum length of the token grams **/
    private                 int     gramLength; 
    
    
    /**
     * Sets up the token n-gram annotator for n=2.
     */
    public TokenNGramAnnotator() {
        this(2);
    }
    
    
    /**
     * Sets up the token n-gram annotator for arbitrary n.
     * 
     * @param n
     *            The value of n
     */
    public TokenNGramAnnotator(int n) {
        this.gramLength = n;
        
        // create feature name
        switch (n) {
        case 2:
            this.featureName = "2Gram";
            break;
        case 3:
            this.featureName = "3Gram";
            break;
        default:
            // Any n other than 2 or 3 gets the same naming scheme, so the switch only changes
            // logging.
            this.featureName = n + "Gram";
            LOGGER.debug("feature name not supported. generating {} ", featureName);
            break;
        }
    }


    @Override
    public Document process(Document document) {

        List<Annotation> annotations = document.getAnnotations("token");        
        // A multiset counts repeated grams, so a gram that appears twice has count 2.
        Multiset<String> grams = HashMultiset.create();
                
        // Every start position yields grams of length 1 up to gramLength. For tokens "a b c" and
        // n=2: "a", "a b", "b", "b c", "c".
        for (int idx = 0; idx < annotations.size(); idx ++ ) {
          
            StringBuffer ngramBuffer = new StringBuffer(annotations.get(idx).getText());
            grams.add(ngramBuffer.toString());
            
            // Stops at the last token, so grams near the end are shorter than gramLength.
            for (int j = idx + 1; j < idx + gramLength && j < annotations.size() ; j++) {
                ngramBuffer.append(" ");
                ngramBuffer.append(annotations.get(j).getText());
                grams.add(ngramBuffer.toString());
            }   
        }
        
        // An empty token list still adds an empty multiset under the feature name.
        document.addAttribute(this.featureName, grams);
        
        return document;
    }


    @Override
    public List<String> getAttributes() {
        return Arrays.asList(featureName);
    }

}
