/*
 * Abstract product-info base whose enabled flag is fixed to whatever TextBuilder.alwaysTrue
 * returns, and subclasses cannot override it.
 */
package app.base;

import app.support2.ProductInfo;
import app.text.TextBuilder;

/**
 * Base implementation of product info
 */

public abstract class BaseFeature extends ProductInfo {
    @Override
    public final boolean isEnabled() {
        return TextBuilder.alwaysTrue();
    }
}
