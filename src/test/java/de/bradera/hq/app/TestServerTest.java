/*
 * Starts one TestServer for the class and connects clients to it over loopback through
 * NetStations. The tests cover chat relaying, registry relaying and download, location relaying
 * and the time service, and check that a half-sent frame from one client holds up no other client.
 * connect opens a station with its receive running. await flushes the given stations and polls a
 * condition, then asserts it, so each test sends, flushes and awaits in that order.
 */
package de.bradera.hq.app;

import static org.junit.Assert.*;

import de.bradera.hq.chat.client.ChatClient;
import de.bradera.hq.chat.client.ChatListener;
import de.bradera.hq.chat.client.ChatMessage;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.location.Location;
import de.bradera.hq.location.Locations;
import de.bradera.hq.location.client.LocationsClient;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.hq.registry.Registry;
import de.bradera.hq.registry.client.RegistryClient;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.Callable;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HQ server as TestServer assembles it, with clients connected over loopback.
 */
public class TestServerTest
{
   @BeforeClass
   public static void startServer()
   {
      new TestServer();
   }

   static NetStation connect()
   {
      NetStation station = new NetStation();
      // Links to the server's default port, starts receiving, and flushes once before returning.
      station.createLine(InetAddress.getLoopbackAddress(), TestServer.SERVER_DEFAULT_PORT);
      station.startReceive();
      station.flush();
      return station;
   }

   static void await(Callable<Boolean> condition, NetStation... stations) throws Exception
   {
      // At most 100 rounds of 50 ms, so about five seconds. Every given station is flushed in each
      // round.
      for (int i = 0; i < 100 && !condition.call(); i++)
      {
         for (NetStation s : stations)
            s.flush();
         Thread.sleep(50);
      }
      // Checked once more after the loop, so a timeout fails the test.
      assertTrue(condition.call());
   }

   @Test
   public void chatWithSenderIdentityReachesTheOtherClient() throws Exception
   {
      NetStation a = connect(), b = connect();
      ChatClient chatA = new ChatClient(a, TestServer.CHAT_ID);
      ChatClient chatB = new ChatClient(b, TestServer.CHAT_ID);
      final ChatMessage[] got = new ChatMessage[1];
      chatB.addListener(new ChatListener() {
         public void newMessage(ChatMessage msg) { got[0] = msg; }
      });
      // Pauses before the iterator is taken and the message is sent.
      Thread.sleep(200);
      Iterator<?> before = chatB.getIncoming();
      Identity sender = new NamedIdentity("pilot");
      chatA.send(sender, "hello");
      a.flush();
      // Both stations are flushed while waiting: a sends, b receives.
      await(() -> got[0] != null, a, b);
      assertEquals("hello", got[0].getMessage());
      assertTrue(sender.isSameAs(got[0].getSenderIdentity()));
      // an iterator taken before goes on over the messages it had, unchanged by the arrival
      assertFalse(before.hasNext());
      assertEquals("hello", ((ChatMessage) chatB.getIncoming().next()).getMessage());
   }

   @Test
   public void aClientPausingMidFrameHoldsUpNoOtherClient() throws Exception
   {
      try (Socket paused = new Socket(InetAddress.getLoopbackAddress(), TestServer.SERVER_DEFAULT_PORT))
      {
         // the length of a ten-byte frame and its first byte
         paused.getOutputStream().write(new byte[] { 0, 10, 1 });
         // The socket stays open with its frame unfinished, and the whole chat test must still
         // pass while it does.
         Thread.sleep(200);
         chatWithSenderIdentityReachesTheOtherClient();
      }
   }

   @Test
   public void registryChangesAreRelayedAndDownloaded() throws Exception
   {
      NetStation a = connect(), b = connect();
      Registry ra = new Registry(), rb = new Registry();
      new RegistryClient(a, TestIDs.REGISTRY_ID, TestIDs.REGISTRY_SERVICE_ID, ra);
      new RegistryClient(b, TestIDs.REGISTRY_ID, TestIDs.REGISTRY_SERVICE_ID, rb);
      Thread.sleep(200);
      final Identity setID = new NamedIdentity("planes"), member = new NamedIdentity("plane1");
      // The set gets one member and one subset. The later client must see both.
      IdentitySet set = ra.createSet(setID);
      set.add(member, null);
      set.addSubset(ra.createSet(new NamedIdentity("fighters")), null);
      a.flush();
      // Waits until b's registry holds the set with the member, passing 0 as the search flag.
      await(() -> rb.resolve(setID) != null && rb.resolve(setID).hasMember(member, 0), a, b);

      // a client that comes later asks the service for the current sets
      NetStation c = connect();
      Registry rc = new Registry();
      // download asks the service for the current sets instead of waiting for new changes.
      new RegistryClient(c, TestIDs.REGISTRY_ID, TestIDs.REGISTRY_SERVICE_ID, rc).download();
      c.flush();
      await(() -> rc.resolve(setID) != null && rc.resolve(setID).hasMember(member, 0)
            && rc.resolve(setID).getSubsetCount() == 1, c);
   }

   @Test
   public void locationsAreRelayedAsAffinePositions() throws Exception
   {
      NetStation a = connect(), b = connect();
      Locations la = new Locations(), lb = new Locations();
      new LocationsClient(a, TestIDs.LOCATION_ID, TestIDs.LOCATION_SERVICE_ID, la);
      new LocationsClient(b, TestIDs.LOCATION_ID, TestIDs.LOCATION_SERVICE_ID, lb);
      Thread.sleep(200);
      final Identity id = new NamedIdentity("vehicle");
      Location loc = la.createLocation(id, null);
      Matrix4f m = new Matrix4f();
      m.rotY(0.5f);
      m.setTranslation(new Vector3f(1, 2, 3));
      loc.startUpdate(null);
      loc.setPosition(m);
      // Timestamp 42 marks the update; its arrival on b is what the wait looks for.
      loc.finishUpdate(42L);
      a.flush();
      await(() -> lb.resolve(id) != null && lb.resolve(id).getTimeStamp() == 42L, a, b);
      // The position must come back within 1e-6 of the sent matrix.
      assertTrue(m.epsilonEquals(lb.resolve(id).getPosition(), 1e-6f));
   }

   @Test
   public void timeServiceAnswersWithTheClock() throws Exception
   {
      NetStation a = connect();
      // -1 marks "no answer yet". Any non-negative long read from a reply ends the wait.
      final long[] time = { -1 };
      a.add(TestIDs.TIME_ID, new BusTicketListener() {
         public void arrived(BusLine line, BusTicket ticket) { time[0] = ticket.getLong(); }
      });
      // An empty ticket on the time id is the request; the listener added above reads the answer.
      a.broadcast(new BusTicket(TestIDs.TIME_ID), null);
      a.flush();
      await(() -> time[0] >= 0, a);
   }
}
