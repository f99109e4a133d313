package dravetro.gui.view;

import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

/**
 * a 3D scene to show a part in, its view following the settings
 */
public class LDIPartScene {
	/**
	 * length of each axis, in LDraw units
	 */
	private static final double AXIS_LENGTH = 100;
	/**
	 * thickness of each axis
	 */
	private static final double AXIS_WIDTH = 0.5;

	/**
	 * the 3D scene
	 */
	public final SubScene objectScene;
	/**
	 * the x (red), y (green) and z (blue) axes
	 */
	public final Group axesGroup = new Group();
	/**
	 * the group holding the model
	 */
	public final Group renderGroup = new Group();

	private final LDIPartSceneSettings settings;
	private final PerspectiveCamera camera = new PerspectiveCamera(true);
	/**
	 * moves the model's center to the origin
	 */
	private final Translate center = new Translate();

	/**
	 * create a scene
	 *
	 * @param width
	 *            the scene width
	 * @param height
	 *            the scene height
	 * @param settings
	 *            the view settings to follow
	 */
	public LDIPartScene(final double width, final double height, final LDIPartSceneSettings settings) {
		this.settings = settings;
		axesGroup.getChildren().addAll(axis(new Box(AXIS_LENGTH, AXIS_WIDTH, AXIS_WIDTH), Color.RED),
				axis(new Box(AXIS_WIDTH, AXIS_LENGTH, AXIS_WIDTH), Color.GREEN),
				axis(new Box(AXIS_WIDTH, AXIS_WIDTH, AXIS_LENGTH), Color.BLUE));
		final Rotate rotX = new Rotate(0, Rotate.X_AXIS);
		final Rotate rotY = new Rotate(0, Rotate.Y_AXIS);
		rotX.angleProperty().bind(settings.angleX);
		rotY.angleProperty().bind(settings.angleY);
		final Group world = new Group(axesGroup, renderGroup);
		// centered first, then turned and tilted
		world.getTransforms().addAll(rotX, rotY, center);

		// the camera looks along +z from the distance, the clipping planes follow it
		camera.translateZProperty().bind(settings.distance.negate());
		camera.nearClipProperty().bind(settings.distance.divide(10));
		camera.farClipProperty().bind(settings.distance.multiply(10));
		objectScene = new SubScene(new Group(world), width, height, true, SceneAntialiasing.DISABLED);
		objectScene.setCamera(camera);
	}

	/**
	 * center the model and set the camera distance so that the whole model is seen
	 */
	public void autoAdjustView() {
		final Bounds b = renderGroup.getBoundsInParent();
		center.setX(-b.getCenterX());
		center.setY(-b.getCenterY());
		center.setZ(-b.getCenterZ());
		final double radius = Math.sqrt(b.getWidth() * b.getWidth() + b.getHeight() * b.getHeight()
				+ b.getDepth() * b.getDepth()) / 2;
		// the field of view is vertical; a narrow scene narrows it horizontally
		final double ratio = Math.min(1, objectScene.getWidth() / objectScene.getHeight());
		final double halfAngle = Math.atan(Math.tan(Math.toRadians(camera.getFieldOfView() / 2)) * ratio);
		settings.distance.set(radius / Math.sin(halfAngle));
	}

	private static Box axis(final Box box, final Color color) {
		box.setMaterial(new PhongMaterial(color));
		return box;
	}
}
