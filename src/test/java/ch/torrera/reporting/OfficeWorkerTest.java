/*
 * All tests share one OfficeWorker started from office.xml in start and disconnected in stop, so
 * they run against the same Office process and its open documents. Source documents are made by
 * having that Office convert text files in a static temp folder to ODT. openDocuments reads the
 * worker's private desktop field by reflection and counts its components, which shows that a
 * conversion closes what it loaded. Printing goes to a printer named PDF, and a latch shows that
 * the listener's spool callback fires.
 */
package ch.torrera.reporting;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.star.container.XEnumeration;
import com.sun.star.frame.XDesktop;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs of one local Office started from office.xml: convert, list printers, print
 */
class OfficeWorkerTest {

    private static OfficeWorker worker;

    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        worker = new OfficeWorker("office.xml");
        // An empty error means the connection succeeded; every test relies on it.
        assertEquals("", worker.getLastError());
    }

    @AfterAll
    static void stop() throws Exception {
        worker.disconnect();
        assertTrue(TestFiles.noOfficeLeft());
    }

    /** an ODT holding text, made by Office from a plain text file */
    private static String odt(String name, String text) throws Exception {
        Path txt = Files.writeString(dir.resolve(name + ".txt"), text);
        // The ODT is written beside the text file with the same base name, e.g. report.txt gives
        // report.odt, whose URL is returned.
        assertTrue(worker.convertTo(txt.toUri().toString(), OfficeWriterFormat.FORMAT_ODT), worker.getLastError());
        return dir.resolve(name + ".odt").toUri().toString();
    }

    /** documents open in the worker's Office */
    private static int openDocuments() throws Exception {
        // Reads the private field named desktop, so renaming that field breaks this helper.
        Field desktop = OfficeWorker.class.getDeclaredField("desktop");
        desktop.setAccessible(true);
        XEnumeration documents = UnoRuntime.queryInterface(XDesktop.class, desktop.get(worker)).getComponents().createEnumeration();
        int count = 0;
        // nextElement only advances the enumeration; the loop counts the elements.
        for (; documents.hasMoreElements(); documents.nextElement()) {
            count++;
        }
        return count;
    }

    @Test
    void convertsToPdfAndDocxBesideTheSourceAndClosesIt() throws Exception {
        // Counted before odt() runs, since it converts a document too; the equal count afterwards
        // shows that both conversions closed what they opened.
        int open = openDocuments();
        String url = odt("report", "Quarterly figures");
        // One call converts to several formats, each written beside the source: report.pdf and
        // report.docx.
        assertTrue(worker.convertTo(url, List.of(OfficeWriterFormat.FORMAT_PDF, OfficeWriterFormat.FORMAT_WORD)));
        assertEquals("", worker.getLastError());
        assertEquals(open, openDocuments());
        assertTrue(TestFiles.pdfText(dir.resolve("report.pdf").toFile()).contains("Quarterly figures"));
        assertTrue(TestFiles.docxText(dir.resolve("report.docx").toFile()).contains("Quarterly figures"));
    }

    @Test
    void convertOfMissingSourceFails() {
        String url = new File(dir.toFile(), "missing.odt").toURI().toString();
        // A missing source gives false with a non-empty error rather than an exception.
        assertFalse(worker.convertTo(url, OfficeWriterFormat.FORMAT_PDF, true));
        assertFalse(worker.getLastError().isEmpty());
    }

    @Test
    void listsThePdfPrinterAndItsProperties() {
        // Needs a printer named PDF on the machine running the test.
        assertTrue(List.of(worker.getPrinters()).contains("PDF"));
        assertTrue(worker.getPrinterProperties("PDF").length > 0);
    }

    @Test
    void printsCopiesAndPagesAndCallsBackOnceSpooled() throws Exception {
        String url = odt("print", "Printed page");
        CountDownLatch spooled = new CountDownLatch(1);
        OfficePrintJobListener listener = new OfficePrintJobListener(args -> spooled.countDown());
        // Prints two copies of page "1" on the PDF printer; the call returns before spooling ends,
        // so the latch waits up to 30 s for the callback.
        assertTrue(worker.printDocument(url, "PDF", 2, "1", listener));
        assertEquals("", worker.getLastError());
        assertTrue(spooled.await(30, TimeUnit.SECONDS));
    }

    @Test
    void unknownPrinterIsRefused() throws Exception {
        String url = odt("refused", "Not printed");
        // The callback fails the test if it is ever called; the call must be refused before any
        // job starts.
        assertFalse(worker.printDocument(url, "NoSuchPrinter", new OfficePrintJobListener(args -> fail())));
        assertEquals("No printer service found !", worker.getLastError());
    }
}
