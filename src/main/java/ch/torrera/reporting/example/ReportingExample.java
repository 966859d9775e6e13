/*
 * Runs a fixed demo from the command line: the first four arguments fill the name, the customer
 * and two notes of a Word template, and any further ones become items. The filled report is
 * written as a DOCX and, only if that step left no error, as a PDF. The DOCX is then given to
 * Office by its file URL and converted to an ODT beside it, and that ODT is printed with a
 * listener that reports spooling. Each step's outcome goes through result, and the Office
 * connection is closed at the end.
 */
package ch.torrera.reporting.example;

import ch.torrera.file.FileHelper;
import ch.torrera.reporting.OfficePrintJobListener;
import ch.torrera.reporting.OfficeWorker;
import ch.torrera.reporting.OfficeWriterFormat;
import ch.torrera.reporting.XDocReportIOModel;
import ch.torrera.reporting.XDocReportWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example: fills templates/report.docx, writes it as DOCX and PDF under target/example, then
 * converts the DOCX to ODT and prints it on the default printer with LibreOffice (office.xml)
 */
public class ReportingExample {

    /** customer of the report, field customer.name */
    public static class Customer {
        private final String name;
        public Customer(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /** item of the report, list items with field item.label */
    public static class Item {
        private final String label;
        public Item(String label) { this.label = label; }
        public String getLabel() { return label; }
    }

    public static void main(String[] args) {
        if (args.length < 4) {
            System.out.println("usage: ReportingExample name customer note note [item ...]");
            return;
        }
        // With exactly four arguments, copyOfRange(args, 4, 4) is an empty array, so the report
        // gets an empty item list.
        List<Item> items = new ArrayList<>();
        for (String label : Arrays.copyOfRange(args, 4, args.length))
            items.add(new Item(label));

        // Word template report, DOCX then PDF
        new File("target/example").mkdirs();
        XDocReportWorker report = new XDocReportWorker(
                new XDocReportIOModel("templates", "report.docx", "target/example", "report"));
        report.mergeText("name", args[0]);
        report.mergeObject(Customer.class, new Customer(args[1]));
        // Takes args[2] and args[3], the two notes.
        report.mergeArray("note", Arrays.copyOfRange(args, 2, 4));
        report.mergeList(Item.class, items);
        report.createDocx();
        // The PDF is made from the written DOCX, so it is skipped when writing the DOCX set an
        // error.
        if (report.getLastError().isEmpty())
            report.createPdf();
        // The brace pattern is passed as the extension, so one line names both files.
        result("DOCX and PDF " + report.getResultFullName(".{docx,pdf}"), report.getLastError().isEmpty(), report.getLastError());

        // LibreOffice: convert to ODT, print on the default printer
        OfficeWorker office = new OfficeWorker("office.xml");
        // Office takes URLs rather than paths, e.g. target/example/report.docx becomes a file: URL
        // with its absolute path.
        String docxUrl = new File(report.getResultFullName(XDocReportWorker.DOCX_EXT)).toPath().toUri().toString();
        boolean ok = office.convertTo(docxUrl, OfficeWriterFormat.FORMAT_ODT);
        result("ODT " + report.getResultFullName(OfficeWriterFormat.FORMAT_ODT.getExt()), ok, office.getLastError());
        if (ok) {
            OfficePrintJobListener listener = new OfficePrintJobListener(
                    callbackArgs -> System.out.println("print job spooled"));
            // The ODT was written beside the DOCX, so swapping the URL's extension gives its URL;
            // the two-argument call prints on the default printer.
            ok = office.printDocument(FileHelper.replaceFileExt(docxUrl, OfficeWriterFormat.FORMAT_ODT.getExt()), listener);
            result("printed on the default printer", ok, office.getLastError());
        }
        // Runs whether or not the steps above succeeded.
        office.disconnect();
    }

    /**
     * Prints e.g. "ODT target/example/report.odt: OK", or "FAILED, " followed by the error.
     */
    private static void result(String step, boolean ok, String error) {
        System.out.println(step + (ok ? ": OK" : ": FAILED, " + error));
    }
}
