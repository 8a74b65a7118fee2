/*
 * Supplies the error message texts the parser puts into its exceptions. Most messages end in ": "
 * so the caller can append the offending token. A few complete sentences stand alone without any
 * suffix. Two private helpers build the repeated "does not match" and "already added" wordings
 * from a short noun. Static field initialisers call these helpers when the class loads; method
 * order in the file does not matter for this.
 */
package de.raldatia.wtf.common.constants.parser;

public final class ExceptionConstants {

    /**
     * Builds a mismatch prefix around the given noun, for example "Group" yields "The provided
     * token does not match the Group definition: ".
     */
    private static String createNotMatchConstant(final String constant) {
        return "The provided token does not match the " + constant + " definition: ";
    }

    /**
     * Builds a duplicate prefix, for example "ClassModifier" yields "The given ClassModifier
     * already added: ", to which the repeated modifier is appended.
     */
    private static String createAlreadyAddedConstant(final String constant) {
        return "The given " + constant + " already added: ";
    }

    public static final String NO_GROUP_ELEMENT_EXCEPTION_MESSAGE = ExceptionConstants
            .createNotMatchConstant("GroupElement");

    public static final String NO_GROUP_EXCEPTION_MESSAGE = ExceptionConstants.createNotMatchConstant("Group");

    public static final String NO_IDENTIFIER_EXCEPTION_MESSAGE = ExceptionConstants.createNotMatchConstant("Identifier");

    /**
     * Generic fallback prefix when a token fits no expected form; the token text follows the
     * colon.
     */
    public static final String INVALID_TOKEN_EXCEPTION_MESSAGE = "The provided token is an invalid token: ";

    public static final String CLASS_MODIFIER_ALREADY_ADDED_EXCEPTION = ExceptionConstants
            .createAlreadyAddedConstant("ClassModifier");

    public static final String ATTRIBUTE_MODIFIER_ALREADY_ADDED_EXCEPTION = ExceptionConstants
            .createAlreadyAddedConstant("AttributeModifier");

    public static final String OPERATION_MODIFIER_ALREADY_ADDED_EXCEPTION = ExceptionConstants
            .createAlreadyAddedConstant("OperationModifier");

    /**
     * This and the following "Expected 'x', found: " messages name the symbol the parser needed,
     * and the caller appends what it actually read.
     */
    public static final String NO_HYPHEN_EXCEPTION_MESSAGE = "Expected '-', found: ";

    public static final String NO_ARROW_EXCEPTION_MESSAGE = "Expected '->', found: ";

    public static final String NO_BRACELEFT_EXCEPTION_MESSAGE = "Expected '{', found: ";

    public static final String NO_BRACERIGHT_EXCEPTION_MESSAGE = "Expected '}', found: ";

    public static final String NO_ASTERISK_EXCEPTION_MESSAGE = "Expected '*', found: ";

    public static final String NO_SEMICOLON_EXCEPTION_MESSAGE = "Expected ';', found: ";

    public static final String NO_PLUS_SYMBOL_EXCEPTION_MESSAGE = "Expected '+', found: ";

    public static final String NO_COLON_EXCEPTION_MESSAGE = "Expected ':', found: ";

    public static final String NO_EQUAL_EXCEPTION_MESSAGE = "Expected '=', found: ";

    public static final String NO_SQUARE_BRACKET_OPEN_EXCEPTION_MESSAGE = "Expected '[', found: ";

    public static final String NO_SQUARE_BRACKET_CLOSE_EXCEPTION_MESSAGE = "Expected ']', found: ";

    public static final String NO_DOUBLE_SQUARE_BRACKET_CLOSE_EXCEPTION_MESSAGE = "Expected ']]', found: ";

    public static final String NO_CLASS_MODIFIER_EXCEPTION_MESSAGE = ExceptionConstants
            .createNotMatchConstant("class modifier");

    public static final String NO_ATTRIBUTE_MODIFIER_EXCEPTION_MESSAGE = ExceptionConstants
            .createNotMatchConstant("attribute modifier");

    /**
     * A complete sentence with no trailing colon, used when the token stream runs out before
     * parsing is finished.
     */
    public static final String SKIP_REACHED_END_TOKEN_EXCEPTION_MESSAGE = "Reached unexpected the end of the stream.";

    public static final String NO_BRACKET_OPEN_EXCEPTION_MESSAGE = "Expected '(', found: ";

    public static final String NO_BRACKET_CLOSE_EXCEPTION_MESSAGE = "Expected ')', found: ";

    public static final String NO_PIPE_SYMBOL_EXCEPTION_MESSAGE = "Expected '|', found: ";

    /**
     * Also stands alone: here nothing was found, so there is no token to append.
     */
    public static final String NO_PRODUCT_OR_SUM_EXCEPTION_MESSAGE = "Expected TypeOccurrence, found nothing.";

    /**
     * Used where either of two symbols may come next, so both are named in one message.
     */
    public static final String NO_PLUS_OR_PIPE_EXCEPTION_MESSAGE = "Expected '|' or '+', found: ";

    public static final String NO_COMMA_TOKEN_EXCEPTION_MESSAGE = "Expected ',', found: ";

    public static final String NO_QUESTIONMARK_TOKEN_EXCEPTION = "Expected '?', found: ";

    public static final String NO_OPERATION_MODIFIER_EXCEPTION_MESSAGE = ExceptionConstants
            .createNotMatchConstant("operation modifier");

    public static final String NO_TYPE_EXCEPTION_MESSAGE = "Expected Type, found:  ";

    /**
     * A summary message for a whole stream that produced one or more parse errors, rather than for
     * a single token.
     */
    public static final String NO_VALID_TOKEN_STREAM_EXCEPTION_MESSAGE = "The parser found exceptions in the given token stream.";

    /**
     * An informational text: a sum that includes Anything is reduced to Anything itself.
     */
    public static final String SUM_IS_ANYTHING_MESSAGE = "The Sum contains Anything, so it is standardized Anything.";

    /**
     * The private constructor blocks instantiation.
     */
    private ExceptionConstants() {
    };

}
