package ch.torrera.reporting;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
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
        assertTrue(worker.convertTo(txt.toUri().toString(), OfficeWriterFormat.FORMAT_ODT), worker.getLastError());
        return dir.resolve(name + ".odt").toUri().toString();
    }

    @Test
    void convertsToPdfAndDocxBesideTheSource() throws Exception {
        String url = odt("report", "Quarterly figures");
        assertTrue(worker.convertTo(url, List.of(OfficeWriterFormat.FORMAT_PDF, OfficeWriterFormat.FORMAT_WORD)));
        assertEquals("", worker.getLastError());
        assertTrue(TestFiles.pdfText(dir.resolve("report.pdf").toFile()).contains("Quarterly figures"));
        assertTrue(TestFiles.docxText(dir.resolve("report.docx").toFile()).contains("Quarterly figures"));
    }

    @Test
    void convertOfMissingSourceFails() {
        String url = new File(dir.toFile(), "missing.odt").toURI().toString();
        assertFalse(worker.convertTo(url, OfficeWriterFormat.FORMAT_PDF, true));
        assertFalse(worker.getLastError().isEmpty());
    }

    @Test
    void listsThePdfPrinterAndItsProperties() {
        assertTrue(List.of(worker.getPrinters()).contains("PDF"));
        assertTrue(worker.getPrinterProperties("PDF").length > 0);
    }

    @Test
    void printsCopiesAndPagesAndCallsBackOnceSpooled() throws Exception {
        String url = odt("print", "Printed page");
        CountDownLatch spooled = new CountDownLatch(1);
        OfficePrintJobListener listener = new OfficePrintJobListener(args -> spooled.countDown());
        assertTrue(worker.printDocument(url, "PDF", 2, "1", listener));
        assertEquals("", worker.getLastError());
        assertTrue(spooled.await(30, TimeUnit.SECONDS));
    }

    @Test
    void unknownPrinterIsRefused() throws Exception {
        String url = odt("refused", "Not printed");
        assertFalse(worker.printDocument(url, "NoSuchPrinter", new OfficePrintJobListener(args -> fail())));
        assertEquals("No printer service found !", worker.getLastError());
    }
}
