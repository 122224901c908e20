/*
 * Declares a public class with no fields, constructors or methods.
 */
package de.bradera.hq.location.protocol;

public class LocationsConstants {
}
