/*
 * Unit tests for LDrawPart: how getSource joins a part with its sub-parts, how copyWithoutSubs
 * rebuilds the header and renumbers and re-owns lines, the fallback order of getBestFilename,
 * set-id parsing and the debugPrint layout. The parts are built from raw lines by TestParts.part.
 */
package dravetro.ldraw;

import static dravetro.ldraw.TestParts.part;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LDrawPartTest {
	private static final String TRI = "3 16 0 0 0 1 0 0 0 1 0";

	@Test
	void getSourceAppendsTheSubParts() {
		final LDrawPart main = part("main.ldr", "0 FILE main.ldr", "1 16 0 0 0 1 0 0 0 1 0 0 0 1 sub.dat");
		main.subParts = new ArrayList<>(List.of(part("sub.dat", "0 FILE sub.dat", TRI)));
		// The sub-part's source follows the main part's, and every line ends in a newline.
		assertEquals("0 FILE main.ldr\n1 16 0 0 0 1 0 0 0 1 0 0 0 1 sub.dat\n0 FILE sub.dat\n" + TRI + "\n",
				main.getSource());
	}

	@Test
	void copyWithoutSubsRebuildsTheHeader() {
		final LDrawPart part = part(null, "0 FILE a.dat", "0 A part", TRI);
		part.givenFilename = "a.dat";
		part.description = "A part";
		part.isCw = true;
		// With a null owner the copy owns itself, and a Name line for the new file is added even
		// though the source had none.
		LDrawPart copy = part.copyWithoutSubs(null, "b.dat", 5);
		assertEquals("0 FILE b.dat\n0 A part\n0 Name: b.dat\n" + TRI + "\n", copy.getSource());
		assertSame(copy, copy.owner);
		assertSame(copy, copy.content.get(3).owner);
		// Numbering starts at the given 5, so the fourth line (index 3) gets 5 + 3 = 8.
		assertEquals(8, copy.content.get(3).lineNr);
		assertEquals(LDrawPartOrigin.SELF, copy.origin);
		assertEquals(true, copy.isCw);

		// a name equal to the FILE name follows it, a custom one stays; the old Name line is replaced
		part.content.add(2, new LDrawLineOther(part, 3, "0 Name: a.dat"));
		part.givenName = "a.dat";
		final LDrawPart owner = new LDrawPart();
		copy = part.copyWithoutSubs(owner, "c.dat", 1);
		assertEquals("0 FILE c.dat\n0 A part\n0 Name: c.dat\n" + TRI + "\n", copy.getSource());
		// A given owner, rather than the copy, owns the copied lines.
		assertSame(owner, copy.content.get(0).owner);
		part.givenName = "custom.dat";
		assertEquals("custom.dat", part.copyWithoutSubs(null, "c.dat", 1).givenName);
	}

	@Test
	void getBestFilenameFallsBack() {
		final LDrawPart part = new LDrawPart();
		// Preference goes to a non-empty givenName, then givenFilename, then loadedFromFilename;
		// empty strings are skipped, and nothing set gives null.
		assertNull(part.getBestFilename());
		part.loadedFromFilename = "/lib/loaded.dat";
		part.givenFilename = "";
		assertEquals("/lib/loaded.dat", part.getBestFilename());
		part.givenFilename = "file.dat";
		part.givenName = "";
		assertEquals("file.dat", part.getBestFilename());
		part.givenName = "name.dat";
		assertEquals("name.dat", part.getBestFilename());
	}

	@Test
	void getBestGuessSetIdTakesTheSetNumber() {
		assertEquals("6399-1", LDrawPart.getBestGuessSetId("6399-1 - Airport"));
		assertEquals("6399", LDrawPart.getBestGuessSetId("6399 - Airport"));
		// A title without a leading set number, or a null title, gives an empty string.
		assertEquals("", LDrawPart.getBestGuessSetId("Airport"));
		assertEquals("", LDrawPart.getBestGuessSetId(null));
	}

	@Test
	void debugPrintListsTheLines() {
		final PrintStream out = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			part("a.dat", "0 FILE a.dat", TRI).debugPrint("a.dat:");
		} finally {
			System.setOut(out);
		}
		// The header ends with the platform separator but each line ends with \n; numbers are
		// padded to width 4 and labels to 11, with null shown for the triangle.
		assertEquals(String.format("a.dat:%n   1: (       FILE) 0 FILE a.dat\n   2: (       null) " + TRI + "\n"),
				buf.toString());
	}
}
