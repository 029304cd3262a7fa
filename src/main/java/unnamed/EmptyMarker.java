/*
 * Defines a memberless public class, instantiable only through its default constructor.
 */
package unnamed;

public class EmptyMarker {}
