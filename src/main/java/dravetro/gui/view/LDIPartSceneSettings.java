package dravetro.gui.view;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * the view of a part scene: the model's rotation and the camera distance
 */
public class LDIPartSceneSettings {
	/**
	 * tilt of the model around the x axis in degrees
	 */
	public final DoubleProperty angleX = new SimpleDoubleProperty();
	/**
	 * turn of the model around the y axis in degrees
	 */
	public final DoubleProperty angleY = new SimpleDoubleProperty();
	/**
	 * distance of the camera from the model's center
	 */
	public final DoubleProperty distance = new SimpleDoubleProperty();

	public LDIPartSceneSettings() {
		resetView();
	}

	/**
	 * put back the default three-quarter view from above
	 */
	public void resetView() {
		angleX.set(30);
		angleY.set(45);
		distance.set(200);
	}
}
