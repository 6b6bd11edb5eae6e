/*
 * Declares a RenderHost subtype that adds no members of its own.
 */
package app.ui;

import ui.widget.RenderHost;

public interface Skin extends RenderHost {
}
