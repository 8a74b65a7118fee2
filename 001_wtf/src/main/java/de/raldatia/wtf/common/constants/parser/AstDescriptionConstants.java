/*
 * Holds the literal spellings of keywords, modifiers, brackets and punctuation as shared static
 * constants, so every place that writes or compares these tokens uses the same text. The class is
 * final and cannot be instantiated, so it serves only as a namespace.
 */
package de.raldatia.wtf.common.constants.parser;

public final class AstDescriptionConstants {

    /**
     * Label text that starts a model's string form.
     */
    public static final String MODEL_TO_STRING = "Model:";

    public static final String BRACKET_OPEN_TOKEN = "(";
    public static final String BRACKET_CLOSE_TOKEN = ")";
    public static final String CURLY_BRACKET_OPEN_TOKEN = "{";
    public static final String CURLY_BRACKET_CLOSE_TOKEN = "}";
    public static final String SQUARE_BRACKET_OPEN = "[";
    public static final String SQUARE_BRACKET_CLOSE = "]";
    /**
     * The doubled square brackets are separate two-character tokens, distinct from the
     * single-bracket constants above.
     */
    public static final String DOUBLE_SQUARE_BRACKET_OPEN_TOKEN = "[[";
    public static final String DOUBLE_SQUARE_BRACKET_CLOSE_TOKEN = "]]";
    
    public static final String GROUP_TOKEN = "group";
    public static final String CLASS_TOKEN = "class";
    public static final String EXCEPTION_TOKEN = "exception";
    
    public static final String MODIFIER_ABSTRACT = "abstract";
    public static final String MODIFIER_PRIOR = "prior";
    public static final String MODIFIER_TRANSIENT = "transient";
    public static final String MODIFIER_FINDABLE = "findable";
    public static final String MODIFIER_MUTABLE = "mutable";
    public static final String MODIFIER_VISITABLE = "visitable";
    public static final String MODIFIER_SERVICE = "service";
    
    public static final String HYPHEN_TOKEN = "-";
    public static final String SEMICOLON_TOKEN = ";";
    public static final String COLON_TOKEN = ":";
    public static final Object COMMA_TOKEN = ",";
    public static final String GREATER_SYMBOL = ">";
    /**
     * Unlike the other tokens, this one carries a space on each side, so it can be pasted straight
     * between two terms when building text.
     */
    public static final String PLUS_TOKEN = " + ";
    public static final String ARROW_TOKEN = "->";
    public static final String EQUAL_TOKEN = "=";
    public static final String ASTERISK_TOKEN = "*"; 
    
    /**
     * The private constructor blocks instantiation.
     */
    private AstDescriptionConstants() {};

}
