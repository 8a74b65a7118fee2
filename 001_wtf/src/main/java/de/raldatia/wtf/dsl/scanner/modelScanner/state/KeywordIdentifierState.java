/*
 * Accumulates a run of word characters and, on finish, turns it into a single token. When the
 * whole text matches a reserved word exactly, it becomes one of twelve keyword tokens; otherwise
 * it becomes an identifier token carrying the text. Matching uses String.equals, so it is exact
 * and case-sensitive: "Class" or "classes" become identifiers. The token's position is the first
 * character's position kept by MultiCharState, and empty input produces no token.
 */
package de.raldatia.wtf.dsl.scanner.modelScanner.state;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.ExceptionToken;
import de.raldatia.wtf.common.token.keywords.FindableToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.MutableToken;
import de.raldatia.wtf.common.token.keywords.OperationToken;
import de.raldatia.wtf.common.token.keywords.PriorToken;
import de.raldatia.wtf.common.token.keywords.ServiceToken;
import de.raldatia.wtf.common.token.keywords.SymmetricToken;
import de.raldatia.wtf.common.token.keywords.TransientToken;
import de.raldatia.wtf.common.token.keywords.VisitableToken;

import java.util.regex.Pattern;

/**
 * The keywordIdentifierState represents the state when something keyword or identifier based is inputted. This class checks if a valid keyword is
 * inputted and if not it creates an identifier.
 *
*/
public final class KeywordIdentifierState extends MultiCharState {

    private static final String CLASS_MODI_ABSTRACT = "abstract";

    private static final String CLASS = "class";
    /**
     * The operation token's keyword is spelled "function", not "operation".
     */
    private static final String OPERATION = "function";
    private static final String GROUP = "group";
    private static final String PRIOR = "prior";
    private static final String EXCEPTION = "exception";
    private static final String FINDABLE = "findable";
    private static final String TRANSIENT = "transient";
    private static final String SERVICE = "service";
    private static final String MUTABLE = "mutable";
    private static final String VISITABLE = "visitable";
    private static final String SYMMETRIC = "symmetric";


    /**
     * Regex \w matches one ASCII letter, digit or underscore by default, and Pattern.matches
     * requires the whole one-character string to match.
     */
    private static final String ALLOWED_CHARS = "\\w";


    private KeywordIdentifierState(final String currentInput, final Position firstPosition) {
        super(currentInput, firstPosition);
    }

    public static KeywordIdentifierState create(final Position firstPosition) {
        return new KeywordIdentifierState("", firstPosition);
    }

    @Override
    public void finish(final TokenStream outputStream) {
        // Guards against emitting an identifier with empty text.
        if (this.getCurrentInput().isEmpty()) {
            return;
        }
        // Each branch compares the whole collected text, and the first match wins; because the
        // words are all distinct, the order of the checks does not change the result.
        if (this.getCurrentInput().equals(CLASS)) {
            outputStream.add(ClassToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(CLASS_MODI_ABSTRACT)) {
            outputStream.add(AbstractToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(GROUP)) {
            outputStream.add(GroupToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(PRIOR)) {
            outputStream.add(PriorToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(EXCEPTION)) {
            outputStream.add(ExceptionToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(FINDABLE)) {
            outputStream.add(FindableToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(TRANSIENT)) {
            outputStream.add(TransientToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(SERVICE)) {
            outputStream.add(ServiceToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(OPERATION)) {
            outputStream.add(OperationToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(MUTABLE)) {
            outputStream.add(MutableToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(VISITABLE)) {
            outputStream.add(VisitableToken.create(this.getFirstPosition()));
        } else if (this.getCurrentInput().equals(SYMMETRIC)) {
            outputStream.add(SymmetricToken.create(this.getFirstPosition()));
        } else {
            // Any text that is not reserved, e.g. "Person" or "class1", becomes an identifier that
            // keeps its text, while keyword tokens keep only their position.
            outputStream.add(IdentifierToken.create(this.getCurrentInput(), this.getFirstPosition()));
        }
    }



    /**
     * The pattern is compiled on each call. The result also feeds InvalidState.isInValid, so a
     * character rejected here, such as 'é', counts as invalid unless it is a symbol, whitespace or
     * '#'.
     */
    public static boolean isAllowedCharacter(final char input) {
        return Pattern.matches(ALLOWED_CHARS, Character.toString(input));
    }


    @Override
    public boolean accept(final ScannerStateVisitor visitor) {
        return visitor.handleKeywordIdentifierState();
    }



}
