/*
 * An immutable point or vector in LDraw coordinates; every operation returns a new point, so lines
 * and their copies can share instances.
 */
package dravetro.ldraw;

/**
 * a point (or vector) in LDraw coordinates
 */
public class LDrawPoint
{
	public final double x, y, z;

	public LDrawPoint(double ix, double iy, double iz)
	{
		this.x = ix;
		this.y = iy;
		this.z = iz;
	}

	public LDrawPoint midTo(LDrawPoint p)
	{
		return new LDrawPoint((x + p.x) / 2, (y + p.y) / 2, (z + p.z) / 2);
	}

	public LDrawPoint subtract(LDrawPoint p)
	{
		return new LDrawPoint(x - p.x, y - p.y, z - p.z);
	}

	public double length()
	{
		// For example, the vector (3, 4, 0) has length 5.
		return Math.sqrt(x * x + y * y + z * z);
	}
}
