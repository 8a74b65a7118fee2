/*
 * Names the three built-in base types, String, Integer and Anything, as shared constants; the
 * private constructor prevents instances.
 */
package de.raldatia.wtf.common.constants.referencer;

public final class BaseTypeConstants {
    
    public static final String STRING_CONSTANT = "String";
    
    public static final String INTEGER_CONSTANT = "Integer";
    
    public static final String ANYTHING_CONSTANT = "Anything";
    
    private BaseTypeConstants() {};

}
