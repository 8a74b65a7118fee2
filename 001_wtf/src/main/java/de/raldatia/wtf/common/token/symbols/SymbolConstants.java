/*
 * Holds the literal text of each symbol as a string constant. Every symbol token class shown
 * passes one of these to its base constructor and returns the same constant from
 * stringRepresentation, so the token's stored text and its printed form come from one place.
 */
package de.raldatia.wtf.common.token.symbols;

/**
 * Final with a private constructor, so it is never instantiated and only serves as a holder of
 * constants.
 */
public final class SymbolConstants
{

	//@formatter:off
	public static final String SQUAREBRACKETOPEN        = "[";
	public static final String SQUAREBRACKETCLOSE       = "]";

	public static final String EQUALS                   = "=";
	public static final String COLON                    = ":";
	public static final String SEMICOLON                = ";";
	public static final String GREATERSYMBOL            = ">";
	public static final String CURLYBRACKETOPEN         = "{";
	public static final String CURLYBRACKETCLOSE        = "}";

	public static final String PLUS                     = "+";
	public static final String ASTERISK                 = "*";
	public static final String HYPHEN                   = "-";
	public static final String PIPE                     = "|";

	public static final String BRACKETOPEN              = "(";
	public static final String BRACKETCLOSE             = ")";

	public static final String COMMA                    = ",";

	/**
	 * Two characters, the square-bracket-open text repeated. The close form below is likewise two
	 * characters, so neither fits in a single char.
	 */
	public static final String DOUBLESQUAREBRACKETOPEN  = "[[";
	public static final String DOUBLESQUAREBRACKETCLOSE = "]]";

	/**
	 * Also two characters: the HYPHEN text followed by the GREATERSYMBOL text.
	 */
	public static final String ARROW                    = "->";
	public static final String EXCLAMATION = "!";

	//@formatter:on

	private SymbolConstants()
	{
	}

}
