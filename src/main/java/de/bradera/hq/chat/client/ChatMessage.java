package de.bradera.hq.chat.client;

import de.bradera.hq.identity.Identity;

/**
 * Class that represents a chat message.
 * 
 *
 */
public class ChatMessage {

	private final String mMessage;
	private final Identity mSenderID;
	private final String mSenderName;
	
	/**
	 * Either sender field may be null; an anonymous message has both null.
	 */
	ChatMessage(Identity senderID, String senderName, String message)
	{
		mMessage = message;
		
		mSenderID = senderID;
		mSenderName = senderName;
	}

	/**
	 * @return true, if the chat message has a sender identity 
	 */
	public final boolean hasSenderIdentity()
	{
		return null != mSenderID;
	}

	/**
	 * @return true, if the chat message has a sender name 
	 */
	public final boolean hasSenderName()
	{
		return null != mSenderName;
	}

	/**
	 * @return true, if the chat message has no sender identifier at all. This is just
	 * the same as !(hasSenderIdentity() || hasSenderName())
	 */
	public final boolean isAnonymous()
	{
		// Both fields are null only for the anonymous kind or an unknown kind byte.
		return (null == mSenderID) && (null == mSenderName);
	}

	/**
	 * @return the identifier of the sender
	 */
	public final Identity getSenderIdentity()
	{
		return mSenderID;
	}

	/**
	 * @return the name of the sender
	 */
	public final String getSenderName()
	{
		return mSenderName;
	}

	/**
	 * @return the chat message
	 */
	public final String getMessage()
	{
		return mMessage;
	}

}
