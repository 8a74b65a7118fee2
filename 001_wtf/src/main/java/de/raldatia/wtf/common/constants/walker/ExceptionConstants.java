/*
 * Holds the message texts that the syntax tree walker's checks report. Each constant describes one
 * broken rule: duplicate names, cyclic inheritance or dependencies, misplaced abstract operations,
 * products or overloads that clash, and malformed constructor reference lists. Messages ending in
 * ": " expect the offending element to be appended. The others stand alone.
 */
package de.raldatia.wtf.common.constants.walker;

/**
 * Class to represent Exception-Messages, which may appear during the ast
 * walker.
 */
public final class ExceptionConstants {

    /**
     * The task that depends on itself is appended after the colon.
     */
    public static final String CYCLIC_DEPENDENCY_MESSAGE = "Following Task forms a dependency on itself: ";

    public static final String DOUBLE_ATTRIBUTENAME_MESSAGE = "Duplicate Attributename: ";

    public static final String DOUBLE_CLASSNAME_MESSAGE = "Duplicate Classname: ";

    public static final String DOUBLE_GROUPNAME_MESSAGE = "Duplicate Groupname: ";

    public static final String CYCLIC_INHERITANCE_MESSAGE = "Found cycle in the inheritancestructur, because of: ";

    /**
     * No colon: the cyclic part definition is reported without naming the element.
     */
    public static final String CYCLIC_PART_DEFINITION_MESSAGE = "Cyclic Part definition in GroupTask";

    public static final String INVALID_ATTRIBUTE_MODIFIER_MESSAGE = "Invalid attribute modifier: ";

    /**
     * Worded as a reason, not a prefix, so it can be embedded in another message.
     */
    public static final String INVALID_SYMMETRIC_ATTRIBUTE_REASON = "Base types can't have reverse getters";

    /**
     * States the rule in full: only classes marked abstract may declare abstract operations.
     */
    public static final String ABSTRACT_OPERATIONS_MESSAGE = "Only abstract classes are allowed to have abstract operations.";

    /**
     * The two literals are joined into one constant. The name of the repeated product element
     * follows the final colon.
     */
    public static final String INVALID_PRODUCT_MESSAGE = "The names of the productElements must be pairwise distinct in every product. "
            + "Duplicate ProductElementName: ";

    /**
     * Describes a clash where two operations share both a name and parameter types, so the
     * overloads cannot be told apart.
     */
    public static final String INVALID_OVERLOADING_MESSAGE = "Invalid Overloading! Another operation has the same "
            + "name and parametertypes!";

    public static final String BASETYPE_INHERITANCE_MESSAGE = "It is not allowed, that a Class extends a Basetype: ";

    public static final String DUPLICATE_CONSTRUCTOR_MESSAGE = "Duplicate copnstructor: ";

    public static final String INVALID_CONSTRUCTOR_REFERENCE_MESSAGE_INVALID_STATE = "This constructor reference is in an invalid state: ";

    /**
     * This and the following constructor messages each describe one way a constructor's reference
     * list can be invalid; the constructor concerned is appended.
     */
    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST_MESSAGE_WRONG_REFERENCE_VARIANTS = "Only super constructor references "
            + "or exactly one reference to own classes constructor is allowed - constructor: ";

    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST_MESSAGE_NO_SUPERTYPE = "A constructor reference does neither point to a super types constructor "
            + "nor to a constructor of its surrounding class: ";

    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST_MESSAGE_MULTIPLE_REFERENCES_TO_ONE_SUPER_TYPE = "Two constructor references point to "
            + "constructors of the same super type of the surrounding class: ";

    /**
     * Reported when not every super class has one of its constructors referenced.
     */
    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST_NOT_ENOUGTH_REFERENCES_TO_SUPER_TYPES = "Constructors of all super classes "
            + "are not being referenced: ";

    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST_MESSAGE_REFERENCE_POINTS_TO_CALLING_CONSTRUCTOR = "The constructor should not call itself but another constructor of its class: ";

    /**
     * Complete sentence for a list that mixes super constructor references with references to the
     * class's own constructors.
     */
    public static final String INVALID_CONSTRUCTOR_REFERENCE_LIST = "The constructor references super "
            + "constructors as well as constructors of its own class.";

    /**
     * Used when a type proxy's target is requested while the proxy is not in the by-reference
     * state.
     */
    public static final String NO_TYPE_PROXY_TARGET_AVAILABLE = "The state of this TypeProxy is not the "
            + "ByReferenceState. Therefore no target type can be returned.";

    public static final String WRONG_THROWING_DECLARATION = "The Throw-Declaration is incorrect!";

    /**
     * The private constructor blocks instantiation.
     */
    private ExceptionConstants() {
    };

}
