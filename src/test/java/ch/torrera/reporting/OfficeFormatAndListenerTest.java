/*
 * Checks, with no Office running, that getFormat maps a type name to its constant and the isPdf,
 * isDocx and isOdt checks agree. It also checks that OfficePrintJobListener counts spooled print
 * events and calls back only once the set number is reached.
 */
package ch.torrera.reporting;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.star.view.PrintJobEvent;
import com.sun.star.view.PrintableState;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Format look-up and the print job listener's counting
 */
class OfficeFormatAndListenerTest {

    @Test
    void formatsAreFoundByTypeAndChecked() {
        OfficeWriterFormat pdf = OfficeWriterFormat.getFormat("pdf");
        assertEquals(OfficeWriterFormat.FORMAT_PDF, pdf);
        assertEquals("pdf", pdf.toString());
        // An unknown type gives FORMAT_NULL, not null.
        assertEquals(OfficeWriterFormat.FORMAT_NULL, OfficeWriterFormat.getFormat("xls"));
        assertTrue(OfficeWriterFormat.isPdf(pdf));
        assertFalse(OfficeWriterFormat.isDocx(pdf));
        assertTrue(OfficeWriterFormat.isDocx(OfficeWriterFormat.getFormat("docx")));
        assertTrue(OfficeWriterFormat.isOdt(OfficeWriterFormat.getFormat("odt")));
    }

    @Test
    void callbackRunsFromTheNthSpooledJob() {
        AtomicInteger calls = new AtomicInteger();
        OfficePrintJobListener listener = new OfficePrintJobListener(args -> calls.incrementAndGet());
        listener.setNbJobs(2);
        // JOB_STARTED is not counted: with setNbJobs(2), the first JOB_SPOOLED leaves calls at 0
        // and the second calls back once.
        listener.printJobEvent(new PrintJobEvent(this, PrintableState.JOB_STARTED));
        listener.printJobEvent(new PrintJobEvent(this, PrintableState.JOB_SPOOLED));
        assertEquals(0, calls.get());
        listener.printJobEvent(new PrintJobEvent(this, PrintableState.JOB_SPOOLED));
        assertEquals(1, calls.get());
    }
}
