package de.bradera.hq.identity.external;

import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.identity.NamedIdentity;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base-class for all Externalizers.
 * 
 * All are using 1-Byte Tags, the context is defined by the externalizer.
 * (Such a tag is later simply called 'tagByte')<p>
 * Naming:<br>
 * - 'ID' goes for the externalized form of Ids<br>
 * - 'Identity' goes for internal representation<p>
 * tagByte: <code><pre>
 *  bit7     : scope-marker, the identity is the scope of the following one.
 *  bit6     : SingleByteId-Marker, bits 0..5 hold the value of a byte-id.
 *  bits 0..6: otherwise the identity-type (BYTE_ID, LONG_ID, STRING_ID).
 * 
 * BYTE_ID:   tag followed by one value-byte.
 * LONG_ID:   tag followed by the 8 bytes of the long.
 * STRING_ID: tag followed by a length-byte and one byte per char.
 * </pre></code>
 */
public abstract class Externalizer {

	/** bit which marks scope of other ids */
	static final byte SCOPE_MASK = (byte) 0x80;

	/** the type-mask for the identity-type */
	static final byte ID_TYPE_MASK = (byte) 0x7F;

	/** bit which marks the express byte */
	static final byte SINGLE_BYTE_MASK = 0x40;

	/** number of ids which fits in a single byte. */
	static final int SINGLE_BYTE_RANGE = (1 << 6);

	/** the bitmask of the singlebytevalue. */
	static final byte SINGLE_BYTEVALUE_MASK = (byte) (SINGLE_BYTE_RANGE - 1);

	/**
	 * Type ids fill bits 0..5 only, so they never collide with the inline byte marker.
	 */
	static final byte BYTE_ID = 1;

	static final byte SHORT_ID = 2;

	static final byte INT_ID = 3;

	static final byte LONG_ID = 4;

	static final byte STRING_ID = 5;

	/** map(Class -> Externalizer */
	private final static HashMap mExternalizers = new HashMap();
	static {

		// This map is the only registry; an identity type without an entry can be neither written
		// nor read.
		mExternalizers.put(ByteIdentity.class, new ByteExternalizer());
		mExternalizers.put(LongIdentity.class, new LongExternalizer());
		mExternalizers.put(NamedIdentity.class, new NameExternalizer());

	}

	/**
	 * inner constructor.
	 */
	protected Externalizer() {
		/* empty*/
	}

	/**
	 * returns the implementing externalizer for the specified class or 
	 * <code>null</code> if none was registered.
	 * The class MUST implement Identity.class, but this is not checked.
	 */
	public static Externalizer get(Class _identityType) {
		return (Externalizer) mExternalizers.get(_identityType);
	}

	/**
	 * externalized the identity, handling a possible scope.
	 * There are no checks for validity of the passed id, be aware!
	 */
	private static int toBytesHandleScope(Identity _id, ByteBuffer _bytes, int _index, boolean _startedAsScope) {
		int currentIndex = 0;
		Identity scope = _id.getScope();
		if (null != scope) {
			// some scope-based-id! write it first
			int byteCount = toBytesHandleScope(scope, _bytes, _index + currentIndex, true);
			currentIndex += byteCount;
		}
		// Only the outermost call passes false, so the last written id is the only one without the
		// scope bit.
		return currentIndex += toBytesNoScope(_id, _bytes, _index + currentIndex, _startedAsScope);
	}

	/** 
	 * externalies the identity, assumes that the id contains no scope.
	 * @param _startedAsScope
	 */
	private final static int toBytesNoScope(Identity _id, ByteBuffer _target, int _index, boolean _startedAsScope) {
		int currentIndex = 0;
		// Lookup is by exact class; a subclass of a registered identity finds no externalizer
		// here.
		Externalizer externalizer = Externalizer.get(_id.getClass());
		// extern-writing of identity
		currentIndex += externalizer.toBytesInternal(_id, _target, _index + currentIndex, _startedAsScope);
		return currentIndex;
	}

	/**
	 * to be implmented by sub-classes.
	 */
	protected int toBytesInternal(Identity _id, ByteBuffer _target, int _index, boolean _startedAsScope) {
		/* never called,overridden */
		return 0;
	}

	/**
	 * writes a tag-byte including the scope, after that index points for one
	 * byte after the tag.
	 * @param _target the target-buffer
	 * @param _index the current position in the buffer
	 * @param _scope
	 */
	protected final int putTagByte(byte _tagByte, ByteBuffer _target, int _index, boolean _scope) {
		byte tag = _tagByte;
		// first : marks if we are scope
		if (_scope)
			tag |= SCOPE_MASK;
		// Absolute put, so the buffer position is left as it was while writing.
		_target.put(_index, tag);
		return 1;
	}

	/**
	 * externalizes the Identity into a ByteBuffer starting at index.
	 * @param _identity the identity to be externalized.
	 * @param _target the buffer which is used for the extern-form.
	 * The buffer is not ensured to have another buffer-management-state.
	 * @param _startindex the place in the buffer where we are expected to start.
	 * @return the count of current written byte, adjust the bytebuffer manually,
	 * buffers position is allowed to be changed.
	 */
	public static final int toBytes(Identity _identity, ByteBuffer _target, int _startindex) {
		// Returns the total byte count; e.g. a long id inside a single-byte scope takes 1 + 9 = 10
		// bytes.
		return toBytesHandleScope(_identity, _target, _startindex, false);
	}

	/**
	 * tries to create an Identity from the specified sourceBuffer at the 
	 * specified location.
	 *       
	 * @param _source a buffer wrapping an externalized identity.
	 * @param _index the position on buffer in which the externalized id begins.
	 * @return <code>null</code> if no Identity could be created at the specified
	 * position, an Identity-Object instead. In this case, _source.getPosition()
	 * is set to the value after the Identity in the buffer.
	 */
	protected abstract Identity tryToCreate(Identity _scope, ByteBuffer _source, int _index);

	/**
	 * utility to get the tagByte.
	 * @param _buffer the buffer to read the byte from.
	 * @param _index the position to read from in the buffer.
	 */
	protected final static byte getTagByte(ByteBuffer _buffer, int _index) {
		return _buffer.get(_index);
	}

	/**
	 * returns the Identity-Type-ID of the passed tag-byte.
	 */
	protected final static byte getIdentityTypeID(byte _tagByte) {
		return (byte) (_tagByte & ID_TYPE_MASK);
	}

	/**
	 * returns true if the passed tagByte indicates a scope.
	 */
	protected final static boolean isScope(byte _tagByte) {
		return 0 != (_tagByte & SCOPE_MASK);
	}

	/**
	 * checks the externalized identity found at the specified place int he
	 * buffer and tries to create an Identity Object out of it.
	 */
	public final static Identity createIdentity(ByteBuffer _bytes, int _index) {
		Identity identity = null;
		int index = _index;
		// Scope tags come first on the wire, each one becoming the parent of the next; the first
		// tag without the scope bit is the innermost id.
		while (isScope(Externalizer.getTagByte(_bytes, index))) {
			identity = createIdentityInternal(identity, _bytes, index);
			if (null == identity)
				return null;
			else
				index = _bytes.position();
		}
		return createIdentityInternal(identity, _bytes, index);
	}

	/**
	 * Does not use multi-externalizer-strategies, only handles the offered 
	 * sourcebuffer as one Identity.
	 * @param _scope the scope in which the Id must be unique. <code>null</code>
	 * for top-level id
	 */
	private final static Identity createIdentityInternal(Identity _scope, ByteBuffer _source, int _index) {
		// Tries every registered externalizer in map order; the first that recognises the tag
		// wins.
		for (Iterator i = mExternalizers.values().iterator(); i.hasNext();) {
			Externalizer current = (Externalizer) i.next();
			Identity created = current.tryToCreate(_scope, _source, _index);
			if (null != created)
				return created;
		}
		// the externalized-id is unknown
		return null;
	}

}
