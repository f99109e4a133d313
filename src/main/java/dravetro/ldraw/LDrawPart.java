/*
 * Holds one LDraw model's header values and parsed lines, plus optional sub-parts. getSource joins
 * the line sources of this part and then of each sub-part. copyWithoutSubs builds a new part: it
 * writes fresh FILE, description and Name lines, then copies the original lines found after the
 * header block by getFirstLineAfterName. Static helpers match "<set id>[-<qualifier>] - <name>"
 * filenames to extract a set id.
 */
package dravetro.ldraw;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Informational content is that of the first part
 */
public class LDrawPart 
{
	// topmost headers
	public LDrawPartOrigin origin;
	public String loadedFromFilename;
	public String givenFilename;   				// from 0 FILE line (may be null)
	public String givenName;
	public String description;
	public String author;
	public String license;
	public boolean isCw;
	public ArrayList<LDrawLine> content = new ArrayList<LDrawLine>();
	public ArrayList<LDrawLine> headerKeys = new ArrayList<LDrawLine>();
	public ArrayList<LDrawLineStep> steps = new ArrayList<LDrawLineStep>();
	
	// possible dependencies
	public LDrawPart owner;
	public ArrayList<LDrawPart> subParts;	// may be null
	
	// "<set id>[-<qualifier>] - <name>"
	private static final Pattern VALID_FILENAME_PATTERN = Pattern.compile("^([a-z0-9\\.]+)(-[a-z0-9]+)? - (.*)", Pattern.CASE_INSENSITIVE);
		
	/**
	 * Each line's source is followed by a newline. Sub-parts are appended after this part's own
	 * lines, in list order.
	 */
	public String getSource()
	{
		StringBuilder s = new StringBuilder();
		appendPart(s, this);
		if( subParts != null )
		{
			for (LDrawPart sub : subParts) 
			{
				appendPart(s, sub);
			}
		}
		return s.toString();
	}

	/**
	 * Generated and copied lines are numbered consecutively from lineNr and owned by newOwner. A
	 * missing name, or one equal to the old FILE name, is replaced by newFilename; a distinct name
	 * is kept.
	 */
	public LDrawPart copyWithoutSubs(LDrawPart newOwner, String newFilename, int lineNr)
	{
		LDrawPart copy = new LDrawPart();
		// assign owner
		if (newOwner == null)
		{
			// A null owner makes the copy its own owner.
			newOwner = copy; 
		}
		copy.owner = newOwner;
		// init header values
		copy.givenFilename = newFilename;
		copy.origin = LDrawPartOrigin.SELF;
		if( givenName == null || givenName.equals(givenFilename) )
		{
			copy.givenName = newFilename;
		}
		else
		{
			copy.givenName = givenName;
		}
		// A null description becomes empty, which produces a bare "0 " line.
		copy.description = (description != null ? description : "");
		copy.author = author;
		copy.license = license;
		copy.isCw = isCw;
		
		// reconstruct content
		copy.content.add( new LDrawLineFile(newOwner, lineNr++, "0 FILE " + newFilename, newFilename) );
		copy.content.add( new LDrawLineOther(newOwner, lineNr++, "0 " + copy.description) );
		copy.content.add( new LDrawLineOther(newOwner, lineNr++, "0 Name: " + copy.givenName) );
		// Starting past the old header lines keeps them from appearing twice.
		for (int i = getFirstLineAfterName(); i < content.size(); i++) 
		{
			copy.content.add( content.get(i).copy(newOwner, lineNr++) );
		}
		
		return copy;
	}

	/**
	 * Falls back from name to FILE name to loaded filename, treating empty as missing. It can
	 * still return null.
	 */
	public String getBestFilename()
	{
		String filename = this.givenName;
		if( filename == null || filename.length() == 0)
		{
			filename = this.givenFilename;
		}
		if( filename == null || filename.length() == 0)
		{
			filename = this.loadedFromFilename;
		}
		return filename;
	}
	
	public void debugPrint(String message)
	{
		if( message != null )
		{
			System.out.println(message);
		}
		for( LDrawLine l : this.content )
		{
				System.out.printf("%4d: (%11s) %s\n", l.lineNr, (l.headerKey == null ? "null" : l.headerKey.name()), l.source);
		}
	}
	
	public static Matcher getValidFilenameMatcher(String chkFilename)
	{
		if( chkFilename == null )
		{
			// Null becomes empty, which simply fails to match.
			chkFilename = "";
		}
		return VALID_FILENAME_PATTERN.matcher(chkFilename);
	}
	
	/**
	 * "1234-2 - Castle" gives group 1 "1234" and group 2 "-2", so the result is "1234-2". A
	 * non-matching name gives "".
	 */
	public static String getBestGuessSetId(String chkFilename)
	{
		String setId;
		
		Matcher matcher =getValidFilenameMatcher(chkFilename);
		if( !matcher.matches() )
		{
			return "";
		}
				
		setId = matcher.group(1);
		String optQualStr = matcher.group(2);
		if( optQualStr != null && optQualStr.length() > 1 )
		{
			// substring(1) drops the qualifier's leading dash.
			setId = setId + "-" + optQualStr.substring(1);
		}
		
		return setId;
	}
	
	private static void appendPart(StringBuilder s, LDrawPart p)
	{
		for (LDrawLine l : p.content) 
		{
			s.append(l.source);
			s.append("\n");
		}
	}

	/**
	 * Counts up to three leading header lines, in order. FILE and Name are matched
	 * case-insensitively. Any line starting "0 " counts as the description. Example: "0 FILE
	 * a.ldr", "0 Desc", "0 Name: a" gives 3; a first line starting "1 " gives 0.
	 */
	private int getFirstLineAfterName()
	{
		int cnt = 0;
		
		// FILE
		if( content.size() > 0 && content.get(0).source.toLowerCase().startsWith("0 file ") )
		{
			cnt++;
		}
		// Description
		if( content.size() > cnt && content.get(cnt).source.startsWith("0 ") )
		{
			cnt++;
		}
		// given Name
		if( content.size() > cnt && content.get(cnt).source.toLowerCase().startsWith("0 name: ") )
		{
			cnt++;
		}
		return cnt;
	}
}
