/*
 * Marks a step boundary; working it draws nothing and only calls the worker's step handler, which
 * the render test shows splitting a model into one group per step.
 */
package dravetro.ldraw;

import dravetro.base.LDIWorker;

/**
 * Step meta command ("0 STEP")
 */
public class LDrawLineStep extends LDrawLine
{
	public LDrawLineStep(LDrawPart iowner, int ilineNr, String isource)
	{
		super(iowner, ilineNr, isource);
	}

	@Override
	public void work(LDIWorker w, LDrawMatrix m, int pcol)
	{
		w.handleStep(this);
	}

	@Override
	public LDrawLine copy(LDrawPart newOwner, int newLineNr)
	{
		return new LDrawLineStep(newOwner, newLineNr, source);
	}
}
