package de.bradera.hq.identity.external;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

import java.nio.ByteBuffer;

/**
 * extern-identity for names.
 */
class NameExternalizer extends Externalizer {

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#toBytesInternal(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int, boolean)
	 */
	protected int toBytesInternal(Identity _id, ByteBuffer _target, int _index, boolean _startedAsScope) {
		int currentIndex = 0;
		String wrappedID = ((NamedIdentity) _id).getName();
		currentIndex += putTagByte(STRING_ID, _target, _index, _startedAsScope);
		int targetPos = _index + currentIndex;
		// we do simply expect, String have no more than Byte.MAX chars
		_target.put(targetPos++, (byte) wrappedID.length());
		currentIndex += 1;
		// The loop uses the same byte length, so a negative cast writes no chars.
		for (int i = 0; i < (byte) wrappedID.length(); i++) {
			// Only the low 8 bits of each char are kept, so chars above 0xFF do not survive the
			// round trip.
			_target.put(targetPos++, (byte) wrappedID.charAt(i));
			currentIndex += 1;
		}
		return currentIndex;
	}

	/**
	 * @see de.bradera.hq.identity.external.Externalizer#tryToCreate(de.bradera.hq.identity.Identity, java.nio.ByteBuffer, int)
	 */
	protected Identity tryToCreate(Identity _scope, ByteBuffer _source, int _index) {
		NamedIdentity created = null;
		if (STRING_ID == getIdentityTypeID(Externalizer.getTagByte(_source, _index))) {
			// Returns null rather than reading past the limit when the length byte or chars are
			// missing.
			if (_index + 2 > _source.limit())
				return null;
			byte length = _source.get(_index + 1);
			if (length < 0 || _index + 2 + length > _source.limit())
				return null;
			_source.position(_index + 2);
			StringBuffer sb = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				// Relative get, starting at the position set above; it leaves the position after
				// the last char. The byte is read unsigned, as it was written from the low 8 bits.
				sb.append((char) (_source.get() & 0xFF));
			}
			String name = sb.toString();
			created = new NamedIdentity(_scope, name);
		}
		return created;
	}

}
