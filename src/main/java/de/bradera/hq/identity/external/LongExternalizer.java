/*
 * Writes a LongIdentity as a LONG_ID tag followed by the eight bytes of the long, in the buffer's
 * byte order, so each long id takes nine bytes. It also reads that layout back.
 */
package de.bradera.hq.identity.external;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;

import java.nio.ByteBuffer;

/**
 * externalizes long-ids to bytes
 */
class LongExternalizer extends Externalizer {

	/** the size in bytes of a long. */
	private final static int LONG_SIZE = Long.SIZE / Byte.SIZE;

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#toBytesInternal(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int, boolean)
	 */
	protected int toBytesInternal(Identity _id, ByteBuffer _target, int _index, boolean _startedAsScope) {
		int currentIndex = 0;
		long wrappedID = ((LongIdentity) _id).getLong();
		currentIndex += putTagByte(LONG_ID, _target, _index, _startedAsScope);
		// The absolute putLong leaves the buffer position unchanged, so the returned count of 9 is
		// how callers find the next slot.
		_target.putLong(_index + currentIndex, wrappedID);
		currentIndex += LONG_SIZE;
		return currentIndex;
	}

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#tryToCreate(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int)
	 */
	protected Identity tryToCreate(Identity _scope, ByteBuffer _source, int _index) {
		LongIdentity created = null;
		// Masking drops the scope bit, so a scope tag of 0x84 matches as well.
		if (LONG_ID == getIdentityTypeID(Externalizer.getTagByte(_source, _index))) {
			// The position is set past the nine bytes because the absolute getLong does not move
			// it, and createIdentity reads the next identity from there.
			_source.position(_index + 1 + LONG_SIZE);
			long value = _source.getLong(_index + 1);
			created = new LongIdentity(_scope, value);
		}
		return created;
	}

}
