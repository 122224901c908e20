package de.bradera.hq.objectbus;

/**
 * A reflector just reflects tickets. That means if a ticket
 * enters a reflect just returns the same ticket.
 */
public class Reflector implements BusTicketListener
{
  /**
   * {@inheritDoc}.
   */
  public void arrived(BusLine line, BusTicket ticket)
  {
    // The return value of handleTicket is ignored; the original ticket is always sent back.
    handleTicket(line, ticket);
    // The ticket is returned into the same line it came through.
    line.enter(ticket);
  }

  /**
   * Implement this method in an inheritor to do what you want before
   * sending the ticket back into the line.
   * @param line the line that ticket came through.
   * @param ticket the ticket.
   * @return the ticket.
   */
  protected BusTicket handleTicket(BusLine line, BusTicket ticket)
  {
    return ticket;
  }
}
