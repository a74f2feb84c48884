package Zenvitix;

/**
 * A utility class for some useful methods
 *
 */
public class Utils {
	
	/**
	 * Returns true if 'expression' is at least 'matchLength' characters long and,
	 * ignoring case, is a prefix of 'matchString'.
	 */
	public static boolean significantMatch(String expression, String matchString, int matchLength){
		// With matchLength 3 and matchString "start", "STA" and "star" match, "st" is too short
		// and "starts" is too long.
		boolean match = false;
		if ((expression != null) &&
			(expression.length() >= matchLength) &&
			(expression.length() <= matchString.length()) &&
			expression.substring(0,matchLength).compareToIgnoreCase(
			(matchString.substring(0,matchLength))) == 0 &&
			expression.compareToIgnoreCase(matchString.substring(0,expression.length())) == 0)
		{
			match = true;
        }
		return match;
	}
}
