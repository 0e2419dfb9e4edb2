package com.telvetia.mt.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV rows one at a time; a quoted field may span several physical lines.
 */
public class CsvReader {
	public static final char DEFAULT_SEPARATOR = ',';
	public static final char DEFAULT_QUOTE_CHARACTER = '"';
	public static final int DEFAULT_SKIP_LINES = 0;

	private BufferedReader reader = null;
	private boolean hasMoreLines = true;
	private char separator;
	private char quoteChar;
	private int skipLines;
	private boolean headerSkipped;

	public CsvReader(Reader reader) {
		this(reader, DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHARACTER, DEFAULT_SKIP_LINES);
	}

	public CsvReader(Reader reader, char separator, char quoteChar, int skipLines) {
		this.reader = new BufferedReader(reader);
		this.separator = separator;
		this.quoteChar = quoteChar;
		this.skipLines = skipLines;
	}

	public void close() throws IOException {
		reader.close();
	}

	public String[] readNext() throws IOException {
		String nextLine = readNextLine();
		// Returns null once the reader is exhausted, and on every call after that.
		return hasMoreLines ? parseLine(nextLine) : null;
	}

	private String readNextLine() throws IOException {
		// Header lines are skipped only once, before the first row is read.
		if (!this.headerSkipped) {
			for (int i = 0; i < this.skipLines; i++)
				this.reader.readLine();

			this.headerSkipped = true;
		}

		String nextLine = this.reader.readLine();

		if (nextLine == null)
			this.hasMoreLines = false;

		return this.hasMoreLines ? nextLine : null;
	}

	private String[] parseLine(String nextLine) throws IOException {
		if (nextLine == null)
			return null;

		List<String> tokensOnThisLine = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();

		boolean inQuotes = false;
		// Keeps reading lines while a quote is open, joining them with "\n" inside the field.
		do {
			if (inQuotes) {
				sb.append("\n");
				nextLine = readNextLine();

				// End of input inside an open quote ends the field with what was read so far.
				if (nextLine == null)
					break;
			}

			for (int i = 0; i < nextLine.length(); i++) {
				char c = nextLine.charAt(i);

				if (c == this.quoteChar) {
					// Inside quotes, a doubled quote char becomes one literal quote.
					if ((inQuotes) && (nextLine.length() > i + 1) && (nextLine.charAt(i + 1) == this.quoteChar)) {
						sb.append(nextLine.charAt(i + 1));
						i++;
					} else {
						inQuotes = !inQuotes;

						// A toggling quote is also kept as text when it is past index 2 and
						// neither neighbour is a separator.
						if ((i > 2) && (nextLine.charAt(i - 1) != this.separator) && (nextLine.length() > i + 1) && (nextLine.charAt(i + 1) != this.separator))
							sb.append(c);
					}
				} else if ((c == this.separator) && (!inQuotes)) {
					tokensOnThisLine.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(c);
				}

			}

		} while (inQuotes);

		// The last field is always added, so an empty line gives one empty token.
		tokensOnThisLine.add(sb.toString());

		return (String[]) tokensOnThisLine.toArray(new String[0]);
	}
}
