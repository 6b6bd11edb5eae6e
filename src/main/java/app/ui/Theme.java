/*
 * A RenderHost subtype with no members, shaped exactly like Skin.
 */
package app.ui;

import ui.widget.RenderHost;

public interface Theme extends RenderHost {
}
