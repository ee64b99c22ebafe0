/*
 * Adds no members of its own; everything comes from ExtraChars.
 */
package app.text2;

class ExtraCharsImpl extends ExtraChars {
}
