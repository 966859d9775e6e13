package ch.torrera.util;

/**
 * Called back when a watched event has happened (e.g. a print job was spooled)
 */
public interface CallbackHandler {

    /**
     * the callback
     * @param args arguments of the event, may be empty
     */
    public void callbackMethod(Object[] args);

}
