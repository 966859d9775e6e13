package ch.torrera.printing;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Helper methods on the printers known to Java's print services
 */
public class PrintHelper {

    private PrintHelper() {
    }

    /**
     * find a print service by its name
     * @param printerName printer name, null for the default printer
     * @return print service, null when none matches
     */
    public static PrintService findPrintService(String printerName) {
        if (printerName == null)
            return PrintServiceLookup.lookupDefaultPrintService();
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (ps.getName().equals(printerName))
                return ps;
        }
        return null;
    }

}
