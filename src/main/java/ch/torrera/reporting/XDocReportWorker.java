package ch.torrera.reporting;

import ch.torrera.file.FileException;
import ch.torrera.file.FileHelper;
import ch.torrera.system.StackTracer;

import fr.opensagres.xdocreport.core.XDocReportException;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;
import fr.opensagres.xdocreport.template.formatter.FieldMetadata;
import fr.opensagres.xdocreport.template.formatter.FieldsMetadata;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.POIXMLException;
import org.apache.poi.xwpf.converter.pdf.PdfConverter;
import org.apache.poi.xwpf.converter.pdf.PdfOptions;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Permet de creer des documents dans differents formats (docx, pdf) 
 * a partir d'un document Word contenant un jeu de champs specifiques a remplir.
 * Des donnees sont inserees sous la forme de (String, Object[], List&lt;T>, ...)
 */
public class XDocReportWorker implements XDocReportWorkerAPI {

  public static final String DOCX_EXT = ".docx";
  public static final String PDF_EXT  = ".pdf";

  private final XDocReportIOModel model;

  private IXDocReport     report;
  private IContext        context;
  private FieldsMetadata  metadata;
  private final Logger    logger;

  /**
   * Set once by the constructor; when false, every merge and create method does nothing, so
   * getLastError is the only sign of a failed load.
   */
  private final boolean   templateOk;
  /**
   * An empty string means no error was recorded; callers test it with isEmpty, not against null.
   */
  private String          lastError;

  /**
   * Constructeur : charge le template decrit par le modele
   */
  public XDocReportWorker(XDocReportIOModel model) {
    this.model = model;
    this.logger = LoggerFactory.getLogger(getClass());

    // The template is loaded only here, so a worker serves one template and its load result never
    // changes afterwards.
    templateOk = loadTemplate();
  }

  /**
   * Charge le template Word
   * 
   * @return true si ok, sinon false (voir {@link #getLastError()})
   */
  private boolean loadTemplate() {
    lastError = "";
    // Folder "tpl" with name "a.docx" gives "tpl/a.docx" where the separator is "/".
    String templateFileName = model.getTemplateFolder() + File.separator + model.getTemplateName();

    try (InputStream in = FileHelper.getInputStream(templateFileName, templateFileName)) {
      // Template fields are read with Freemarker syntax; the context created next belongs to this
      // report and collects every merged value.
      report = XDocReportRegistry.getRegistry().loadReport(in, TemplateEngineKind.Freemarker);
      context = report.createContext();
    }
    catch (EOFException ex) {
      lastError = String.format("EOFException (%s) !", ex.getMessage());
    }
    catch (FileException ex) {
      lastError = String.format("FileException (%s) !", ex.getMessage());
    }
    catch (IOException ex) {
      lastError = String.format("IOException (%s) !", ex.getMessage());
    }
    catch (XDocReportException ex) {
      lastError = String.format("XDocReportException (%s) !", ex.getMessage());
    }
    if (lastError.isEmpty()) {
      logger.debug("{}: {} loaded !", 
              StackTracer.getCurrentMethod(),
              model.getTemplateName());
    }
    else {
      logger.error("{}: {}", 
              StackTracer.getCurrentMethod(),
              lastError);
    }
    // True only when none of the caught exceptions recorded an error.
    return lastError.isEmpty();
  }

  /**
   * Initialiser (une fois le champ metadata)
   */
  private void initMetaDataFields() {
    // Metadata is created on first use and then reused, so list and image declarations build up on
    // one object.
    if (metadata == null) {
      metadata = report.createFieldsMetadata();
    }
  }

  /**
   * Permet de remplacer un champ de type langage (id) dans le document Word 
   * par un Objet 'obj' (doit avoir une methode avec 
   * le tag {@literal @Override public String toString()})
   * @param id
   * @param obj
   */
  @Override
  public void mergeObject(String id, Object obj) {
    if (templateOk) {
      initMetaDataFields();
      context.put(id, obj);
    }
  }

  /**
   * Remplacer simplement un champ dans le document de type langage de la 
   * classe 'cl' par l'objet 'obj'
   * @param cl
   * @param obj
   */
  @Override
  public void mergeObject(Class<?> cl, Object obj) {
    // The lowercased simple class name becomes the field id, so class Person fills field "person".
    String id = cl.getSimpleName().toLowerCase();
    mergeObject(id, obj);
  }

  /**
   * Permet de remplacer un champ de type langage (id) dans le document Word 
   * par un tableau d'Objets (doit avoir une methode avec 
   * le tag {@literal @Override public String toString()} pour chaque)
   * @param id
   * @param objs
   */
  @Override
  public void mergeArray(String id, Object[] objs) {
    // Each element gets its own field, named by the index appended to id: id "line" with three
    // elements gives "line0", "line1" and "line2".
    for (int i=0; i<objs.length; i++) {
      mergeObject(id + i, objs[i]);
    }
  }

  /**
   * Permet d'assigner un ensemble de types de la classe 'cl' au champ de type
   * langage de la classe 'cl' du template Word
   * @param cl
   * @param objects
   */
  @SuppressWarnings("unchecked")
  @Override
  public void mergeList(Class<?> cl, List<?> objects) {
    if (templateOk) {
      initMetaDataFields();

      try {
        // An "s" is appended to the lowercased class name, so class Item maps to list field
        // "items"; the field is declared as a list before its values are put.
        String id = cl.getSimpleName().toLowerCase() + "s";
        metadata.addFieldAsList(id);

        context.put(id, objects);
      }
      catch (Exception ex) {
        lastError = String.format("XDocReportException (%s) !", ex.getMessage());
        logger.error("{}: {}", 
                StackTracer.getCurrentMethod(),
                lastError);
      }
    }
  }

  /**
   * Permet d'assigner une liste de valeurs (objets) au template Word. Ce
   * template doit contenir le fragment "start@id" [liste de champs] "end@id"
   * @param id identifiant de la liste dans le document Word
   * @param objects liste d'objets
   */
  @SuppressWarnings("unchecked")
  @Override
  public void mergeList(String id, List<?> objects) {
    if (templateOk) {
      initMetaDataFields();
      try {
        // SUBSTITUTION D'UN TABLEAU
        context.put(id, objects);
      }
      catch (Exception ex) {
        lastError = String.format("XDocReportException (%s) !", ex.getMessage());
        logger.error("{}: {}", 
                StackTracer.getCurrentMethod(),
                lastError);
      }
    }
  }

  @Override
  public void mergeListField(String field) {
    if (templateOk) {
      initMetaDataFields();

      // This only declares the field as a list in the metadata; no value is put in the context
      // here.
      metadata.addFieldAsList(field);
    }
  }

  @Override
  public void mergeImage(String id, String field) {
    if (templateOk) {
      initMetaDataFields();

      // This only declares an image field in the metadata; no value is put in the context here.
      metadata.addFieldAsImage(id, field);
    }
  }

  /**
   * Substitue par 'text' le champ de type langage (id)
   * @param id element de substitution dans le document Word
   * @param text texte de remplacement
   */
  @Override
  public void mergeText(String id, String text) {
    mergeObject(id, text);
  }

  @Override
  public void showAllFieldNames() {
    // Prints nothing until a merge method has created the metadata.
    if (metadata != null) {
      List<FieldMetadata> fields = metadata.getFields();
      for (FieldMetadata f : fields) {
        System.out.println("  - " + f.getFieldName());
      }
    }
  }

  @Override
  public String getResultSimpleName(String ext) {
    // ext must include its dot, as DOCX_EXT and PDF_EXT do.
    return model.getResultName() + ext;

  }

  @Override
  public String getResultFullName(String ext) {
    return model.getResultFolder() + File.separator + model.getResultName() + ext;
  }

  @Override
  public void createDocx() {
    if (templateOk) {
      OutputStream out = null;
      lastError = "";

      String outputSimpleName = getResultSimpleName(DOCX_EXT);
      String outputDocxName = getResultFullName(DOCX_EXT);

      try {
        out = new FileOutputStream(new File(outputDocxName));
        // Only values put into the context before this call appear in the written file.
        report.process(context, out);
      }
        catch (IOException ex) {
          lastError = String.format("IOException (%s) !", ex.getMessage());
        }
        catch (XDocReportException ex) {
          lastError = String.format("XDocReportException (%s) !", ex.getMessage());
        }
      finally {
        // Errors on close are ignored, so they never replace an error recorded during processing.
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException ex) {
        }
      }
      if (lastError.isEmpty()) {
        logger.debug("{}: {} created !",
                StackTracer.getCurrentMethod(),
                outputSimpleName);

      }
      else {
        logger.error("{}: {}", 
                StackTracer.getCurrentMethod(),
                lastError);
      }
    }
  }

  /**
   * Convertir un fichier docx en pdf
   */
  @Override
  public void createPdf() {
    if (templateOk) {
      // The PDF is converted from the docx already at the result path, so createDocx must run
      // first; otherwise a FileNotFoundException is recorded.
      String inputDocxName = getResultFullName(DOCX_EXT);
      String outputPdfName = getResultFullName(PDF_EXT);
      String outputSimpleName = getResultSimpleName(PDF_EXT);
      lastError = "";

      InputStream  in  = null;
      OutputStream out = null;

      try {
        in = new FileInputStream(new File(inputDocxName));
        // Conversion uses the Apache POI XWPF model of the written file, not the XDocReport report
        // object.
        XWPFDocument document = new XWPFDocument(in);

        out = new FileOutputStream(new File(outputPdfName));

        PdfOptions options = PdfOptions.create();

        PdfConverter.getInstance().convert(document, out, options);
      }
        catch (FileNotFoundException ex) {
          lastError = String.format("FileNotFoundException (%s) !", ex.getMessage());
        }
        catch (IOException ex) {
          lastError = String.format("IOException (%s) !", ex.getMessage());
        }
        catch (POIXMLException ex) {
          lastError = String.format("POIXMLException (%s) !", ex.getMessage());
        }
      finally {
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        }
        catch (IOException ex) {
        }
      }
      if (lastError.isEmpty()) {
        logger.debug("{}: {} created !",
                StackTracer.getCurrentMethod(),
                outputSimpleName);

      }
      else {
        logger.error("{}: {}", 
                StackTracer.getCurrentMethod(),
                lastError);
      }
    }
  }

  @Override
  public String getLastError() {
    return lastError;
  }
}
