package dravetro.gui.view;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.DrawMode;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;
import javafx.scene.shape.VertexFormat;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.check.LDICheckMessage;
import dravetro.context.LDIContext;
import dravetro.data.LDIData;
import dravetro.gui.GuiHelper;
import dravetro.ldraw.LDrawLine;
import dravetro.ldraw.LDrawLineLine;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineQuad;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawLineTri;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

/**
 * renders a part to a JavaFX-Object
 */
public class LDIPartRender extends LDIWorker {
	/**
	 * The rendered line box is 0.4 units wide in x and z.
	 */
	private static final double HALF_LINE_WIDTH = 0.2;

	/**
	 * number of LDraw points
	 */
	public int ldrPoints;
	/**
	 * number of LDraw Lines (rather than Triangles formed from them)
	 */
	public int ldrLines;
	/**
	 * number of LDraw Lines which were skipped due to reaching max of lines to
	 * draw (rather than Triangles formed from them)
	 */
	public int ldrLinesSkipped;
	/**
	 * number of LDraw Triangles
	 */
	public int ldrTris;
	/**
	 * number of LDraw Quads
	 */
	public int ldrQuads;
	/**
	 * number of FX points
	 */
	public int fxPoints;
	/**
	 * number of FX triangles
	 */
	public int fxTris;

	/**
	 * the group containing the whole model
	 */
	public final Group dest;
	/**
	 * the subgroups for steps
	 */
	public final ArrayList<Group> stepDests = new ArrayList<>();

	/**
	 * LDI context to get part references and lines from
	 */
	private final LDIContext ctx;
	/**
	 * logger to log to
	 */
	private final LDILogger logger;
	/**
	 * the steps meshes for a color
	 */
	private final ArrayList<HashMap<Integer, TriangleMesh>> meshes = new ArrayList<>();
	/**
	 * optional errors to show
	 */
	private final HashMap<LDrawLine, ArrayList<LDICheckMessage>> partErrors;
	/**
	 * optional part filter
	 */
	private final LDIPartRenderFilter partFilter;
	/**
	 * maximum of lines to draw
	 */
	private final int maxDrawLines;
	/**
	 * RGBA colors to show for each error level
	 */
	private final int[] ERR_COLORS = { 0x3F7F3FFF, 0x007FCFFF, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF };

	/**
	 * rendering level, the draw root (main model) is level 1
	 */
	private int level;
	/**
	 * current step being rendered
	 */
	private int curStep;
	/**
	 * max error level of current level or parent levels to show
	 */
	private int curErrorLevel;
	/**
	 * next/ current error level to show
	 */
	private int nextErrorLevel;

	/**
	 * renders RGB-Data for an LDraw-Part
	 *
	 * @param part
	 *            the part to render
	 * @param colId
	 *            the current color id
	 * @param width
	 *            the dest writable image width
	 * @param height
	 *            the dest writable image height
	 * @param ctx
	 *            the context in which to search for sub-parts and colors
	 * @param logger
	 *            optional logger
	 * @return writable image holding the RGB data of the part
	 */
	public static Image renderImage(final LDrawPart part, final int colId, final int width, final int height,
			final LDIContext ctx, final LDILogger logger) {
		// prepare a 3D scene
		final LDIPartSceneSettings previewSet = new LDIPartSceneSettings();
		final LDIPartScene previewPart = new LDIPartScene(width, height, previewSet);
		previewPart.axesGroup.setVisible(false);
		previewPart.objectScene.setFill(Color.WHITE);
		// render object to render group
		final LDIPartRender render = buildPartAtOrigin(ctx, part, colId, null, null, -1, logger);

		// optimize object position
		previewSet.resetView();
		// The model must be in the render group before autoAdjustView so the view can fit its
		// extent.
		previewPart.renderGroup.getChildren().add(render.dest);
		previewPart.autoAdjustView();
		// compose scene
		final Group root = new Group();
		root.getChildren().add(previewPart.objectScene);
		final Scene scene = new Scene(root);

		// render into image
		final WritableImage img = new WritableImage(width, height);
		// The snapshot is taken at the image size, with the white fill behind the model.
		scene.snapshot(img);

		return img;
	}

	/**
	 * create a scene of the LDraw data element
	 *
	 * @param ctx
	 *            the context in which to search for sub-parts and colors
	 * @param data
	 *            the LDIData to render
	 * @param maxDrawLines
	 *            max lines to draw
	 * @param logger
	 *            optional logger
	 * @return new scene
	 */
	public static LDIPartRender buildPartAtOrigin(final LDIContext ctx, final LDIData data, final int maxDrawLines,
			final LDILogger logger) {
		// If the data has no part, this returns a renderer with only an empty first step.
		return buildPartAtOrigin(ctx, data.getPart(ctx), data.getColId(), null, null, maxDrawLines, logger);
	}

	/**
	 * create a scene of the LDraw part
	 *
	 * @param ctx
	 *            the context in which to search for sub-parts and colors
	 * @param part
	 *            the part to render
	 * @param useColorId
	 *            the color to render it
	 * @param maxDrawLines
	 *            max lines to draw
	 * @param logger
	 *            optional logger
	 * @return new scene
	 */
	public static LDIPartRender buildPartAtOrigin(final LDIContext ctx, final LDrawPart part, final int useColorId,
			final int maxDrawLines, final LDILogger logger) {
		return buildPartAtOrigin(ctx, part, useColorId, null, null, maxDrawLines, logger);
	}

	/**
	 * create a scene of the LDIData with stats written to the logger
	 *
	 * @param ctx
	 *            the context in which to search for sub-parts and colors
	 * @param data
	 *            the LDIData to render
	 * @param useColorId
	 *            the color to render it
	 * @param errors
	 *            optional errors to show
	 * @param filter
	 *            optional filter which lines to show
	 * @param maxDrawLines
	 *            max lines to draw
	 * @param logger
	 *            optional logger
	 * @return new scene, null if no part was found
	 */
	public static LDIPartRender buildPartAtOriginWithStat(final LDIContext ctx, final LDIData data, final int useColorId,
			final HashMap<LDrawLine, ArrayList<LDICheckMessage>> errors, final LDIPartRenderFilter filter,
			final int maxDrawLines, final LDILogger logger) {
		final LDrawPart part = data.getPart(ctx);
		// Unlike buildPartAtOrigin, a missing part yields null here, not an empty renderer.
		if (part == null) {
			if (logger != null) {
				logger.log("no part found for " + data.getName());
			}
			return null;
		}
		if (logger != null) {
			logger.log("Starting to build " + data.getName());
		}
		// Starts negative so that adding the end time leaves the elapsed milliseconds.
		long millis = -System.currentTimeMillis();

		// render object to render group
		final LDIPartRender render = buildPartAtOrigin(ctx, part, useColorId, errors, filter, maxDrawLines, logger);

		millis += System.currentTimeMillis();
		if (logger != null) {
			logger.log(String.format(
					"Rendered %s in %d ms:\nCreated LDR points: %d, lines: %d (%d skipped), triangles: %d, quads: %d"
					+ "\nCreated FX points: %d, triangles: %d",
					data.getName(), millis, render.ldrPoints, render.ldrLines, render.ldrLinesSkipped, render.ldrTris,
					render.ldrQuads, render.fxPoints, render.fxTris));
		}
		return render;
	}

	/**
	 * create a scene of the LDraw part
	 *
	 * @param ctx
	 *            the context in which to search for sub-parts and colors
	 * @param part
	 *            the part to render
	 * @param useColorId
	 *            the color to render it
	 * @param errors
	 *            optional errors to show
	 * @param filter
	 *            optional filter which lines to show
	 * @param maxDrawLines
	 *            max lines to draw
	 * @param logger
	 *            optional logger
	 * @return new scene
	 */
	public static LDIPartRender buildPartAtOrigin(final LDIContext ctx, final LDrawPart part, final int useColorId,
			final HashMap<LDrawLine, ArrayList<LDICheckMessage>> errors, final LDIPartRenderFilter filter,
			final int maxDrawLines, final LDILogger logger) {
		final LDIPartRender render = new LDIPartRender(ctx, errors, filter, maxDrawLines, logger);
		// A null part still gives a usable renderer with one empty step group.
		if (part != null) {
			render.work(part, LDrawMatrix.ID, useColorId);
		}
		return render;
	}

	@Override
	public void work(final LDrawPart part, final LDrawMatrix m, final int colId) {
		// The error level raised for a referenced part applies to everything drawn inside it. It
		// is restored on return, so siblings do not inherit it.
		final int oldErrorLevel = curErrorLevel;
		if (nextErrorLevel > curErrorLevel) {
			curErrorLevel = nextErrorLevel;
		}
		// The root call raises this from 0 to 1, so level 1 is the main model.
		level++;
		// actual work is done by parents method
		super.work(part, m, colId);
		level--;
		curErrorLevel = oldErrorLevel;
	}

	@Override
	public LDrawPart handlePartRef(final LDrawLinePartRef ref, final String partName, final int colId,
			final int pcol) {
		if (partFilter != null && !partFilter.isPartToShow(ref, partName, colId, pcol)) {
			// skip
			return null;
		}
		// do the work
		final LDrawPart res = ctx.getPart(ref.owner, partName, logger);
		if (res == null) {
			// work() reads this when the returned part is drawn. Level 4 selects the last error
			// color.
			nextErrorLevel = 4;
			if (logger != null) {
				logger.log("could not find named part " + partName);
			}
		}
		if (partErrors != null) {
			nextErrorLevel = LDICheckMessage.getMaxErrorLevel(partErrors.get(ref));
		}
		return res;
	}

	@Override
	public void partRefHandled(final LDrawLinePartRef ref, final String partName, final int colId, final int pcol) {
		if (partFilter != null) {
			partFilter.shownPartFinished(ref, partName, colId, pcol);
		}
	}

	@Override
	public void handleStep(final LDrawLineStep step) {
		// Steps inside sub-parts are ignored. Each step of the main model opens a new group, and
		// later geometry goes to its meshes.
		if (level != 1) { // only handle for main model
			return;
		}
		// create a new group to collect the step elements in
		curStep++;
		createStep();
	}

	@Override
	public void handleLine(final LDrawLineLine line, final LDrawPoint t1, final LDrawPoint t2, final int colId,
			final int pcol) {
		// -1 means no limit. Only lines count against the limit, and skipped lines are counted
		// before the filter check.
		if (maxDrawLines != -1 && ldrLines >= maxDrawLines) {
			ldrLinesSkipped++;
			return;
		}
		if (partFilter != null && !partFilter.isPrimToShow(line, colId, pcol)) {
			// skip
			return;
		}
		// Lines always take the context color, even when error colors are shown for triangles and
		// quads.
		final TriangleMesh mesh = getMeshForRgbaTris(ctx.getRgbaColorByIds(colId, pcol));

		// add points and triangles
		final int baseIndex = mesh.getPoints().size() / 3;
		mesh.getPoints().addAll(buildBoxVertices(t1, t2));
		// Twelve triangles, two per box side, indexing the eight box corners. Each index is paired
		// with texcoord 0, the only one each mesh holds. The winding decides which side survives
		// back-face culling.
		mesh.getFaces().addAll(
				baseIndex + 0, 0, baseIndex + 2, 0, baseIndex + 1, 0, baseIndex + 2, 0, baseIndex + 0, 0,
				baseIndex + 3, 0, baseIndex + 1, 0, baseIndex + 6, 0, baseIndex + 5, 0, baseIndex + 6, 0,
				baseIndex + 1, 0, baseIndex + 2, 0, baseIndex + 5, 0, baseIndex + 7, 0, baseIndex + 4, 0,
				baseIndex + 7, 0, baseIndex + 5, 0, baseIndex + 6, 0, baseIndex + 4, 0, baseIndex + 3, 0,
				baseIndex + 0, 0, baseIndex + 3, 0, baseIndex + 4, 0, baseIndex + 7, 0, baseIndex + 3, 0,
				baseIndex + 6, 0, baseIndex + 2, 0, baseIndex + 6, 0, baseIndex + 3, 0, baseIndex + 7, 0,
				baseIndex + 4, 0, baseIndex + 1, 0, baseIndex + 5, 0, baseIndex + 1, 0, baseIndex + 4, 0,
				baseIndex + 0, 0);

		// Counters: a line is 2 LDraw points, but its box is 8 FX points and 12 FX triangles.
		ldrPoints += 2;
		ldrLines++;
		fxPoints += 8;
		fxTris += 12;
	}

	@Override
	public void handleTri(final LDrawLineTri tri, final LDrawPoint t1, final LDrawPoint t2, final LDrawPoint t3,
			int colId, final int pcol) {
		if (partFilter != null) {
			if (!partFilter.isPrimToShow(tri, colId, pcol)) {
				// skip
				return;
			}
			// A negative result keeps the original color. Error colors, when present, still take
			// precedence.
			final int tcol = partFilter.overwriteColor(tri, colId, pcol);
			if (tcol >= 0) {
				colId = tcol;
			}
		}
		final TriangleMesh mesh = getMeshForRgbaTris(
				partErrors != null ? getErrorColor(tri) : ctx.getRgbaColorByIds(colId, pcol));

		// add points and triangles
		final int baseIndex = mesh.getPoints().size() / 3;
		mesh.getPoints().addAll((float) t1.x, (float) t1.y, (float) t1.z, (float) t2.x, (float) t2.y, (float) t2.z,
				(float) t3.x, (float) t3.y, (float) t3.z);
		// Reversing the winding flips which side faces front. With back-face culling this decides
		// whether the triangle is visible from a given side.
		if (getFaceInvertion()) {
			mesh.getFaces().addAll(baseIndex + 2, 0, baseIndex + 1, 0, baseIndex + 0, 0);
		} else {
			mesh.getFaces().addAll(baseIndex + 0, 0, baseIndex + 1, 0, baseIndex + 2, 0);
		}

		ldrPoints += 3;
		ldrTris++;
		fxPoints += 3;
		fxTris++;
	}

	@Override
	public void handleQuad(final LDrawLineQuad quad, final LDrawPoint t1, final LDrawPoint t2, final LDrawPoint t3,
			final LDrawPoint t4, int colId, final int pcol) {
		if (partFilter != null) {
			if (!partFilter.isPrimToShow(quad, colId, pcol)) {
				// skip
				return;
			}
			final int tcol = partFilter.overwriteColor(quad, colId, pcol);
			if (tcol >= 0) {
				colId = tcol;
			}
		}
		final TriangleMesh mesh = getMeshForRgbaTris(
				partErrors != null ? getErrorColor(quad) : ctx.getRgbaColorByIds(colId, pcol));

		// create points and triangles
		final int baseIndex = mesh.getPoints().size() / 3;
		mesh.getPoints().addAll((float) t1.x, (float) t1.y, (float) t1.z, (float) t2.x, (float) t2.y, (float) t2.z,
				(float) t3.x, (float) t3.y, (float) t3.z, (float) t4.x, (float) t4.y, (float) t4.z);
		// The quad is split along the 0-2 diagonal into two triangles. Both are reversed when
		// inverted.
		if (getFaceInvertion()) {
			mesh.getFaces().addAll(baseIndex + 0, 0, baseIndex + 2, 0, baseIndex + 1, 0, baseIndex + 2, 0,
					baseIndex + 0, 0, baseIndex + 3, 0);
		} else {
			mesh.getFaces().addAll(baseIndex + 0, 0, baseIndex + 1, 0, baseIndex + 2, 0, baseIndex + 2, 0,
					baseIndex + 3, 0, baseIndex + 0, 0);
		}

		ldrPoints += 4;
		ldrQuads++;
		fxPoints += 4;
		fxTris += 2;
	}

	/**
	 * create new renderer
	 */
	private LDIPartRender(final LDIContext ctx, final HashMap<LDrawLine, ArrayList<LDICheckMessage>> errors,
			final LDIPartRenderFilter filter, final int maxDrawLines, final LDILogger logger) {
		dest = new Group();
		this.ctx = ctx;
		this.partErrors = errors;
		this.partFilter = filter;
		nextErrorLevel = 0;
		curErrorLevel = 0;
		this.maxDrawLines = maxDrawLines;
		this.logger = logger;
		// create first step
		createStep();
	}

	/**
	 * create a step group and add it to the model group
	 */
	private void createStep() {
		final Group cStep = new Group();
		stepDests.add(cStep);
		dest.getChildren().add(cStep);
		meshes.add(new HashMap<>());
	}

	/**
	 * get an error color
	 * 
	 * @param line
	 *            the line to get the color for
	 * @return the RGBA color for the highest applicable error level
	 */
	private int getErrorColor(final LDrawLine line) {
		// find maximum error level
		int elevel = curErrorLevel;
		if (partErrors.containsKey(line)) {
			final int plevel = LDICheckMessage.getMaxErrorLevel(partErrors.get(line));
			if (plevel > elevel) {
				elevel = plevel;
			}
		}
		// Levels outside the table, negative ones included, fall back to the last color instead of
		// throwing.
		if (elevel < 0 || elevel >= ERR_COLORS.length) {
			elevel = ERR_COLORS.length - 1;
		}
		return ERR_COLORS[elevel];
	}

	/**
	 * search or create the mesh for an color and step
	 *
	 * @param rgba
	 *            the color
	 * @return the TriangleMesh for the color of the step
	 */
	private TriangleMesh getMeshForRgbaTris(final int rgba) {
		// One mesh per color per step. curStep is valid because createStep extends meshes and
		// stepDests together.
		TriangleMesh mesh = meshes.get(curStep).get(rgba);

		if (mesh != null) {
			return mesh;
		}

		// create it
		mesh = new TriangleMesh();
		mesh.setVertexFormat(VertexFormat.POINT_TEXCOORD);
		// Faces with POINT_TEXCOORD need a texcoord index. Every face uses index 0, so this single
		// entry must exist before any face is added.
		mesh.getTexCoords().addAll(0, 0);
		meshes.get(curStep).put(rgba, mesh);

		// add to view
		final MeshView view = new MeshView(mesh);
		view.setMaterial(new PhongMaterial(GuiHelper.rgbaToColor(rgba)));
		view.setCullFace(CullFace.BACK);
		view.setDrawMode(DrawMode.FILL);
		// The view is added only when the mesh is created. Later points and faces go into the same
		// mesh and show up through this view.
		stepDests.get(curStep).getChildren().add(view);

		return mesh;
	}

	/**
	 * builds the vertices for a virtual line of a given width
	 * 
	 * @param t1
	 *            start point of the line
	 * @param t2
	 *            end point of the line
	 * @return vertex data for the box
	 */
	private static float[] buildBoxVertices(final LDrawPoint t1, final LDrawPoint t2) {
		final LDrawPoint mid = t1.midTo(t2);
		final LDrawPoint diff = t2.subtract(t1);
		final double height = diff.length();
		final double hh = height / 2;

		// create box
		final LDrawPoint[] p = new LDrawPoint[8];
		p[0] = new LDrawPoint(-HALF_LINE_WIDTH, -hh, -HALF_LINE_WIDTH);
		p[1] = new LDrawPoint(+HALF_LINE_WIDTH, -hh, -HALF_LINE_WIDTH);
		p[2] = new LDrawPoint(+HALF_LINE_WIDTH, +hh, -HALF_LINE_WIDTH);
		p[3] = new LDrawPoint(-HALF_LINE_WIDTH, +hh, -HALF_LINE_WIDTH);
		p[4] = new LDrawPoint(-HALF_LINE_WIDTH, -hh, +HALF_LINE_WIDTH);
		p[5] = new LDrawPoint(+HALF_LINE_WIDTH, -hh, +HALF_LINE_WIDTH);
		p[6] = new LDrawPoint(+HALF_LINE_WIDTH, +hh, +HALF_LINE_WIDTH);
		p[7] = new LDrawPoint(-HALF_LINE_WIDTH, +hh, +HALF_LINE_WIDTH);

		// create rotation matrix
		final LDrawMatrix m;
		// The rotation axis below is (-diff.z, 0, diff.x) / uL, so a line parallel to the y axis
		// would divide by zero. The box is symmetric in y, so translating it to the midpoint is
		// enough for either direction, and also for a zero-length line, which becomes a flat box.
		if (diff.x == 0 && diff.z == 0) { // line along the y axis: no rotation axis
			// simple translation when no rotation has to be done
			m = new LDrawMatrix(1, 0, 0, mid.x, 0, 1, 0, mid.y, 0, 0, 1, mid.z);
		} else {
			// Rotates the box's y axis onto diff about an axis in the xz plane, by the axis-angle
			// formula. Example: t1=(0,0,0), t2=(10,0,0) gives uX=0, uZ=1, angle=-pi/2, so box y
			// maps to x, and the box ends land at x=0 and x=10.
			final double uL = Math.sqrt(diff.x * diff.x + diff.z * diff.z);
			final double uX = -diff.z / uL;
			final double uZ = diff.x / uL;
			final double angle = -Math.acos(diff.y / height);
			final double cos = Math.cos(angle);
			final double sin = Math.sin(angle);
			m = new LDrawMatrix(cos + uX * uX * (1 - cos), -uZ * sin, uX * uZ * (1 - cos), mid.x, uZ * sin, cos,
					-uX * sin, mid.y, uX * uZ * (1 - cos), uX * sin, cos + uZ * uZ * (1 - cos), mid.z);
		}

		// apply rotation
		for (int i = 0; i < 8; i++) {
			p[i] = m.apply(p[i]);
		}

		// add to vertices
		return new float[] { (float) p[0].x, (float) p[0].y, (float) p[0].z, (float) p[1].x, (float) p[1].y,
				(float) p[1].z, (float) p[2].x, (float) p[2].y, (float) p[2].z, (float) p[3].x, (float) p[3].y,
				(float) p[3].z, (float) p[4].x, (float) p[4].y, (float) p[4].z, (float) p[5].x, (float) p[5].y,
				(float) p[5].z, (float) p[6].x, (float) p[6].y, (float) p[6].z, (float) p[7].x, (float) p[7].y,
				(float) p[7].z, };
	}
}
