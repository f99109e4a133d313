/*
 * Represents a type 1 part reference line. When the line is worked, it asks the worker to resolve
 * the referenced part. If a part comes back, it descends into it with the combined matrix and the
 * effective colour, then restores the worker's inversion flags. It can also copy itself to a new
 * owner and rebuild its source text with a changed colour or part name.
 */
package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * Part reference line (type 1)
 */
public class LDrawLinePartRef extends LDrawLine
{
	public final int colId;
	public final LDrawMatrix trans;
	
	public final String transSource;
	public final String refname;

	public LDrawLinePartRef(LDrawPart iowner, int ilineNr, String isource, int icolId, LDrawMatrix itrans, String itransSource, String irefname)
	{
		super(iowner, ilineNr, isource);
		this.colId = icolId;
		this.trans = itrans;
		this.transSource = itransSource;
		this.refname = irefname;
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol) 
	{
		// A null target skips the descent, but invertNext is still cleared and partRefHandled is
		// still called.
		LDrawPart target = w.handlePartRef(this, refname, colId, pcol);
		if( target != null)
		{
			boolean oldInvertAll = w.getInvertAll();
			boolean oldInvertExtra = w.getInvertExtra();
			// A pending invert-next flips invertAll for this one reference only and is then
			// consumed.
			if( w.getInvertNext() )
			{
				w.setInvertAll( !oldInvertAll );
				w.setInvertNext( false );
			}
			
			// get new matrix
			LDrawMatrix dm = m.mul(trans);
			// A negative determinant means the combined transform mirrors the geometry, so
			// invertExtra is set for the child.
			w.setInvertExtra( dm.det < 0. );
			
			// finally
			int dpcol = (colId == 16 ? pcol : colId);
			// Colour 16 inherits the parent colour: with pcol 4 and colId 16 the child gets 4,
			// while colId 2 always gives 2.
			w.work(target, dm, dpcol);
			
			// restore values
			w.setInvertAll( oldInvertAll );
			w.setInvertExtra( oldInvertExtra );
		}
		// reset
		w.setInvertNext( false );			
		w.partRefHandled(this, refname, colId, pcol);
	}
	
	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLinePartRef(newOwner, newLineNr, source, colId, trans, transSource, refname);
	}


	/**
	 * Passing -1 or null keeps the current colour or name. For example, newCol 4 with a null name
	 * gives "1 4 <transSource> <refname>".
	 */
	public String getSourceForReplacedColRef(int newCol, String newRefname)
	{
		if( newCol == -1 )
		{
			newCol = this.colId;
		}
		if( newRefname == null )
		{
			newRefname = this.refname;
		}
		
		return String.format("1 %d %s %s", newCol, transSource, newRefname);
	}
}
