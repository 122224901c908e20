package de.bradera.hq.chat.client;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One reusable ticket is shared by all sends, so sends from several threads can interleave its
 * contents.
 */
public class ChatClient {

	private final BusStation mStation;
	private final Identity mProtocolID;
	private final ChatReceiver mReceiver = new ChatReceiver( this );
	private final ArrayList mListeners = new ArrayList();
	
	private final BusTicket mTicket;
	
	/**
	 * creates a new chat service on station station, and binds to the specified protocol ID.
	 * @param station
	 * @param protocolID
	 */
	public ChatClient(BusStation station, Identity protocolID)
	{
		mStation    = station;
		mProtocolID = protocolID;
		
		// Reused for every outgoing message; createTicket clears it first.
		mTicket     = new BusTicket(mProtocolID);
		
		// Incoming tickets for this protocol go to the receiver until close removes it.
		mStation.add(mProtocolID, mReceiver);		
	}
	
	public void close()
	{
		mStation.remove(mProtocolID, mReceiver);
	}
	
	public Iterator getIncoming()
	{
		return mReceiver.getIncoming();
	}
	
	public void clear()
	{
		mReceiver.clear();
	}
	
	int getMessageCount()
	{
		return mReceiver.getMessageCount();		
	}
	
	ChatMessage getMessage(int index)
	{
		return mReceiver.getMessage( index );
	}
	
	/**
	 * Sends a simple anonymous message.
	 * @param message - the message to send
	 */
	public void send(String message)
	{
		BusTicket ticket = createTicket( ChatReceiver.PROTOCOL_ANONYMOUS );
		
		ticket.putString( message );
		
		sendTicket(ticket);
	}

	/**
	 * Sends a simple name message
	 * @param name -  the name of the sender 
	 * @param message - the message to send
	 */
	public void send(String name, String message)
	{
		BusTicket ticket = createTicket( ChatReceiver.PROTOCOL_NAME );
		
		ticket.putString( name );
		ticket.putString( message );
		
		sendTicket(ticket);		
	}
	
	/**
	 * Sends a message tagged with the sender identity
	 * @param id - the identity of the sender
	 * @param message - the message to send
	 */
	public void send(Identity id, String message)
	{
		BusTicket ticket = createTicket( ChatReceiver.PROTOCOL_IDENTITY );
		
		ticket.putID(id);
		ticket.putString( message );
		
		sendTicket(ticket);				
	}

	private final BusTicket createTicket(byte protocol)
	{
		// Clear before writing the kind byte, otherwise the previous message's bytes stay in front
		// of it.
		mTicket.clear();
		mTicket.putByte(protocol);
		return mTicket;
	}
	
	private final void sendTicket(BusTicket ticket)
	{
		// The null second argument is passed unchanged to broadcast for every message kind.
		mStation.broadcast(ticket, null);
	}
	
	/**
	 * Adds a ChatListener to the chat client. It gets instant notification when a new
	 * chat message arrives.
	 * @param listener - the ChatListener to add
	 */
	public void addListener(ChatListener listener)
	{
		mListeners.add(listener);
	}
	
	/**
	 * Removes a ChatListener from the chat client. After this call it won't get any notification
	 * of new chat messages. The chat Listener has to be regeistered with addListener before.
	 * @param listener - the ChatListener to remove
	 */	
	public void removeListener(ChatListener listener)
	{
		// Removing a listener that was never added has no effect.
		mListeners.remove(listener);
	}

	void notifyNewMessage(ChatMessage msg)
	{
		// Walks from the last listener to the first, so a listener that removes itself during the
		// call does not shift entries still to be visited.
		int count = mListeners.size() - 1;
		while (count >= 0)
		{
			ChatListener listener = (ChatListener) mListeners.get(count);
			listener.newMessage(msg);
			count--;
		}
	}

}
