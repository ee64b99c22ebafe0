/*
 * Declares a final DivImagePreloader.Callback implementation that adds no members.
 */
package app.preload;

import com.yandex.div.core.view2.DivImagePreloader;

final public class ImagePreloadCallback implements DivImagePreloader.Callback {
}
