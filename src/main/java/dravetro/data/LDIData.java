package dravetro.data;

import dravetro.context.LDIContext;
import dravetro.ldraw.LDrawPart;

/**
 * an element to render: a named part in a color
 */
public class LDIData {
	private final String name;
	private final int colId;

	public LDIData(final String name, final int colId) {
		this.name = name;
		this.colId = colId;
	}

	public String getName() {
		return name;
	}

	public int getColId() {
		return colId;
	}

	/**
	 * @return the part named by this element, null if the context has none
	 */
	public LDrawPart getPart(final LDIContext ctx) {
		return ctx.getPart(null, name, null);
	}
}
