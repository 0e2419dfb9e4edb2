/*
 * Immutable result of a SearchUtils search over an input string: position, matched text and found
 * flag. next() continues the search after the match. EMPTY represents "no match", with empty text,
 * start 0 and no input.
 */
package com.telvetia.mt.core.utils;

public final class TextMatch {

    private final SearchUtils searcher;
    private final String input;
    private final String text;
    public final static TextMatch EMPTY;

    static {
        EMPTY = new TextMatch();
    }

    private final int start;
    private final boolean found;

    private TextMatch() {
        this.searcher = null;
        this.input = null;
        this.text = "";
        this.start = 0;
        this.found = false;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return text.length();
    }

    /**
     * Resumes right after the match; for example, start 3 with length 2 searches from 5. Calling
     * next() on EMPTY returns EMPTY.
     */
    public TextMatch next() {
        if (input == null) {
            return EMPTY;
        }
        return searcher.find(input, start + text.length());
    }

    public boolean isFound() {
        return found;
    }

    public String getText() {
        return text;
    }

    TextMatch(SearchUtils searcher, String input, int startIndex, int length) {
        this.searcher = searcher;
        this.input = input;
        // Throws if startIndex plus length exceeds the input.
        this.text = input.substring(startIndex, startIndex + length);
        this.start = startIndex;
        this.found = true;
    }
}
