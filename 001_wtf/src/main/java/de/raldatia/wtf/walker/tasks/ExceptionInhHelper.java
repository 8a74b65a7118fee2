/*
 * Declares a package-private class with no members.
 */
package de.raldatia.wtf.walker.tasks;

class ExceptionInhHelper {
}
