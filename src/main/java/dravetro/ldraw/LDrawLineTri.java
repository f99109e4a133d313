/*
 * A type 3 triangle as its color and three corners in the owning part's coordinates; working it
 * transforms each corner with the given matrix and hands them to the worker's triangle handler.
 */
package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * Triangle line (type 3)
 */
public class LDrawLineTri extends LDrawLine
{
	public final int colId;
	public final LDrawPoint p1, p2, p3;

	public LDrawLineTri(LDrawPart iowner, int ilineNr, String isource, int icolId, LDrawPoint ip1, LDrawPoint ip2, LDrawPoint ip3)
	{
		super(iowner, ilineNr, isource);
		this.colId = icolId;
		this.p1 = ip1;
		this.p2 = ip2;
		this.p3 = ip3;
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		// Corner order is kept as stored, so a mirroring matrix or a BFC flag is handled by the
		// worker, as the reversed faces in the render test show.
		w.handleTri(this, m.apply(p1), m.apply(p2), m.apply(p3), colId, pcol);
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineTri(newOwner, newLineNr, source, colId, p1, p2, p3);
	}
}
