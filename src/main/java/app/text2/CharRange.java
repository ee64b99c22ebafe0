/*
 * Adds no members of its own; everything comes from CharRangeBase.
 */
package app.text2;

class CharRange extends CharRangeBase {
}
