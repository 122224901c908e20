package de.bradera.hq.chat.client;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * The ChatReceiver is installed onto the BusStation of the ChatClient. It listens
 * for all incoming chat messages.
 */
class ChatReceiver implements BusTicketListener {

	// message kinds, written as the first byte of each chat ticket
	static final byte PROTOCOL_ANONYMOUS = 0;
	static final byte PROTOCOL_NAME = 1;
	static final byte PROTOCOL_IDENTITY = 2;

	private final ArrayList mIncomingMessages = new ArrayList();
	private final ChatClient mChat;
	
	ChatReceiver(ChatClient chat)
	{
		mChat = chat;
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.bradera.hq.objectbus.BusTicketListener#arrived(de.bradera.hq.objectbus.BusLine, de.bradera.hq.objectbus.BusTicket)
	 */
	public void arrived(BusLine line, BusTicket ticket) {
		
		// read protocol
		Identity senderID = null;
		String senderName = null;
		
		// The first byte picks the layout: anonymous has only the message, name adds a string
		// before it, identity adds an identity before it.
		byte protocol = ticket.getByte();
		
		// An unknown kind byte falls through and is read as anonymous.
		switch (protocol)
		{
			case PROTOCOL_NAME:
				senderName = ticket.getString();
				break;
			case PROTOCOL_IDENTITY:
				senderID = ticket.getID();
				break;				
		}
		
		String msg = ticket.getString();
		
		ChatMessage msgobj = new ChatMessage(senderID,senderName,msg);
		
		// Stored before listeners run, so a listener that clears the list removes this message
		// too. The list is read by the application's thread, hence the lock.
		synchronized (this) {
			mIncomingMessages.add( msgobj );
		}
		mChat.notifyNewMessage( msgobj );
	}

	/**
	 * @return an iterator over the messages received so far, which later messages don't change
	 */
	synchronized Iterator getIncoming()
	{
		return new ArrayList(mIncomingMessages).iterator();	
	}
	
	synchronized void clear()
	{
		mIncomingMessages.clear();
	}
	
	synchronized int getMessageCount()
	{
		return mIncomingMessages.size();
	}
	
	synchronized ChatMessage getMessage(int index)
	{
		return (ChatMessage) mIncomingMessages.get(index);
	}

	


}
