package dravetro.ldraw;

/**
 * affine 3x4 matrix: a 3x3 rotation/ scale part, the last column is the translation
 */
public class LDrawMatrix
{
	public static final LDrawMatrix ID = new LDrawMatrix(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);

	// row by row: a b c x / d e f y / g h i z
	private final double[] v;
	// determinant of the 3x3 part, negative for a mirroring transform
	public final double det;

	public LDrawMatrix(double a, double b, double c, double x, double d, double e, double f, double y, double g, double h, double i, double z)
	{
		this.v = new double[] { a, b, c, x, d, e, f, y, g, h, i, z };
		this.det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
	}

	/**
	 * @return this times o: o is applied first
	 */
	public LDrawMatrix mul(LDrawMatrix o)
	{
		double[] r = new double[12];
		for (int row = 0; row < 3; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				// the implicit last row (0 0 0 1) of o adds this translation to the last column
				double s = (col == 3 ? v[row * 4 + 3] : 0.);
				for (int k = 0; k < 3; k++)
				{
					s += v[row * 4 + k] * o.v[k * 4 + col];
				}
				r[row * 4 + col] = s;
			}
		}
		return new LDrawMatrix(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11]);
	}

	public LDrawPoint apply(LDrawPoint p)
	{
		return new LDrawPoint(v[0] * p.x + v[1] * p.y + v[2] * p.z + v[3],
				v[4] * p.x + v[5] * p.y + v[6] * p.z + v[7],
				v[8] * p.x + v[9] * p.y + v[10] * p.z + v[11]);
	}
}
