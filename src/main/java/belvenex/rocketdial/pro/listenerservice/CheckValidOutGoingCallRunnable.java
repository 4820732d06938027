/*
 * Abstract Runnable base that holds a stored PhoneSession, a phone number that starts as null and
 * a timeoutcount starting at 20, for subclasses to use.
 */
package belvenex.rocketdial.pro.listenerservice;

import belvenex.rocketdial.pro.data.PhoneSession;

abstract class CheckValidOutGoingCallRunnable implements Runnable {
    
    public PhoneSession stored_phonesession;
    int timeoutcount = 20;
    public String phonenumber = null;

}
