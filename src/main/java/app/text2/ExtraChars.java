/*
 * Adds no members of its own; everything comes from CharSource.
 */
package app.text2;

class ExtraChars extends CharSource {
}
