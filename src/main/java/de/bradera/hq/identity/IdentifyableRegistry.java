package de.bradera.hq.identity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Just a comfortable holder for Identifyables.
 */
public class IdentifyableRegistry {

	private final HashMap mIdentifyables = new HashMap();

	/**
	 * Returns null for an unknown id; keys rely on Identity equals and hashCode.
	 */
	public final Identifyable resolve(Identity _id) {
		return (Identifyable) mIdentifyables.get(_id);
	}

	public final void register(Identifyable _component) {
		// An identifyable with an equal identity replaces the previous entry.
		mIdentifyables.put(_component.getIdentity(), _component);
	}

	public final void unregister(Identifyable _component) {
		// Removes whatever entry holds that identity, even if it is another object.
		mIdentifyables.remove(_component.getIdentity());
	}

	/**
	 * @return an iterator of the list of all identifyables.
	 */
	public final Iterator getIdentifyables() {
		// Backed by the map; registering during iteration can fail.
		return mIdentifyables.values().iterator();
	}

}
