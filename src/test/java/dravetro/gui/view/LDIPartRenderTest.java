/*
 * Tests the JavaFX rendering of LDraw parts: the image of a part far from the origin, meshes built
 * per step and per color from references found in the document or the context, face reversal from
 * BFC flags, a mirroring matrix and clockwise parts, the logged statistics, and colors chosen by
 * check messages and a filter. Several tests read their result through the meshes helper, which
 * maps each mesh's diffuse color to its TriangleMesh in drawing order.
 */
package dravetro.gui.view;

import static dravetro.ldraw.TestParts.part;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

import dravetro.check.LDICheckMessage;
import dravetro.context.LDIContext;
import dravetro.data.LDIData;
import dravetro.gui.GuiHelper;
import dravetro.ldraw.LDrawLine;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawPart;

class LDIPartRenderTest {
	/**
	 * The identity transform with no offset, padded with spaces so it fits between a color and a
	 * file name, e.g. "1 4" + ID + "sub.dat".
	 */
	private static final String ID = " 0 0 0 1 0 0 0 1 0 0 0 1 ";
	/**
	 * A triangle in the parent color 16 with corners (0,0,0), (1,0,0) and (0,1,0).
	 */
	private static final String TRI = "3 16 0 0 0 1 0 0 0 1 0";

	/**
	 * Collects what the code logs; JUnit builds a new instance per test, so each test starts with
	 * an empty log and context.
	 */
	private final List<String> log = new ArrayList<>();
	private final LDIContext ctx = new LDIContext();

	@Test
	void renderImageShowsTheModelOnWhite() throws Exception {
		// a large square away from the origin, seen from both sides
		final LDrawPart part = part("red.dat", "4 16 1000 0 -200 1400 0 -200 1400 0 200 1000 0 200",
				"4 16 1000 0 200 1400 0 200 1400 0 -200 1000 0 -200");
		final FutureTask<Image> task = new FutureTask<>(() -> LDIPartRender.renderImage(part, 4, 64, 48, ctx, null));
		// Platform.startup runs the task on the JavaFX application thread, and get waits for its
		// image.
		Platform.startup(task);
		final Image img = task.get();
		assertEquals(64, img.getWidth());
		assertEquals(48, img.getHeight());
		final Color mid = img.getPixelReader().getColor(32, 24);
		// The square lies far from the origin yet fills the middle pixel, so the view follows the
		// model rather than the origin; the red is checked with tolerances, not exactly.
		assertTrue(mid.getRed() > 0.3 && mid.getGreen() < 0.2 && mid.getBlue() < 0.2, mid.toString());
		assertEquals(Color.WHITE, img.getPixelReader().getColor(0, 0));
		assertEquals(Color.WHITE, img.getPixelReader().getColor(63, 47));
	}

	@Test
	void buildPartAtOriginDrawsStepsColorsAndCounts() {
		// the document's own sub.dat comes before the context's
		ctx.addPart(part("sub.dat"));
		final LDrawPart main = part("main.dat", "1 0 5 0 0 1 0 0 0 1 0 0 0 1 sub.dat", "0 STEP",
				"1 4" + ID + "SUB.DAT", "1 4" + ID + "nowhere.dat");
		// The second reference's SUB.DAT also finds this sub-part, as name lookup ignores case.
		main.subParts = new ArrayList<>(List.of(part("sub.dat", TRI, "4 16 0 0 0 1 0 0 1 1 0 0 1 0",
				"2 24 0 0 0 10 0 0")));
		// Color 7 shows up in no mesh below, since every reference in main sets its own color.
		final LDIPartRender render = LDIPartRender.buildPartAtOrigin(ctx, main, 7, 1, log::add);

		// The step splits the model into two groups, and these are exactly the children of dest,
		// in order.
		assertEquals(2, render.stepDests.size());
		assertEquals(render.stepDests, render.dest.getChildren());
		final Map<Color, TriangleMesh> step1 = meshes(render.stepDests.get(0));
		// In step one the sub-part's color 16 lines take the reference's black and its 24 line the
		// black edge color; the map keeps drawing order.
		assertEquals(List.of(rgba(0x05131DFF), rgba(0x595959FF)), List.copyOf(step1.keySet()));
		// Step two has only red: its copy of the edge line is the one counted in ldrLinesSkipped
		// below.
		assertEquals(List.of(rgba(0xC91A09FF)), List.copyOf(meshes(render.stepDests.get(1)).keySet()));
		// the line box spans the translated line from x=5 to x=15
		final float[] box = step1.get(rgba(0x595959FF)).getPoints().toArray(null);
		// Points come as x, y, z triples, so stepping by 3 reads only the x values.
		float minX = box[0], maxX = box[0];
		for (int i = 0; i < box.length; i += 3) {
			minX = Math.min(minX, box[i]);
			maxX = Math.max(maxX, box[i]);
		}
		assertEquals(5, minX, 1e-5);
		assertEquals(15, maxX, 1e-5);

		// The 16 LDR points are two copies of a triangle, a quad and a line, 2 × (3 + 4 + 2); the
		// missing part adds none.
		assertArrayEquals(new int[] { 16, 1, 1, 2, 2, 22, 18 }, new int[] { render.ldrPoints, render.ldrLines,
				render.ldrLinesSkipped, render.ldrTris, render.ldrQuads, render.fxPoints, render.fxTris });
		// The unknown reference is logged once and otherwise skipped.
		assertEquals(List.of("could not find named part nowhere.dat"), log);
	}

	@Test
	void mirrorInvertNextAndCwReverseTheFaces() {
		final LDrawPart cw = part("cw.dat", TRI);
		cw.isCw = true;
		ctx.addPart(cw);
		ctx.addPart(part("tri.dat", TRI));
		// InvertNext reverses only the color 1 reference right after it; color 2 stays plain,
		// color 3 is mirrored by the -1 in its matrix, and color 5 uses the clockwise part.
		final LDrawPart main = part("main.dat", "0  bfc   InvertNext", "1 1" + ID + "tri.dat", "1 2" + ID + "tri.dat",
				"1 3 0 0 0 -1 0 0 0 1 0 0 0 1 tri.dat", "1 5" + ID + "cw.dat");
		final Map<Color, TriangleMesh> m = meshes(LDIPartRender.buildPartAtOrigin(ctx, main, 7, -1, null).dest);

		// Faces hold point and texture index pairs; the reversed face lists its corners 2, 1, 0
		// instead of 0, 1, 2.
		final int[] reversed = { 2, 0, 1, 0, 0, 0 };
		assertArrayEquals(reversed, m.get(rgba(0x0055BFFF)).getFaces().toArray(null));
		assertArrayEquals(new int[] { 0, 0, 1, 0, 2, 0 }, m.get(rgba(0x257A3EFF)).getFaces().toArray(null));
		assertArrayEquals(reversed, m.get(rgba(0x00838FFF)).getFaces().toArray(null));
		assertArrayEquals(reversed, m.get(rgba(0xC870A0FF)).getFaces().toArray(null));
	}

	@Test
	void buildPartAtOriginWithStatLogsOrFindsNothing() {
		// The part is only in the context, where LDIData finds it by name; its 5 LDR points below
		// are the triangle's 3 plus the line's 2.
		ctx.addPart(part("main.dat", TRI, "2 16 0 0 0 0 10 0"));
		assertEquals(1, LDIPartRender.buildPartAtOriginWithStat(ctx, new LDIData("main.dat", 4), 4, null, null, -1,
				log::add).ldrTris);
		assertEquals("Starting to build main.dat", log.get(0));
		// The statistics arrive as one message with embedded newlines after the start message; the
		// milliseconds vary, so they are matched by pattern.
		assertTrue(log.get(1).matches("Rendered main.dat in \\d+ ms:\nCreated LDR points: 5, lines: 1 \\(0 skipped\\), "
				+ "triangles: 1, quads: 0\nCreated FX points: 11, triangles: 13"), log.get(1));

		// An unknown name gives null and a log message rather than an exception.
		assertNull(LDIPartRender.buildPartAtOriginWithStat(ctx, new LDIData("none.dat", 4), 4, null, null, -1,
				log::add));
		assertEquals("no part found for none.dat", log.get(2));
	}

	@Test
	void errorsAndFilterChooseTheColors() {
		ctx.addPart(part("sub.dat", TRI));
		final LDrawPart main = part("main.dat", "1 16" + ID + "sub.dat", TRI, "1 16" + ID + "sub.dat",
				"4 16 0 0 0 1 0 0 1 1 0 0 1 0", "3 16 0 0 0 0 1 0 0 0 1");
		final HashMap<LDrawLine, ArrayList<LDICheckMessage>> errors = new HashMap<>();
		// The reference to sub.dat carries a level 3 message, the plain triangle two messages of
		// levels 2 and 1.
		errors.put(main.content.get(0), new ArrayList<>(List.of(new LDICheckMessage(3, "bad"))));
		errors.put(main.content.get(1), new ArrayList<>(List.of(new LDICheckMessage(2, "odd"),
				new LDICheckMessage(1, "note"))));
		// Level 3 turns the whole referenced sub-part red, the triangle's highest level 2 gives
		// yellow, and all lines without messages share the third color.
		assertEquals(List.of(rgba(0xFF0000FF), rgba(0xFFFF00FF), rgba(0x3F7F3FFF)), List.copyOf(
				meshes(LDIPartRender.buildPartAtOrigin(ctx, main, 4, errors, null, -1, null).dest).keySet()));

		final List<LDrawLinePartRef> finished = new ArrayList<>();
		// The filter hides the second reference and the last triangle and recolors the quad to
		// color 2.
		final LDIPartRenderFilter filter = new LDIPartRenderFilter() {
			public boolean isPartToShow(final LDrawLinePartRef ref, final String name, final int colId, final int pcol) {
				// The second reference is hidden, yet shownPartFinished below still receives it,
				// as the last assertion shows.
				return ref != main.content.get(2);
			}

			public void shownPartFinished(final LDrawLinePartRef ref, final String name, final int colId,
					final int pcol) {
				finished.add(ref);
			}

			public boolean isPrimToShow(final LDrawLine line, final int colId, final int pcol) {
				return line != main.content.get(4);
			}

			public int overwriteColor(final LDrawLine line, final int colId, final int pcol) {
				// -1 keeps the line's own color.
				return line == main.content.get(3) ? 2 : -1;
			}
		};
		final LDIPartRender render = LDIPartRender.buildPartAtOrigin(ctx, main, 4, null, filter, -1, null);
		// Red comes from the sub-part and main's triangle in parent color 4, green from the
		// recolored quad.
		assertEquals(List.of(rgba(0xC91A09FF), rgba(0x257A3EFF)), List.copyOf(meshes(render.dest).keySet()));
		// The two triangles are the first reference's and main's own; the hidden reference and the
		// hidden triangle add none.
		assertEquals(2, render.ldrTris);
		assertEquals(List.of(main.content.get(0), main.content.get(2)), finished);
	}

	private static Color rgba(final int rgba) {
		return GuiHelper.rgbaToColor(rgba);
	}

	/**
	 * @return the meshes below the group by their color, in drawing order
	 */
	private static Map<Color, TriangleMesh> meshes(final Group group) {
		// A LinkedHashMap keeps the order in which colors are first met; a color met twice keeps
		// its place but holds the later mesh.
		final Map<Color, TriangleMesh> res = new LinkedHashMap<>();
		for (final var node : group.getChildren()) {
			if (node instanceof Group) {
				res.putAll(meshes((Group) node));
			} else {
				// Any child that is not a group must be a MeshView with a PhongMaterial, or the
				// casts throw.
				final MeshView view = (MeshView) node;
				res.put(((PhongMaterial) view.getMaterial()).getDiffuseColor(), (TriangleMesh) view.getMesh());
			}
		}
		return res;
	}
}
