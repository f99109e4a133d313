package dravetro.context;

import java.util.ArrayList;
import java.util.List;

import dravetro.base.LDILogger;
import dravetro.ldraw.LDrawPart;

/**
 * the context in which parts and colors are looked up
 */
public class LDIContext {
	/**
	 * RGB of the standard LDraw colors 0 to 15
	 */
	private static final int[] COLORS = { 0x05131D, 0x0055BF, 0x257A3E, 0x00838F, 0xC91A09, 0xC870A0, 0x583927,
			0x9BA19D, 0x6D6E5C, 0xB4D2E3, 0x4B9F4A, 0x55A5AF, 0xF2705E, 0xFC97AC, 0xF2CD37, 0xFFFFFF };
	/**
	 * RGB of the edge colors of the standard LDraw colors 0 to 15
	 */
	private static final int[] EDGE_COLORS = { 0x595959, 0x333333, 0x333333, 0x333333, 0x333333, 0x333333, 0x1E1E1E,
			0x333333, 0x333333, 0x333333, 0x333333, 0x333333, 0x333333, 0x333333, 0x333333, 0x808080 };
	/**
	 * RGBA for unknown colors
	 */
	private static final int UNKNOWN_COLOR = 0x7F7F7FFF;

	/**
	 * the parts added to the context
	 */
	private final ArrayList<LDrawPart> parts = new ArrayList<>();

	/**
	 * @param part
	 *            the part to make available by its name
	 */
	public void addPart(final LDrawPart part) {
		parts.add(part);
	}

	/**
	 * search a part by name, ignoring case
	 *
	 * @param owner
	 *            the document the reference is in, its sub-parts are searched first; may be null
	 * @param name
	 *            the name of the part
	 * @param logger
	 *            optional logger
	 * @return the part, null if not found
	 */
	public LDrawPart getPart(final LDrawPart owner, final String name, final LDILogger logger) {
		if (owner != null && owner.subParts != null) {
			final LDrawPart sub = findPart(owner.subParts, name);
			if (sub != null) {
				return sub;
			}
		}
		return findPart(parts, name);
	}

	/**
	 * @param colId
	 *            the LDraw color id, 16 is the parent color, 24 its edge color
	 * @param pcol
	 *            the parent color id
	 * @return the RGBA color
	 */
	public int getRgbaColorByIds(final int colId, final int pcol) {
		final int[] table = (colId == 24 ? EDGE_COLORS : COLORS);
		final int id = (colId == 16 || colId == 24 ? pcol : colId);
		if (id < 0 || id >= table.length) {
			return UNKNOWN_COLOR;
		}
		return table[id] << 8 | 0xFF;
	}

	private static LDrawPart findPart(final List<LDrawPart> list, final String name) {
		for (final LDrawPart part : list) {
			if (name.equalsIgnoreCase(part.getBestFilename())) {
				return part;
			}
		}
		return null;
	}
}
