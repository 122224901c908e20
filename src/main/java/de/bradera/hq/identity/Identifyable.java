package de.bradera.hq.identity;

/**
 * Base-Interface for all classes which might be refered to via a symbolic.
 */
public interface Identifyable {

	/**
	 * Identities return themselves, so they can be registered directly.
	 */
	public Identity getIdentity();

}
