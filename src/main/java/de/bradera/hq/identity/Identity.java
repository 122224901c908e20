package de.bradera.hq.identity;

/**
 * the base-class for all ids.
 * Implemenation Comment:<br>
 * The Identities are build in a linked-list approach, the localhost-identities
 * do not have a parent-scope. The concept of scopes simpifies the registration
 * of components in a really distributed environment.
 */
public abstract class Identity implements Identifyable {

	/** the id of this identitiy's scope */
	private final Identity mScope;

	/** basic hash-code */
	private static final int BASIC_HASHCODE = Identity.class.hashCode();

	/**
	 * for sub-classes
	 */
	public Identity() {
		// for localhost
		mScope = null;
	}

	/**
	 * 
	 * @param _parent the potential parent-scope this identity is in.
	 */
	public Identity(Identity _parent) {
		mScope = _parent;
	}

	/**
	 * to be implemented by sub-classes, should try cast the other to the specific
	 * identity and compare their contents for equality.
	 * Don't forget to call super.isSameAs(_other)
	 * @param _other the other object which should be compared on their contents
	 * for equality.
	 */
	public boolean isSameAs(Identity _other) {
		// Exact class match keeps different identity types unequal even when their values agree;
		// scopes are compared recursively down to null.
		return null != _other && _other.getClass() == getClass()
				&& (null == mScope ? null == _other.mScope : mScope.isSameAs(_other.mScope));
	}

	/**
	 * get the optional scope.
	 */
	public final Identity getScope() {
		return mScope;
	}

	/**
	 * for sakes of simplicity and clearness, a Identity can be itself.
	 */
	public Identity getIdentity() {
		return this;
	}

	/**
	 * the equals method, everyone is happy which relies on identities here.
	 * forwards to <code>isSameAs()</code>, cares about identity-equality, null
	 * and class-equality.
	 * @param _other the other-identity who might be equal.
	 */
	public boolean equals(Object _other) {
		// All checks except the same reference go through isSameAs, so subclasses only need to
		// override that.
		if (this == _other)
			return true;
		if (null == _other)
			return false;
		if (_other instanceof Identity)
			return isSameAs((Identity) _other);
		else
			return false;
	}

	/**
	 * hashCode.
	 */
	public int hashCode() {
		// Scope-less ids share one base hash; subclasses mix their value into it.
		if (null == mScope)
			return BASIC_HASHCODE;
		else
			return mScope.hashCode();
	}

	/**
	 * subclasses are expected to call this on toString-Method.
	 */
	protected final String getScopeString() {
		// Gives outer scopes first, each followed by ':'.
		return null == getScope() ? "" : getScope().toString() + ":";
	}

}
