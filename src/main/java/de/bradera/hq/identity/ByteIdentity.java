package de.bradera.hq.identity;

/**
 * This Identity represents a byte-id.
 * externalized as byte:
 * <code>
 * Mask       ScopeByte        Meaning
 * 0x40       0x00 - 0x40      A Byte-Id, Value in ScopeByte 
 * 0x00       0x0001           A Byte-Id, Value in 2nd byte
 * </code>
 */
public class ByteIdentity extends Identity {

	/** the wrapped ID */
	private final byte mID;

	/** a String-Representation */
	private String mStringRep = null;

	/**
	 * create.
	 * @param _parent the potential parent for this identity.
	 * @param _id the wrapped id.
	 */
	public ByteIdentity(Identity _parent, byte _id) {
		super(_parent);
		mID = _id;
	}

	/**
	 * create.
	 * @param _id the wrapped id.
	 */
	public ByteIdentity(byte _id) {
		this(null, _id);
	}

	/**
	 * get-by-byte-method accessing wrapped id.
	 */
	public final byte getByte() {
		return mID;
	}

	/**
	 * implements the core equality-check method.
	 */
	public boolean isSameAs(Identity _other) {
		// super checks class and scope first, so the cast only runs on a ByteIdentity.
		if (super.isSameAs(_other))
			return ((ByteIdentity) _other).getByte() == getByte();
		else
			return false;
	}

	/**
	 * hashCode.
	 */
	public int hashCode() {
		// Equal ids share scope and value, so they always give equal hashes.
		return super.hashCode() ^ (int) mID;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Cached lazily; the scope is final, so the string never goes stale.
		if (null == mStringRep)
			mStringRep = getScopeString() + "byte{" + mID + "}";
		return mStringRep;
	}

}
