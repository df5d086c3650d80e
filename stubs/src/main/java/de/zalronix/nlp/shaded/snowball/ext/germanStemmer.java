// Stand-in for the project's shaded copy of the Snowball stemmers: the German stemmer of the served
// org.tartarus.snowball package.
package de.zalronix.nlp.shaded.snowball.ext;

import de.zalronix.nlp.shaded.snowball.SnowballStemmer;

public class germanStemmer extends SnowballStemmer {

    public germanStemmer() {
        super(new org.tartarus.snowball.ext.germanStemmer());
    }
}
