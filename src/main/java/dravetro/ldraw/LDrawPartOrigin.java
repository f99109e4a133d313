package dravetro.ldraw;

/**
 * where a part comes from
 */
public enum LDrawPartOrigin
{
	SELF
}
