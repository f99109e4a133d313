/*
 * A type 4 quadrilateral as its color and four corners in the owning part's coordinates; working
 * it transforms each corner with the given matrix and hands all four to the worker's quad handler.
 */
package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * Quadrilateral line (type 4)
 */
public class LDrawLineQuad extends LDrawLine
{
	public final int colId;
	public final LDrawPoint p1, p2, p3, p4;

	public LDrawLineQuad(LDrawPart iowner, int ilineNr, String isource, int icolId, LDrawPoint ip1, LDrawPoint ip2, LDrawPoint ip3, LDrawPoint ip4)
	{
		super(iowner, ilineNr, isource);
		this.colId = icolId;
		this.p1 = ip1;
		this.p2 = ip2;
		this.p3 = ip3;
		this.p4 = ip4;
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		// Corners keep their stored order; whether that winding is reversed is decided by the
		// worker through its face inversion flags.
		w.handleQuad(this, m.apply(p1), m.apply(p2), m.apply(p3), m.apply(p4), colId, pcol);
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineQuad(newOwner, newLineNr, source, colId, p1, p2, p3, p4);
	}
}
