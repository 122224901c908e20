package de.bradera.hq.chat.protocol;

import de.bradera.hq.HeadQuarterIdentities;
import de.bradera.hq.identity.Identity;

public class ChatConstants {
	
	/** the standard identity for the chat service */
	public final static Identity CHAT_ID = HeadQuarterIdentities.CHAT_ID;
	
	/** constants for the protocol */
	public final static byte SENDER_IS_ANONYMOUS = (byte) 0;
	/**
	 * Sender-kind tag values; senders and receivers must agree on them.
	 */
	public final static byte SENDER_IS_NAME = (byte) 1;
	public final static byte SENDER_IS_ID = (byte) 2;

}
