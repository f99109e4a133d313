package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * File header line ("0 FILE name"), starting a part of a multi-part document
 */
public class LDrawLineFile extends LDrawLine
{
	public final String filename;

	public LDrawLineFile(LDrawPart iowner, int ilineNr, String isource, String ifilename)
	{
		super(iowner, ilineNr, isource);
		this.filename = ifilename;
		this.headerKey = LDrawHeaderKey.FILE;
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		// nothing to draw
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineFile(newOwner, newLineNr, source, filename);
	}
}
