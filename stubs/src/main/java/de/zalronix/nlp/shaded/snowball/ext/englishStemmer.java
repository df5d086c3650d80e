// Stand-in for the project's shaded copy of the Snowball stemmers: the English stemmer of the served
// org.tartarus.snowball package.
package de.zalronix.nlp.shaded.snowball.ext;

import de.zalronix.nlp.shaded.snowball.SnowballStemmer;

public class englishStemmer extends SnowballStemmer {

    public englishStemmer() {
        super(new org.tartarus.snowball.ext.englishStemmer());
    }
}
