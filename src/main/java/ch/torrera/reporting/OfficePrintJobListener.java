package ch.torrera.reporting;

import ch.torrera.util.CallbackHandler;

import com.sun.star.lang.EventObject;
import com.sun.star.view.PrintJobEvent;
import com.sun.star.view.PrintableState;
import com.sun.star.view.XPrintJobListener;

/**
 * provide the listener for printing use
 */
public class OfficePrintJobListener implements XPrintJobListener {
    
    /**
     * Number of spooled jobs to wait for before the callback fires. It starts at 1, so a single
     * spooled job is enough unless setNbJobs changes it.
     */
    private int nbJobs;

    private int spooledJobs;
    
    private CallbackHandler callbackHandler;

//------------------------------------------------------------------------------
    
    /** 
     * constructor
     * @param callbackHandler callback handler
     */
    public OfficePrintJobListener(CallbackHandler callbackHandler) {
        this.callbackHandler = callbackHandler;

        nbJobs = 1;
        spooledJobs = 0;
    }
    
    /** 
     * set the number of jobs
     * @param jobs number of jobs
     */
    public void setNbJobs(int jobs) { nbJobs = jobs; }
    
    /** 
     * get the number of jobs
     * @return number of jobs
     */
    public int getNbJobs() { return nbJobs; }
    
    /**
     * Interface XPrintJobListener
     * @param printJobEvent print job event
     */
    @Override
    public void printJobEvent(PrintJobEvent printJobEvent) {
        // Only the JOB_SPOOLED state is counted; every other print job state is ignored.
        if (printJobEvent.State == PrintableState.JOB_SPOOLED) {
            spooledJobs++;
            // The check is >= rather than ==, so once the count is reached the callback runs again
            // on every later spooled job. With nbJobs 2, the second and third jobs both trigger
            // it.
            if (spooledJobs >= nbJobs) {
                callbackHandler.callbackMethod(new Object[0]);
            }
        }
    }
    
    /**
     * Interface XEventListener
     * @param eo event object
     */
    @Override
    public void disposing(EventObject eo) {
    }

}
