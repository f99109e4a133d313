/*
 * Holds a type 2 edge line as its color and two end points in the owning part's coordinates;
 * working it passes both points through the given matrix to the worker's line handler.
 */
package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * Line line (type 2)
 */
public class LDrawLineLine extends LDrawLine
{
	public final int colId;
	public final LDrawPoint p1, p2;

	public LDrawLineLine(LDrawPart iowner, int ilineNr, String isource, int icolId, LDrawPoint ip1, LDrawPoint ip2)
	{
		super(iowner, ilineNr, isource);
		this.colId = icolId;
		this.p1 = ip1;
		this.p2 = ip2;
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		// colId may be 16 or 24, which stand for the parent color pcol or its edge color, as the
		// context's color lookup shows.
		w.handleLine(this, m.apply(p1), m.apply(p2), colId, pcol);
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineLine(newOwner, newLineNr, source, colId, p1, p2);
	}
}
