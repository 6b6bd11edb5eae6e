/*
 * Splits a string on a delimiter by consuming it from the front; the piece after the last
 * delimiter is returned once, then hasMore becomes false.
 */
package app.text;

public final class Tokenizer {

    private String text;
    private String delimiter;
    
    public Tokenizer(String text, String delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public final boolean hasMore() {
        if (text != null) {
            return true;
        }
        
        return false;
    }

    public final String nextToken() {
        String result = null;
        // Empty pieces are kept: "a,,b" split on "," yields "a", "", "b". Calling this after
        // hasMore is false throws NullPointerException.
        int idx = text.indexOf(delimiter);
        if(idx != -1) {
                result = text.substring(0, idx);
                text = text.substring(idx + delimiter.length());
        } else {
                result = text;
                text = null;
        }
        return result;
    }
}
