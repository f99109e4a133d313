package dravetro.example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;

import dravetro.base.LDILogger;
import dravetro.context.LDIContext;
import dravetro.data.LDIData;
import dravetro.gui.view.LDIPartRender;
import dravetro.ldraw.LDrawLineLine;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineQuad;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawLineTri;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;
import dravetro.ldraw.LDrawPoint;

/**
 * renders a small model, built in code, to a PNG file
 */
public class RenderExample {
	/**
	 * @param args
	 *            the PNG file to write
	 */
	public static void main(final String[] args) throws Exception {
		final LDILogger logger = System.out::println;
		final LDIContext ctx = new LDIContext();
		final LDrawPart model = buildModel();
		ctx.addPart(buildBox());
		ctx.addPart(model);

		// statistics and the missing part are logged
		LDIPartRender.buildPartAtOriginWithStat(ctx, new LDIData("model.ldr", 16), 16, null, null, -1, logger);

		// JavaFX renders on its own thread
		final FutureTask<Image> render = new FutureTask<>(
				() -> LDIPartRender.renderImage(model, 16, 400, 300, ctx, null));
		Platform.startup(render);
		final Image img = render.get();
		Platform.exit();

		final int width = (int) img.getWidth();
		final int height = (int) img.getHeight();
		final BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final int[] argb = new int[width * height];
		img.getPixelReader().getPixels(0, 0, width, height, PixelFormat.getIntArgbInstance(), argb, 0, width);
		out.setRGB(0, 0, width, height, argb, 0, width);
		ImageIO.write(out, "png", new File(args[0]));
		System.out.println("wrote " + args[0]);
	}

	/**
	 * a box 20 wide and 24 high, with its top at y=0 (-y is up)
	 */
	private static LDrawPart buildBox() {
		final LDrawPart box = newPart("box.dat");
		// corners: top (0-3), then bottom (4-7)
		final LDrawPoint[] c = new LDrawPoint[8];
		for (int i = 0; i < 8; i++) {
			c[i] = new LDrawPoint(i % 4 == 1 || i % 4 == 2 ? 10 : -10, i < 4 ? 0 : 24, i % 4 < 2 ? -10 : 10);
		}
		box.content.add(new LDrawLineTri(box, nr(box), src(3, 16, c[0], c[1], c[2]), 16, c[0], c[1], c[2]));
		box.content.add(new LDrawLineTri(box, nr(box), src(3, 16, c[0], c[2], c[3]), 16, c[0], c[2], c[3]));
		box.content.add(new LDrawLineQuad(box, nr(box), src(4, 16, c[7], c[6], c[5], c[4]), 16, c[7], c[6], c[5], c[4]));
		for (int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			box.content.add(new LDrawLineQuad(box, nr(box), src(4, 16, c[i], c[i + 4], c[j + 4], c[j]), 16, c[i], c[i + 4],
					c[j + 4], c[j]));
			box.content.add(new LDrawLineLine(box, nr(box), src(2, 24, c[i], c[j]), 24, c[i], c[j]));
			box.content.add(new LDrawLineLine(box, nr(box), src(2, 24, c[i + 4], c[j + 4]), 24, c[i + 4], c[j + 4]));
			box.content.add(new LDrawLineLine(box, nr(box), src(2, 24, c[i], c[i + 4]), 24, c[i], c[i + 4]));
		}
		return box;
	}

	/**
	 * a red box, a step, a blue box beside it and a part that exists nowhere
	 */
	private static LDrawPart buildModel() {
		final LDrawPart model = newPart("model.ldr");
		model.content.add(ref(model, 4, -15, "box.dat"));
		model.content.add(new LDrawLineStep(model, nr(model), "0 STEP"));
		model.content.add(ref(model, 1, 15, "box.dat"));
		model.content.add(ref(model, 1, 45, "missing.dat"));
		return model;
	}

	private static LDrawPart newPart(final String name) {
		final LDrawPart part = new LDrawPart();
		part.givenName = name;
		part.owner = part;
		return part;
	}

	/**
	 * @return the number of the next line of the part
	 */
	private static int nr(final LDrawPart part) {
		return part.content.size() + 1;
	}

	private static LDrawLinePartRef ref(final LDrawPart owner, final int colId, final double x, final String name) {
		final String trans = x + " 0 0 1 0 0 0 1 0 0 0 1";
		return new LDrawLinePartRef(owner, nr(owner), "1 " + colId + " " + trans + " " + name, colId,
				new LDrawMatrix(1, 0, 0, x, 0, 1, 0, 0, 0, 0, 1, 0), trans, name);
	}

	/**
	 * @return the LDraw source of a line of the given type
	 */
	private static String src(final int type, final int colId, final LDrawPoint... points) {
		final StringBuilder s = new StringBuilder(type + " " + colId);
		for (final LDrawPoint p : points) {
			s.append(" ").append(p.x).append(" ").append(p.y).append(" ").append(p.z);
		}
		return s.toString();
	}
}
