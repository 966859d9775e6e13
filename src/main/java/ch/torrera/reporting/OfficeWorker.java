package ch.torrera.reporting;

import ch.torrera.file.FileException;
import ch.torrera.file.FileHelper;
import ch.torrera.file.PropertyReader;
import ch.torrera.printing.PrintHelper;
import ch.torrera.system.StackTracer;
import ch.torrera.system.SystemLib;

import com.sun.star.awt.XPrinter;
import com.sun.star.awt.XPrinterServer;
import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.view.XPrintJobBroadcaster;
import com.sun.star.view.XPrintJobListener;
import com.sun.star.view.XPrintable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintService;

import ooo.connector.BootstrapSocketConnector;
import ooo.connector.server.OOoServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Office Worker object that provide some helper methods :
 * - desktop or server connected
 * - convert document from ODT to DOCX, PDF
 */
public class OfficeWorker implements OfficeWorkerAPI {
    
    private OOoServer oooServer;
    private BootstrapSocketConnector bootstrapConn;
    private XComponentContext context;
    private Object desktop;
    private XMultiComponentFactory xMCF;
    private XComponentLoader xComponentLoader; 
    private XPrinterServer xPrinterServer;
    
    private boolean serverUsed;
    private String lastError = "";
    
    private Logger logger = LoggerFactory.getLogger(this.getClass());

//------------------------------------------------------------------------------
    /**
     * constructor using XML property file
     * @param officePropertiesPathName XMl properties file, contains path of Office, server host and port
     */
    public OfficeWorker(String officePropertiesPathName) {
        
        try {
            
            // Get informations on Office
            PropertyReader pr = new PropertyReader(officePropertiesPathName, "office.");
            // This value is only used to choose which initialize call to make; initialize sets
            // serverUsed again from the host it is given.
            serverUsed = pr.getBooleanProperty("server.used", false);
            String host = pr.getTextProperty("server.host", "localhost");
            int port = pr.getIntProperty("server.port", 8100);
            logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "Office hostname: " + host + ", port: " + port + ", server used: " + serverUsed);
            
            // Retrieve options from properties file (option1 .. option10)
            int cnt = 0;
            // Two passes over option1..option10. The first counts the non-empty values to size the
            // array, and the second fills it in order and skips gaps. With only option1 and
            // option3 set, the array is {option1, option3}.
            for (int i=0; i<10; i++) {
                String opt = pr.getTextProperty("option"+(i+1));
                cnt += opt.isEmpty() ? 0 : 1;
            }
            String[] options = new String[cnt];
            if (cnt > 0) {
                cnt = 0;
                for (int i=0; i<10; i++) {
                    String opt = pr.getTextProperty("option"+(i+1));
                    if (!opt.isEmpty()) {
                        options[cnt] = opt;
                        cnt++;
                    }
                }
            }
            
            // Get Office location, then check if executable exists
            String officePath = FileHelper.normalizeFileName( pr.getTextProperty("location") );
            logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "Office localisation: " + officePath);
            String fullName = "soffice";
            if (SystemLib.isWindows())
                fullName += ".exe";
            fullName = FileHelper.normalizeFileName(officePath + File.separator + fullName);
            // When the executable is missing, initialize never runs. All connection fields stay
            // null, isConnected returns false, and every later operation does nothing.
            if (FileHelper.isFileExists(fullName)) {
                // Office exists
                if (serverUsed) {
                    initialize(officePath, host, port, options);
                } else {
                    // A null host makes initialize start a local Office process instead of
                    // connecting to a server.
                    initialize(officePath, null, -1, options);
                }
            }
            // Office location not found !
            else {
                lastError = "Office location not found (" + fullName + ") !";
                logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
            }
        } catch (FileException ex) {
            lastError = ex.getMessage();
            logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
        }
    } 
    
    /**
     * constructor using Office location path
     * @param officePath Office location path
     * @param options Options added to the default options of the OOo server
     */
    public OfficeWorker(String officePath, String... options) {
        serverUsed = false;
        initialize(officePath, null, -1, options);
    }
    
    /**
     * Initialize the OfficeWorker :
     * <ul>
     * <li>if host is null or empty, start local Office process</li>
     * <li>if host is not empty, connect on the Office server</li>
     * </ul>
     * @param officePath Office location path
     * @param host server name where Office is running
     * @param port server port used by Office
     * @param options Options added to the default options of the OOo server
     */
    private void initialize(String officePath, String host, int port, String... options) {

        logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "start of initialization ...");
        
        // The default options come first and the caller's options are appended after them.
        List<String> oooOptions = OOoServer.getDefaultOOoOptions();
        oooOptions.addAll(Arrays.asList(options));

        // Create basic OOoServer
        oooServer = new OOoServer( officePath, oooOptions );
        
        // Create a bootstrapSocketConnector for the oooServer
        logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "bootstrapConn create ...");
        bootstrapConn = new BootstrapSocketConnector( oooServer );
        
        // Connect the bootstrapConn
        logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "bootstrapConn connect ...");
        try {
            if (host != null && !host.isEmpty()) {
                context = bootstrapConn.connect( host, port );
                // serverUsed follows the connection actually made. disconnect relies on it to
                // decide whether to shut the process down.
                serverUsed = true;
            } else {
                context = bootstrapConn.connect( );
                serverUsed = false;
            }
        } catch (BootstrapException ex) {
            // After a failed connect, context is not usable. The lastError check below keeps the
            // desktop from being created with it.
            lastError = ex.getMessage();
            logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
        }
        
        // Create Desktop
        logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "load context ...");
        // lastError is the only success flag between the steps, so it must be empty when
        // initialize starts.
        if (lastError.isEmpty()) {
            try {
                xMCF = context.getServiceManager();
                desktop = xMCF.createInstanceWithContext("com.sun.star.frame.Desktop", context);
                xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
                Object printerServer = xMCF.createInstanceWithContext("com.sun.star.awt.PrinterServer", context);
                // The printer server is obtained together with the desktop, so a failure here
                // leaves getPrinters returning an empty array.
                xPrinterServer = (XPrinterServer) AnyConverter.toObject(XPrinterServer.class,printerServer);
            } catch (com.sun.star.uno.Exception ex) {
                lastError = ex.getMessage();
                logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
            }
        }
        
        logger.debug("{}: - {}", StackTracer.getCurrentMethod(), "end of initialization.");
    }

//------------------------------------------------------------------------------

    @Override
    public boolean isConnected() {
        // This is true as soon as a connector object exists, even if connect threw. getLastError
        // tells whether the connection actually succeeded.
        return bootstrapConn != null;
    }

    @Override
    public void disconnect() {
        // Only a locally started process is shut down. A connection to a remote server is left as
        // is.
        if (bootstrapConn != null && !serverUsed) {
            bootstrapConn.disconnect( );
        }
    }

//------------------------------------------------------------------------------
    
    @Override
    public String getLastError() { return lastError; }

//------------------------------------------------------------------------------

    /**
     * load a document at URL
     * @param docUrl url of the document
     * @param hidden hidden property
     * @param readonly readonly property
     * @return document, null if not found
     */
    private XComponent loadDocument(String docUrl, boolean hidden, boolean readonly) {

        // The document is opened without a window and cannot be edited. Both convertTo and
        // printDocument load it this way.
        PropertyValue[] loadProperties = new PropertyValue[2];

        loadProperties[0] = new PropertyValue( );
        loadProperties[0].Name = "Hidden";
        loadProperties[0].Value = hidden;

        loadProperties[1] = new PropertyValue( );
        loadProperties[1].Name = "ReadOnly";
        loadProperties[1].Value = readonly;

        XComponent document = null;
        try {
            // "_blank" opens the document in a new frame, and 0 means no frame search flags.
            document = xComponentLoader.loadComponentFromURL(
                    docUrl,
                    "_blank", 0, loadProperties);
        } catch (IOException | com.sun.star.lang.IllegalArgumentException ex) {
            lastError = ex.getMessage();
            logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
        }
        // Returns null when loading failed, and lastError then holds the reason.
        return document;
    }
    
    /**
     * Convert a file in ODT format to another compatible Office format
     * @param fromUrl ODT URL file
     * @param format destination format
     * @param overwrite overwrite file
     * @return operation is OK
     */
    @Override
    public boolean convertTo(String fromUrl, OfficeWriterFormat format, boolean overwrite) {

        // Without a loader nothing runs and lastError keeps its earlier value, so the result
        // repeats the outcome of the previous call.
        if (xComponentLoader != null) {

            // The output goes next to the source with the extension replaced. For example,
            // report.odt with FORMAT_PDF gives report.pdf.
            String toUrl = FileHelper.replaceFileExt(fromUrl, format.getExt());

            // lastError is reset so the result reflects only this conversion.
            lastError = "";
            // Load the document in hidden mode
            XComponent docToConvert = loadDocument(fromUrl, true, true);
            // If loading failed, loadDocument has already set lastError, so false is returned.
            if (docToConvert != null) {
                PropertyValue[] conversionProps = new PropertyValue[2];

                conversionProps[0] = new PropertyValue( );
                conversionProps[0].Name = "FilterName";
                // The export filter name decides the written format. The extension only names the
                // file.
                conversionProps[0].Value = format.getFilterName();

                conversionProps[1] = new PropertyValue( );
                conversionProps[1].Name = "Overwrite";
                conversionProps[1].Value = overwrite;

                XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, docToConvert);
                try {
                    // storeToURL writes a copy in the requested format and does not change the
                    // loaded document's own location.
                    xStorable.storeToURL(toUrl, conversionProps);
                } catch (IOException ex) {
                    lastError = ex.getMessage();
                    logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
                }
                docToConvert.dispose();
            }

        }

        return lastError.isEmpty();
    }

    /**
     * Convert a file in ODT format to another compatible Office format
     * @param fromUrl ODT URL file
     * @param format destination format
     * @return operation is OK
     */
    @Override
    public boolean convertTo(String fromUrl, OfficeWriterFormat format) {
        return convertTo(fromUrl, format, true);
    }
    
    /**
     * Convert a file in ODT format to several other compatible Office format
     * @param fromUrl ODT URL file
     * @param formats destination formats
     * @param overwrite overwrite file
     * @return operation is OK
     */
    @Override
    public boolean convertTo(String fromUrl, List<OfficeWriterFormat> formats, boolean overwrite) {

        boolean ok = true;
        // && short-circuits: after the first failed format the remaining ones are skipped, and
        // lastError keeps that format's message.
        for (OfficeWriterFormat officeFormat : formats)
            ok = ok && convertTo(fromUrl, officeFormat, overwrite);

        // An empty list returns true.
        return ok;
    }

    /**
     * Convert a file in ODT format to several other compatible Office format
     * @param fromUrl ODT URL file
     * @param formats destination formats
     * @return operation is OK
     */
    @Override
    public boolean convertTo(String fromUrl, List<OfficeWriterFormat> formats) {
        return convertTo(fromUrl, formats, true);
    }

//------------------------------------------------------------------------------

    /**
     * list of Printers
     * @return array of printers name
     */
    @Override
    public String[] getPrinters() {
        // Returns an empty array, not null, when the printer server could not be created.
        String[] printers = new String[0];
        if (xPrinterServer != null)
            printers = xPrinterServer.getPrinterNames();
        return printers;
    }

    @Override
    public Property[] getPrinterProperties(String printerName) {
        // Returns an empty array, as getPrinters does, when the printer server could not be created.
        if (xPrinterServer == null)
            return new Property[0];
        XPrinter printer = xPrinterServer.createPrinter(printerName);
        return printer.getPropertySetInfo().getProperties();
    }
    
    /**
     * print a document to a destination printer
     * @param docUrl document URL 
     * @param printerName printer name
     * @param copies number of copies
     * @param pages specified pages
     * @param wait don't return until the last spooling job is done
     * @param printJobListener print job listener
     * @return operation is OK
     */
    @Override
    public boolean printDocument(String docUrl, String printerName, int copies, String pages, boolean wait, XPrintJobListener printJobListener) {

        if (xComponentLoader != null) {

            // lastError is reset so the result reflects only this print.
            lastError = "";
            // Load the document in hidden mode
            XComponent document = loadDocument(docUrl, true, true);
            if (document != null) {
                // Get a XPrintable interface from the document and select the printer
                XPrintable xPrintable = UnoRuntime.queryInterface(XPrintable.class, document);

                // The printer is looked up through Java print services. The name passed to Office
                // is the one from the found service.
                PrintService ps = PrintHelper.findPrintService(printerName);
                if (ps != null) {
                    
                    XPrintJobBroadcaster printJobBroadcaster = UnoRuntime.queryInterface(XPrintJobBroadcaster.class, xPrintable);
                    // The listener is registered before print so that it receives this job's spool
                    // events.
                    printJobBroadcaster.addPrintJobListener(printJobListener);
                    
                    PropertyValue[] printerOpts = new PropertyValue[1];
                    printerOpts[0] = new PropertyValue( );
                    printerOpts[0].Name = "Name";
                    printerOpts[0].Value = ps.getName();
                    
                    try {
                        xPrintable.setPrinter( printerOpts );
                    } catch (com.sun.star.lang.IllegalArgumentException ex) {
                        lastError = ex.getMessage();
                        logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
                    }
                
                    if (lastError.isEmpty()) {

                        // The array is sized exactly to the options that will be set. Copies of 1
                        // or less, null or empty pages, and wait false add nothing. Copies 2,
                        // pages "2,4-6" and wait true give 3 entries: CopyCount, Pages, Wait.
                        int nbProps = 0;
                        nbProps += copies > 1 ? 1 : 0;
                        nbProps += (pages == null || pages.isEmpty()) ? 0 : 1;
                        nbProps += wait ? 1 : 0;
                        
                        PropertyValue[] printOpts = new PropertyValue[nbProps];
                        
                        // These conditions must match the counting above. Otherwise the index runs
                        // past the array or leaves null entries.
                        int i = 0;
                        if (copies > 1) {
                            printOpts[i] = new PropertyValue( );
                            printOpts[i].Name = "CopyCount";
                            printOpts[i].Value = copies;
                            i++;
                        }
                        if (pages != null && !pages.isEmpty()) {
                            printOpts[i] = new PropertyValue( );
                            printOpts[i].Name = "Pages";
                            printOpts[i].Value = pages;
                            i++;
                        }
                        // Don't return until the last spooling job is done.
                        if (wait) {
                            printOpts[i] = new PropertyValue( );
                            printOpts[i].Name = "Wait";
                            printOpts[i].Value = wait;
                            i++;
                        }

                        // Print
                        try {
                            xPrintable.print(printOpts);
                        } catch (com.sun.star.lang.IllegalArgumentException ex) {
                            lastError = ex.getMessage();
                            logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
                        }
                    }
                } else {
                    // No print service matched printerName, so nothing is printed.
                    lastError = "No printer service found !";
                    logger.error("{}: - {}", StackTracer.getCurrentMethod(), lastError);
                    
                }
                document.dispose();
            }
        }

        return lastError.isEmpty();
    }

    /**
     * print a document on default printer
     * @param docUrl document URL 
     * @param printJobListener print job listener
     * @return operation is OK
     */
    @Override
    public boolean printDocument(String docUrl, XPrintJobListener printJobListener) {
        // No printer name, one copy, all pages, and the call waits for spooling.
        return printDocument(docUrl, null, 1, null, true, printJobListener);
    }

    /**
     * print a document to a destination printer
     * @param docUrl document URL 
     * @param printerName printer name
     * @param printJobListener print job listener
     * @return operation is OK
     */
    @Override
    public boolean printDocument(String docUrl, String printerName, XPrintJobListener printJobListener) {
        return printDocument(docUrl, printerName, 1, null, true, printJobListener);
    }

    /**
     * print a document to a destination printer
     * @param docUrl document URL 
     * @param printerName printer name
     * @param copies number of copies
     * @return operation is OK
     * @param printJobListener print job listener
     */
    @Override
    public boolean printDocument(String docUrl, String printerName, int copies, XPrintJobListener printJobListener) {
        return printDocument(docUrl, printerName, copies, null, true, printJobListener);
    }

    /**
     * print a document to a destination printer
     * @param docUrl document URL 
     * @param printerName printer name
     * @param copies number of copies
     * @param wait don't return until the last spooling job is done
     * @return operation is OK
     * @param printJobListener print job listener
     */
    @Override
    public boolean printDocument(String docUrl, String printerName, int copies, boolean wait, XPrintJobListener printJobListener) {
        return printDocument(docUrl, printerName, copies, null, wait, printJobListener);
    }

    /**
     * print a document to a destination printer
     * @param docUrl document URL 
     * @param printerName printer name
     * @param copies number of copies
     * @param pages string representing the pages to print (e.g. 2,4-6)
     * @return operation is OK
     * @param printJobListener print job listener
     */
    @Override
    public boolean printDocument(String docUrl, String printerName, int copies, String pages, XPrintJobListener printJobListener) {
        return printDocument(docUrl, printerName, copies, pages, true, printJobListener);
    }
    
}
