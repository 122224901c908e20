/*
 * Writes a ByteIdentity in one of two encodings and reads either back. Values 0 to 63 are packed
 * into the tag byte itself with bit 6 set. Any other value, including negatives, takes a BYTE_ID
 * tag plus one value byte.
 */
package de.bradera.hq.identity.external;

import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;

import java.nio.ByteBuffer;

class ByteExternalizer extends Externalizer {

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#toBytesInternal(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int, boolean)
	 */
	protected int toBytesInternal(Identity _id, ByteBuffer _target, int _index, boolean _startedAsScope) {
		int currentIndex = 0;
		byte wrappedID = ((ByteIdentity) _id).getByte();
		// Example: 5 is written as the single byte 0x45, while 64 or -1 is written as tag 0x01
		// followed by the value.
		if (wrappedID >= 0 && wrappedID < SINGLE_BYTE_RANGE) {
			currentIndex += putTagByte((byte) (wrappedID | SINGLE_BYTE_MASK), _target, _index, _startedAsScope);
		} else {
			currentIndex += putTagByte(BYTE_ID, _target, _index, _startedAsScope);
			_target.put(_index + currentIndex, wrappedID);
			currentIndex += 1;
		}
		return currentIndex;
	}

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#tryToCreate(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int)
	 */
	protected Identity tryToCreate(Identity _scope, ByteBuffer _source, int _index) {
		ByteIdentity created = null;
		byte tagByte = Externalizer.getTagByte(_source, _index);
		// Bit 6 is tested first because 0x45 masked with the type mask stays 0x45, not BYTE_ID.
		// Neither branch looks at the scope bit.
		if (0 != (tagByte & SINGLE_BYTE_MASK)) {
			// Moving the position past the consumed bytes lets createIdentity continue from there.
			_source.position(_index + 1);
			created = new ByteIdentity(_scope, (byte) (tagByte & SINGLE_BYTEVALUE_MASK));
		} else if (BYTE_ID == getIdentityTypeID(tagByte)) {
			_source.position(_index + 2);
			byte value = _source.get(_index + 1);
			created = new ByteIdentity(_scope, value);
		}
		return created;
	}

}
