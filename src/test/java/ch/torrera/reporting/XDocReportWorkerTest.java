/*
 * Tests XDocReportWorker on templates/report.docx, always writing into the temp folder under the
 * base name "result". The fill test merges a text, an object, a list and an array, then finds the
 * same four lines in both the DOCX and the PDF text. The other tests check that each error shows
 * in getLastError as the exception's class name followed by " (", and that a later step reports
 * its own error in place of the earlier one.
 */
package ch.torrera.reporting;

import static org.junit.jupiter.api.Assertions.*;

import ch.torrera.reporting.example.ReportingExample.Customer;
import ch.torrera.reporting.example.ReportingExample.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Word template reports: load, fill, write DOCX then PDF
 */
class XDocReportWorkerTest {

    @TempDir
    Path dir;

    /**
     * Only the template folder and name vary; output always goes to the temp folder as "result".
     */
    private XDocReportWorker worker(String folder, String name) {
        return new XDocReportWorker(new XDocReportIOModel(folder, name, dir.toString(), "result"));
    }

    @Test
    void fillsTheTemplateAndWritesDocxThenPdf() throws Exception {
        XDocReportWorker worker = worker("templates", "report.docx");
        worker.mergeText("name", "World");
        worker.mergeObject(Customer.class, new Customer("ACME"));
        worker.mergeList(Item.class, List.of(new Item("one"), new Item("two")));
        worker.mergeArray("note", new Object[] {"first", "second"});
        // createDocx must come first: createPdf reads the written DOCX, as
        // pdfWithoutAWrittenDocxIsReported shows.
        worker.createDocx();
        worker.createPdf();
        assertEquals("", worker.getLastError());
        // The simple name is the result name plus the extension, with no folder.
        assertEquals("result.pdf", worker.getResultSimpleName(XDocReportWorker.PDF_EXT));
        for (String text : List.of(
                TestFiles.docxText(new File(worker.getResultFullName(XDocReportWorker.DOCX_EXT))),
                TestFiles.pdfText(new File(worker.getResultFullName(XDocReportWorker.PDF_EXT))))) {
            // The template's wording around each field must match these strings exactly, in both
            // the DOCX and the PDF.
            assertTrue(text.contains("Hello World"), text);
            assertTrue(text.contains("Customer: ACME"), text);
            assertTrue(text.contains("Items: one two"), text);
            assertTrue(text.contains("Notes: first, second"), text);
        }
    }

    @Test
    void missingOrTruncatedTemplateIsReportedAndWritesNothing() throws Exception {
        // cut.docx holds only the first 2000 bytes of the real template, so reading it ends early.
        Files.write(dir.resolve("cut.docx"), Arrays.copyOf(Files.readAllBytes(Path.of("templates/report.docx")), 2000));
        // Each pair gives a template name and the error prefix expected as soon as the worker is
        // built, before anything is merged.
        for (String[] template : new String[][] {{"none.docx", "FileException ("}, {"cut.docx", "EOFException ("}}) {
            XDocReportWorker worker = worker(dir.toString(), template[0]);
            assertTrue(worker.getLastError().startsWith(template[1]), worker.getLastError());
            worker.mergeText("name", "World");
            worker.createDocx();
            // After a failed load, createDocx writes no file.
            assertFalse(new File(worker.getResultFullName(XDocReportWorker.DOCX_EXT)).exists());
        }
    }

    @Test
    void pdfWithoutAWrittenDocxIsReported() {
        XDocReportWorker worker = worker("templates", "report.docx");
        // No DOCX has been written yet, so the PDF step cannot find its source.
        worker.createPdf();
        assertTrue(worker.getLastError().startsWith("FileNotFoundException ("));
        // no value for the template's fields: the DOCX is left empty
        worker.createDocx();
        // With no values merged, writing the DOCX fails, and building a PDF from what it left then
        // fails in POI.
        assertTrue(worker.getLastError().startsWith("XDocReportException ("));
        worker.createPdf();
        assertTrue(worker.getLastError().startsWith("POIXMLException ("), worker.getLastError());
    }

    @Test
    void showsTheDeclaredFieldNames() {
        XDocReportWorker worker = worker("templates", "report.docx");
        // Declares names by three routes: a list field, the second argument of mergeImage, and
        // mergeList, which adds "items" even for an empty list.
        worker.mergeListField("lines");
        worker.mergeImage("logo", "logoField");
        worker.mergeList(Item.class, List.of());
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Captures System.out, and the finally block restores it even if showAllFieldNames throws.
        System.setOut(new PrintStream(shown));
        try {
            worker.showAllFieldNames();
        } finally {
            System.setOut(out);
        }
        // Names are shown in the order they were declared, each after two spaces and a dash.
        assertEquals(List.of("  - lines", "  - logoField", "  - items"), shown.toString().lines().toList());
    }

    @Test
    void modelDescribesItsFourValues() {
        // toString must show each of the four constructor values as name=value.
        String text = new XDocReportIOModel("tpl", "a.docx", "out", "r").toString();
        for (String value : List.of("templateFolder=tpl", "templateName=a.docx", "resultFolder=out", "resultName=r")) {
            assertTrue(text.contains(value), text);
        }
    }
}
