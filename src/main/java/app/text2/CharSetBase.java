/*
 * Adds no members of its own; everything comes from CharSetRoot.
 */
package app.text2;

class CharSetBase extends CharSetRoot {
}
