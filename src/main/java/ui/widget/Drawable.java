/*
 * A RenderHost under a second name; it adds no methods.
 */
package ui.widget;

public interface Drawable extends RenderHost {
}
