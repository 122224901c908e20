package de.bradera.hq.identity;

import java.util.Random;

/**
 * This Identity represents a long-id.
 */
public class LongIdentity extends Identity {

	/** the wrapped ID */
	private final long mID;

	/** a String-Representation */
	private String mStringRep = null;

	/** 
	 * a randomizer, no need to be threadsafe. 
	 * Is there a nicer way to get a starting seed? 
	 */
	private static final Random sRandom = new Random();

	/**
	 * create.
	 * @param _parent the potential parent for this identity.
	 * @param _id the wrapped id.
	 */
	public LongIdentity(Identity _parent, long _id) {
		super(_parent);
		mID = _id;
	}

	/**
	 * Creates a randomly created identity.
	 * @param _scope the desired scope. null for local-scope.
	 */
	public static final LongIdentity createRandom(Identity _scope) {
		// Random values are not checked against ids already in use.
		return new LongIdentity(_scope, sRandom.nextLong());
	}

	/**
	 * seeds the randomizer.
	 * Does it make sense to call this? Might it harm uniqueness? I just dont 
	 * want to remix the distribution of the randomly generated ids.
	 */
	public static final void seed(long _seed) {
		// Affects every later createRandom on the shared generator.
		sRandom.setSeed(_seed);
	}

	/** 
	 * create.
	 * @param _id the wrapped id.
	 */
	public LongIdentity(long _id) {
		this(null, _id);
	}

	/**
	 * get-by-long-method accessing wrapped id.
	 */
	public final long getLong() {
		return mID;
	}

	/**
	 * implements the core equality-check method.
	 */
	public boolean isSameAs(Identity _other) {
		// Safe to cast, because super already required the same class.
		if (super.isSameAs(_other))
			return ((LongIdentity) _other).getLong() == getLong();
		else
			return false;
	}

	/**
	 * hashCode. Produces a simple xor-merge of those ints containing the two parts
	 * of the long.
	 */
	public int hashCode() {
		// Uses an arithmetic shift, so the high half keeps its sign; folding both halves in makes
		// ids that differ only in high bits hash differently.
		return (int) (super.hashCode() ^ (mID & 0x00000000FFFFFFFFL) ^ (mID >> 32));
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (null == mStringRep)
			mStringRep = getScopeString() + "long{" + mID + "}";
		return mStringRep;
	}

}
