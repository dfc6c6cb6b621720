package com.cybero.base;

/**
 * The type of a scope while handling JSON.
 */
enum JsonScope {

	/** An array with no elements. */
	EMPTY_ARRAY,

	/** An array with at least one value. */
	NONEMPTY_ARRAY,

	/** An object with no name/value pairs. */
	EMPTY_OBJECT,

	/** An object whose most recent element is a key. The next element must be a value. */
	DANGLING_NAME,

	/** An object with at least one name/value pair. */
	NONEMPTY_OBJECT,

	/** A document with no values yet. */
	EMPTY_DOCUMENT,

	/** A document with at least one value. */
	NONEMPTY_DOCUMENT,

	/** A closed document. */
	CLOSED
}
