package de.bradera.hq.app;

import de.bradera.hq.chat.client.ChatClient;
import de.bradera.hq.chat.client.ChatListener;
import de.bradera.hq.chat.client.ChatMessage;
import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.NetStation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class TestClient
{
	/**
	 * A one-argument identity has no parent, unlike the HQ tree.
	 */
	public static final Identity MSG_ID = new ByteIdentity( (byte)0xD3 );
	public static final Identity MSG_ID1 = new NamedIdentity("Hello World!");
	public static final Identity MSG_ID2 = new LongIdentity(0x75BCD15L);

    /**
     * Must match the port TestServer listens on.
     */
    static final int SERVER_DEFAULT_PORT = 13664;

	NetStation mStation;
	BusLine mLine; // this client's line to the BusDriver at the TestSever
	ChatClient     mChat;
		
    public TestClient(InetAddress ip, int port)
	{
		setupClient(ip,port);
		// Enters the command loop only when a line to the server was created.
		if (null != mLine)
		{
			operateClient();
		}
	}
	
	/**
	 * Connects to a test server
	 */
	void setupClient(InetAddress addr, int port)
	{
		mStation = new NetStation();
		
		// The port is the server's listening port; this station itself is created without one.
		mLine = mStation.createLine(addr,port);
		/*
		 * we need to start receiving as soon as possible, otherwise, we might miss out on
		 * some early broadcast messages... (see also close)
		 */
		mStation.startReceive();
		/*
		 * create some test client services to demonstrate that they actually work.
		 */
		mChat =  new ChatClient(mStation, TestServer.CHAT_ID);
		
        // set up the chat client
        mChat.send("Hi from another HARDCODE HeadQuarter chatclient!");
        // Each message is printed and then the received list is cleared, so it never grows across
        // the session.
        mChat.addListener(new ChatListener() {
            public void newMessage(ChatMessage msg) {
                System.out.println(msg.getMessage());
                mChat.clear();
            }
        });
		
		/*
		 * now that we've set up all our local services, we can tell the bus driver that
		 * we're alive, and ready to accept messages
		 */
		mLine.sendBus();
	}
		
	/**
	 * Go into the main command loop for commands, string should be sent as chat messages to the server.
	 */
	void operateClient()
	{
		try
		{
				// One reader for the whole session, so lines it has buffered ahead are not lost.
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				while (true)
				{
					// readLine returns null at end of input, which shuts down as q does.
					String  line = in.readLine();
					String  str = null == line ? "q" : line.trim();
					if (str.length() > 0)
					{
						if (str.equals("q"))
						{
							System.out.println("Shutting down...");
							
							// Shutdown order: stop chat, then the line, then the station.
							mChat.close();
							mLine.close();
							mStation.close();
							break;
						}
						else
							if (str.equals("f"))
							{
								flood();
							}
							else 
							{
								mChat.send(str);
								// Flushes so a typed message goes out at once.
								mStation.flush();
							}
					}
				}
		}
		catch (IOException e)
		{
		    mLine.close();
		}
	}	

	private final void flood()
	{
		System.out.println("Starting to flood....");
		// Sends 10000 named messages, each followed by sendBus, to load the bus.
		for (int loop = 0; loop < 10000; loop++)
		{
			mChat.send("Herkules", "************************************** This is message no. " + loop + " **************************************************");
			mLine.sendBus();
		}
		System.out.println("....done!");
	}

	public static void main(String[] args)
	{

        int port = SERVER_DEFAULT_PORT;
		InetAddress ip;
		
		try
		{
    		// With no argument the server is assumed on the local host.
    		if (args.length == 0) ip = InetAddress.getLocalHost();
    		else ip = InetAddress.getByName(args[0]);
    		
    		System.out.println("Trying to connect to " + ip.getHostName());
    		
    		new TestClient(ip, port);
		}
		catch (UnknownHostException e)
		{
		    System.out.println("Failed to find host!");
		}
	}
}
