package dravetro.gui.view;

import dravetro.ldraw.LDrawLine;
import dravetro.ldraw.LDrawLinePartRef;

/**
 * filter to filter which model elements to show and to color them
 */
public interface LDIPartRenderFilter {
	/**
	 * check whether a sub-part should be shown.
	 * Called before the sub-part is drawn
	 *
	 * @param ref
	 *            the reference line of the subfile to be drawn
	 * @param name
	 *            the partName of the subfile to be drawn
	 * @param colId
	 *            the color of the reference line
	 * @param pcol
	 *            the parent color
	 * @return true, if the part should be drawn
	 */
	boolean isPartToShow(LDrawLinePartRef ref, String name, int colId, int pcol);

	/**
	 * Called afterwards when the sub-part has been completely drawn
	 *
	 * @param ref
	 *            the reference line of the subfile that was drawn
	 * @param name
	 *            the partName of the subfile that was drawn
	 * @param colId
	 *            the color of the reference line
	 * @param pcol
	 *            the parent color
	 **/
	void shownPartFinished(LDrawLinePartRef ref, String name, int colId, int pcol);

	/**
	 * check whether a primitive should be shown
	 *
	 * @param line
	 *            the primitive line in the LDraw data
	 * @param colId
	 *            the color of the line
	 * @param pcol
	 *            the parent color of the line
	 * @return true, if the data line should be drawn
	 */
	boolean isPrimToShow(LDrawLine line, int colId, int pcol);

	/**
	 * check whether a primitive should be highlighted by an own color
	 *
	 * @param line
	 *            the primitive line in the LDraw data
	 * @param colId
	 *            the color of the line
	 * @param pcol
	 *            the parent color of the line
	 * @return negative value if this should not be done, the color ID to be
	 *         drawn in otherwise
	 */
	int overwriteColor(LDrawLine line, int colId, int pcol);
}
