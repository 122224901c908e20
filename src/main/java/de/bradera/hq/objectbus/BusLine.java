package de.bradera.hq.objectbus;

/**
 * A <code>BusLine</code> is a network representant  
 * for people entering an approaching bus. 
 *
 * @see     BusStation
 * @see     BusTicket
 */
public interface BusLine {

    /**
     * Returns the <code>BusStation</code> 
     * containing this <code>BusLine</code>.
     * 
     * @return The <code>BusStation</code>.
     */
    public BusStation getBusStation();


    /**
     * Returns the operational status of this <code>BusLine</code>. 
     * If <code>false</code>, none of the methods should be called. 
     * The Line must be initialized by a 
     * <code>BusStation</code> to be operational.
     * 
     * @return The operational status.
     */
    public boolean isOperational();


    /**
     * Closes this <code>BusLine</code>. 
     * When closed, the <code>BusLine</code>
     * is no more valid and can never be used again.
     */
    public void close();

    
    /**
     * Enters a <code>BusTicket</code> into this <code>BusLine</code>.
     * It is delivered with the next bus.
     *  
     * @param ticket The <code>BusTicket</code> which should be sent.
     */
    public void enter(BusTicket ticket);


    /**
     * Sends all <code>BusTicket</code>s which have entered
     * this <code>BusLine</code>.
     */
    public void sendBus();

}
