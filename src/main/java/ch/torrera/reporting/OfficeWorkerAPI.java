/*
 * Declares what callers can do with an Office instance: check or drop the connection, convert a
 * document by format, list printers and print; conversions and printing report success as a
 * boolean and leave the reason in getLastError.
 */
package ch.torrera.reporting;

import com.sun.star.beans.Property;
import com.sun.star.view.XPrintJobListener;

import java.util.List;

public interface OfficeWorkerAPI {
    
    public boolean isConnected( );
    
    public void disconnect();
    
    /**
     * In OfficeWorker an empty string means success; each conversion or print call clears it
     * first.
     */
    public String getLastError();
    
    public boolean convertTo(String fromUrl, OfficeWriterFormat format, boolean overwrite);
    
    public boolean convertTo(String fromUrl, OfficeWriterFormat format);
    
    /**
     * In OfficeWorker, conversion stops at the first failing format, so later formats are skipped.
     */
    public boolean convertTo(String fromUrl, List<OfficeWriterFormat> formats, boolean overwrite);
    
    public boolean convertTo(String fromUrl, List<OfficeWriterFormat> formats);

    public String[] getPrinters() ;
    
    public Property[] getPrinterProperties(String printerName);
    
    /**
     * Full print overload; the shorter ones default to one copy, no page range and waiting.
     */
    public boolean printDocument(String docUrl, String printerName, int copies, String pages, boolean wait, XPrintJobListener printJobListener);
    
    public boolean printDocument(String docUrl, XPrintJobListener printJobListener);
    
    public boolean printDocument(String docUrl, String printerName, XPrintJobListener printJobListener);
    
    public boolean printDocument(String docUrl, String printerName, int copies, XPrintJobListener printJobListener);
    
    public boolean printDocument(String docUrl, String printerName, int copies, boolean wait, XPrintJobListener printJobListener);
    
    public boolean printDocument(String docUrl, String printerName, int copies, String pages, XPrintJobListener printJobListener);

}
