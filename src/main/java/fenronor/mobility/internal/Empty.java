/*
 * Declares a final class with no fields, constructors or methods.
 */
package fenronor.mobility.internal;

public final class Empty {
}
