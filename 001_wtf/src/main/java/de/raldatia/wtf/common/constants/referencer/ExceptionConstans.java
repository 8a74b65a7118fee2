/*
 * Holds the error message texts for the reference-resolution step. Messages ending in ": " expect
 * the offending type, proxy or constructor to be appended. Messages ending in a full stop are
 * complete sentences used as summaries or as plain failures.
 */
package de.raldatia.wtf.common.constants.referencer;

public final class ExceptionConstans {

    public static final String INVALID_TYPE_REFERENCE_EXCEPTION_MESSAGE = "The provided Type does not match to any given Types: ";

    public static final String REFERENCING_NOT_SUCCESSFUL_EXCEPTION_MESSAGE = "The refencer found exceptions in the abstract syntax tree.";

    public static final String WRONG_STATE_EXCEPTION_MESSAGE = "The provided TypeProxy is not in ByNameState: ";

    public static final String CONSTRUCTOR_REFERENCE_MISMATCH_MESSAGE = "No constructor matches with this reference.";

    /**
     * The duplicate constructors that were found are appended after the colon.
     */
    public static final String DUPLICATE_CONSTRUCOR_MESSAGE = "Found duplicate constructors while trying to match a constructor reference: ";

    public static final String CYCLIC_CONSTRUCTOR_CALL_MESSAGE = "Cyclic constructor call found for: ";

    /**
     * A summary text for failures during constructor referencing as a whole.
     */
    public static final String CONSTRUCTOR_REFERENCER_EXCEPTION_OCCURED = "An exception occured when referencing constructors.";

    /**
     * The private constructor blocks instantiation.
     */
    private ExceptionConstans() {
    };
}
