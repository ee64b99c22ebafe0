/*
 * Public, final class that adds no members to StringBase.
 */
package app.text2;

public final class StringHelper extends StringBase {
}
