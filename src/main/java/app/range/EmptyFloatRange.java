/*
 * Final subclass of BaseRange that declares no members of its own.
 */
package app.range;

public final class EmptyFloatRange extends BaseRange {
}
