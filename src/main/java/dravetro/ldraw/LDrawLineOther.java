/*
 * Keeps comment and meta lines as plain text that draw nothing; only a BFC INVERTNEXT line has an
 * effect, raising the worker's invert-next flag.
 */
package dravetro.ldraw;

import java.util.regex.Pattern;

import dravetro.base.LDIWorker;

/**
 * any other line: comments and meta commands
 */
public class LDrawLineOther extends LDrawLine
{
	/**
	 * The match ignores case and allows any runs of whitespace and trailing blanks, so "0  bfc
	 * InvertNext" counts, but any word after INVERTNEXT does not.
	 */
	private static final Pattern INVERTNEXT_PATTERN = Pattern.compile("^\\s*0\\s+BFC\\s+INVERTNEXT\\s*$", Pattern.CASE_INSENSITIVE);

	public LDrawLineOther(LDrawPart iowner, int ilineNr, String isource)
	{
		super(iowner, ilineNr, isource);
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		// the next part reference is drawn inverted
		if( INVERTNEXT_PATTERN.matcher(source).matches() )
		{
			w.setInvertNext(true);
		}
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineOther(newOwner, newLineNr, source);
	}
}
