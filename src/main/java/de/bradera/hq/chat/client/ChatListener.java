package de.bradera.hq.chat.client;

/**
 * The ChatListener is notified whenever the clients ChatReceiver received a new message.
 *
 */
public interface ChatListener {

	/**
	 * Called on whatever thread delivered the ticket to the receiver.
	 */
	public void newMessage(ChatMessage msg);

}
