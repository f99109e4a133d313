package dravetro.base;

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
 * walks through the lines of a part and its sub-parts, keeping the BFC state
 */
public abstract class LDIWorker {
	/**
	 * the part whose lines are being worked on
	 */
	private LDrawPart curPart;
	/**
	 * the winding of the current subtree is reversed (BFC INVERTNEXT)
	 */
	private boolean invertAll;
	/**
	 * the next part reference is to be inverted
	 */
	private boolean invertNext;
	/**
	 * the current transformation mirrors
	 */
	private boolean invertExtra;

	/**
	 * work on all lines of a part
	 *
	 * @param part
	 *            the part
	 * @param m
	 *            the transformation to apply to its points
	 * @param colId
	 *            the color the part is drawn in, the parent color of its lines
	 */
	public void work(final LDrawPart part, final LDrawMatrix m, final int colId) {
		final LDrawPart oldPart = curPart;
		curPart = part;
		for (final LDrawLine line : part.content) {
			line.work(this, m, colId);
		}
		curPart = oldPart;
	}

	/**
	 * @return the part to draw for the reference, null to skip it
	 */
	public abstract LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol);

	/**
	 * called when a part reference has been handled, drawn or not
	 */
	public abstract void partRefHandled(LDrawLinePartRef ref, String partName, int colId, int pcol);

	public abstract void handleStep(LDrawLineStep step);

	/**
	 * the points are transformed already
	 */
	public abstract void handleLine(LDrawLineLine line, LDrawPoint t1, LDrawPoint t2, int colId, int pcol);

	public abstract void handleTri(LDrawLineTri tri, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, int colId, int pcol);

	public abstract void handleQuad(LDrawLineQuad quad, LDrawPoint t1, LDrawPoint t2, LDrawPoint t3, LDrawPoint t4,
			int colId, int pcol);

	/**
	 * @return true, if the faces are to be drawn in reversed winding
	 */
	public boolean getFaceInvertion() {
		return curPart.isCw ^ invertAll ^ invertExtra;
	}

	public boolean getInvertAll() {
		return invertAll;
	}

	public void setInvertAll(final boolean invertAll) {
		this.invertAll = invertAll;
	}

	public boolean getInvertNext() {
		return invertNext;
	}

	public void setInvertNext(final boolean invertNext) {
		this.invertNext = invertNext;
	}

	public boolean getInvertExtra() {
		return invertExtra;
	}

	public void setInvertExtra(final boolean invertExtra) {
		this.invertExtra = invertExtra;
	}
}
