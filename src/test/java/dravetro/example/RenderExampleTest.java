/*
 * Runs the example program end to end: standard output is captured while main writes its PNG to a
 * temporary directory, then the logged statistics and the pixels of the image are checked.
 */
package dravetro.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderExampleTest {
	@Test
	void mainWritesTheModelAndPrintsTheStatistics(@TempDir final Path dir) throws Exception {
		final File png = dir.resolve("model.png").toFile();
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			RenderExample.main(new String[] { png.getPath() });
		} finally {
			// Output is restored in finally, so a failing main does not leave later code writing
			// into the buffer.
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("could not find named part missing.dat\nRendered model.ldr in "), buf.toString());
		assertTrue(buf.toString().contains("Created LDR points: 100, lines: 24 (0 skipped), triangles: 4, quads: 10"));

		final BufferedImage img = ImageIO.read(png);
		// The corner pixel is the opaque white background.
		assertEquals(0xFFFFFFFF, img.getRGB(0, 0));
		boolean red = false, blue = false;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				final int rgb = img.getRGB(x, y);
				// A pixel counts as red when its red channel is high and its blue low, and as blue
				// the other way round; green is not looked at.
				red |= (rgb >> 16 & 0xFF) > 0x60 && (rgb & 0xFF) < 0x30;
				blue |= (rgb & 0xFF) > 0x60 && (rgb >> 16 & 0xFF) < 0x30;
			}
		}
		assertTrue(red && blue);
	}
}
