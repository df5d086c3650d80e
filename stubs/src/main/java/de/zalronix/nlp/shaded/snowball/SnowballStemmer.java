// Stand-in for the project's shaded copy of the Snowball stemmers: hands each call on to the
// stemmers of the served org.tartarus.snowball package.
package de.zalronix.nlp.shaded.snowball;

/**
 * A Snowball stemmer: set a word, stem it, read the stem back.
 */
public abstract class SnowballStemmer {

    private final org.tartarus.snowball.SnowballStemmer delegate;

    protected SnowballStemmer(org.tartarus.snowball.SnowballStemmer delegate) {
        this.delegate = delegate;
    }

    public void setCurrent(String value) {
        delegate.setCurrent(value);
    }

    public boolean stem() {
        return delegate.stem();
    }

    public String getCurrent() {
        return delegate.getCurrent();
    }
}
