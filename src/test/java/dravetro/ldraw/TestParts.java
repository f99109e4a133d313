/*
 * Turns raw LDraw text lines into a self-owned LDrawPart of typed line objects numbered from 1.
 */
package dravetro.ldraw;

import java.util.Arrays;

/**
 * builds parts for the tests from LDraw lines
 */
public class TestParts {
	/**
	 * @return a part named name, owning itself, holding the lines
	 */
	public static LDrawPart part(final String name, final String... lines) {
		final LDrawPart p = new LDrawPart();
		p.givenName = name;
		p.owner = p;
		for (final String src : lines) {
			final String[] t = src.split("\\s+");
			final int nr = p.content.size() + 1;
			// v mirrors the token positions: tokens 1 to 13 are parsed as numbers, non-numeric
			// ones become 0, and token 0 selects the line type.
			final double[] v = new double[t.length];
			for (int i = 1; i < t.length && i < 14; i++) {
				v[i] = t[i].matches("-?[0-9.]+") ? Double.parseDouble(t[i]) : 0;
			}
			final int col = (int) v[1];
			switch (t[0]) {
			case "1":
				// Each matrix row gets its position token appended, so the identity line gives
				// (1,0,0,0, 0,1,0,0, 0,0,1,0); token 14 must exist.
				p.content.add(new LDrawLinePartRef(p, nr, src, col, new LDrawMatrix(v[5], v[6], v[7], v[2], v[8], v[9],
						v[10], v[3], v[11], v[12], v[13], v[4]), String.join(" ", Arrays.copyOfRange(t, 2, 14)), t[14]));
				break;
			case "2":
				p.content.add(new LDrawLineLine(p, nr, src, col, pt(v, 2), pt(v, 5)));
				break;
			case "3":
				p.content.add(new LDrawLineTri(p, nr, src, col, pt(v, 2), pt(v, 5), pt(v, 8)));
				break;
			case "4":
				p.content.add(new LDrawLineQuad(p, nr, src, col, pt(v, 2), pt(v, 5), pt(v, 8), pt(v, 11)));
				break;
			default:
				// Type 0 and any unknown type end up here; a FILE name is the text after the
				// 7-character prefix.
				p.content.add(src.equals("0 STEP") ? new LDrawLineStep(p, nr, src)
						: src.startsWith("0 FILE ") ? new LDrawLineFile(p, nr, src, src.substring(7))
								: new LDrawLineOther(p, nr, src));
			}
		}
		return p;
	}

	private static LDrawPoint pt(final double[] v, final int i) {
		return new LDrawPoint(v[i], v[i + 1], v[i + 2]);
	}
}
