package de.bradera.hq.identity;

/**
 * This Identity represents a name-id.
 */
public class NamedIdentity extends Identity {

	/** the wrapped ID */
	private final String mName;

	/** a String-Representation */
	private String mStringRep = null;

	/**
	 * create.
	 * @param _parent the potential parent for this identity.
	 * @param _name the wrapped name.
	 */
	public NamedIdentity(Identity _parent, String _name) {
		super(_parent);
		mName = _name;
	}

	/**
	 * create.
	 * @param _name the wrapped name.
	 */
	public NamedIdentity(String _name) {
		this(null, _name);
	}

	/**
	 * get-by-name-method accessing wrapped id.
	 */
	public final String getName() {
		return mName;
	}

	/**
	 * implements the core equality-check method.
	 */
	public boolean isSameAs(Identity _other) {
		// A null name throws here and in hashCode.
		if (super.isSameAs(_other))
			return ((NamedIdentity) _other).getName().equals(getName());
		else
			return false;
	}

	/**
	 * hashCode.
	 */
	public int hashCode() {
		// Depends on the name being non-null.
		return super.hashCode() ^ mName.hashCode();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Built once; the name and scope are final.
		if (null == mStringRep)
			mStringRep = getScopeString() + "name{" + mName + "}";
		return mStringRep;
	}

}
