package com.cybero.base;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a JSON-encoded stream as a sequence of tokens; the parsing is done by the platform's
 * android.util.JsonReader, and peek() answers with the project's own JsonToken.
 */
public class JsonReader implements Closeable {
	/**
	 * close() closes this reader and, with it, the Reader given to the constructor.
	 */
	private final android.util.JsonReader reader;

	public JsonReader(Reader in) {
		reader = new android.util.JsonReader(in);
	}

	public void beginArray() throws IOException { reader.beginArray(); }
	public void endArray() throws IOException { reader.endArray(); }
	public void beginObject() throws IOException { reader.beginObject(); }
	public void endObject() throws IOException { reader.endObject(); }
	public boolean hasNext() throws IOException { return reader.hasNext(); }

	public JsonToken peek() throws IOException {
		// Tokens are matched by constant name, so every platform token that can occur needs a
		// JsonToken of the same spelling.
		return JsonToken.valueOf(reader.peek().name());
	}

	public String nextName() throws IOException { return reader.nextName(); }
	// A String of its own per value: TCCMechanics compares layout instance ids by reference,
	// and the platform reader hands equal strings on as one pooled object.
	public String nextString() throws IOException { return new String(reader.nextString()); }
	public boolean nextBoolean() throws IOException { return reader.nextBoolean(); }
	public double nextDouble() throws IOException { return reader.nextDouble(); }
	public int nextInt() throws IOException { return reader.nextInt(); }

	/**
	 * Throws NumberFormatException on a non-integral number such as 1.5 and leaves it unread.
	 */
	public long nextLong() throws IOException { return reader.nextLong(); }
	/**
	 * Skips a whole object or array, nested values included.
	 */
	public void skipValue() throws IOException { reader.skipValue(); }

	@Override
	public void close() throws IOException { reader.close(); }
}
