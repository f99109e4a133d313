/*
 * Checks part reference lines: rewriting their source with another color or name, copying them to
 * a new owner and line number, and the product order and determinant of transformation matrices.
 */
package dravetro.ldraw;

import static dravetro.ldraw.TestParts.part;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class LDrawLinePartRefTest {
	/**
	 * The first line of a part built from text by the shared test helper: color 4, moved 10 along
	 * x, naming sub.dat.
	 */
	private final LDrawLinePartRef ref = (LDrawLinePartRef) part("main.ldr",
			"1 4 10 0 0 1 0 0 0 1 0 0 0 1 sub.dat").content.get(0);

	@Test
	void getSourceForReplacedColRefKeepsWhatIsNotGiven() {
		// -1 and null keep the color and the name, so the original text comes back unchanged.
		assertEquals("1 4 10 0 0 1 0 0 0 1 0 0 0 1 sub.dat", ref.getSourceForReplacedColRef(-1, null));
		// Only the color and the file name change; the transform text stays as it was.
		assertEquals("1 2 10 0 0 1 0 0 0 1 0 0 0 1 other.dat", ref.getSourceForReplacedColRef(2, "other.dat"));
	}

	@Test
	void copyMovesToTheNewOwner() {
		final LDrawPart owner = new LDrawPart();
		final LDrawLinePartRef copy = (LDrawLinePartRef) ref.copy(owner, 7);
		assertSame(owner, copy.owner);
		assertEquals(7, copy.lineNr);
		assertEquals(ref.source, copy.source);
		assertEquals(ref.getSourceForReplacedColRef(-1, null), copy.getSourceForReplacedColRef(-1, null));
		// The copy shares the very same trans object.
		assertSame(ref.trans, copy.trans);
	}

	@Test
	void matrixProductAppliesTheChildFirst() {
		// a turn of x onto y, times a move by 10 along x
		final LDrawMatrix turn = new LDrawMatrix(0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0);
		// mul applies the right-hand move first: (1, 0, 0) becomes (11, 0, 0), then the turn maps
		// x onto y, giving (0, 11, 0); the other order would give (10, 1, 0).
		final LDrawPoint p = turn.mul(new LDrawMatrix(1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 1, 0)).apply(new LDrawPoint(1, 0, 0));
		assertEquals(0, p.x, 1e-9);
		assertEquals(11, p.y, 1e-9);
		// The determinant is 0·0 − (−1)·1 + 0 = 1, so the turn does not mirror.
		assertEquals(1., turn.det, 1e-9);
	}
}
