package dravetro.ldraw;

/**
 * the kind of a header line
 */
public enum LDrawHeaderKey
{
	FILE
}
