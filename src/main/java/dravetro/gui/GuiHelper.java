package dravetro.gui;

import javafx.scene.paint.Color;

/**
 * helpers for the JavaFX views
 */
public class GuiHelper {
	/**
	 * @param rgba
	 *            color as 0xRRGGBBAA
	 * @return the JavaFX color
	 */
	public static Color rgbaToColor(final int rgba) {
		return Color.rgb(rgba >>> 24, rgba >> 16 & 0xFF, rgba >> 8 & 0xFF, (rgba & 0xFF) / 255.0);
	}
}
