/*
 * Categories for editor error marks. One groups parser errors, one groups reference-resolution
 * errors, and each of the others names a specific model check failure.
 */
package de.raldatia.wtf.common.exception.editor;

public enum EditorMarker {
    PARSER_MARKER,

    REFERENCER_MARKER,
    BASETYPE_INHERITANCE_MARKER,
    CYCLIC_INHERITANCE_MARKER,
    DOUBLE_ATTRIBUTENAME_MARKER,
    INVALID_ATTRIBUTE_MODIFIER_MARKER,
    INVALID_OVERLOADING_MARKER,
    INVALID_PRODUCT_MARKER,
    ABSTRACT_OPERATIONS_MARKER,
    INVALID_CONSTRUCTOR_MARKER,
    MISSING_SYMMETRIC_PART_MARKER
}
