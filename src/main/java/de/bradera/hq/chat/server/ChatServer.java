/*
 * Chat server that adds no behavior of its own; its constructor just hands the bus station and
 * target identity to BroadcastServerListener.
 */
package de.bradera.hq.chat.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BroadcastServerListener;
import de.bradera.hq.objectbus.BusStation;

/**
 * the standard chat server.
 */
public class ChatServer extends BroadcastServerListener {

	public ChatServer(BusStation _busStation, Identity _targetIdentity) {
		super(_busStation, _targetIdentity);
	}

}
