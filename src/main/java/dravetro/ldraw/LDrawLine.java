package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * a line of an LDraw file, the base of all line types
 */
public abstract class LDrawLine
{
	public final LDrawPart owner;
	public final int lineNr;
	public final String source;
	// set for header lines only, null otherwise
	public LDrawHeaderKey headerKey;

	public LDrawLine(LDrawPart iowner, int ilineNr, String isource)
	{
		this.owner = iowner;
		this.lineNr = ilineNr;
		this.source = isource;
	}

	/**
	 * hand this line to the worker
	 * 
	 * @param m the transformation of the owning part
	 * @param pcol the parent color
	 */
	public abstract void work(LDIWorker w, LDrawMatrix m, int pcol);

	public abstract LDrawLine copy(LDrawPart newOwner, int newLineNr);
}
