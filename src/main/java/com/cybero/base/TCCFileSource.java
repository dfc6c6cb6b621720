/*
 * Declares an empty class with no fields or methods.
 */
package com.cybero.base;

public class TCCFileSource {
}
