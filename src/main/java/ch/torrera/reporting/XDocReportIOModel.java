/*
 * Holds the four path parts of one report job: the template file to read, and the result folder
 * and base name to write. XDocReportWorker joins each folder and name with File.separator.
 */
package ch.torrera.reporting;

import ch.torrera.system.InObject;

/**
 * Donnees basiques d'entree/sortie pour la lib Xdocreport
 */
public class XDocReportIOModel {

  private String templateFolder;
  private String templateName;
  private String resultFolder;
  /**
   * Base name without extension; the worker appends ".docx" or ".pdf", e.g. "out" gives
   * "out.docx".
   */
  private String resultName;

  /**
   * All four fields start null. String concatenation would turn a template path built from them
   * into "null/null" on Unix.
   */
  public XDocReportIOModel() {
  }

  public XDocReportIOModel(String templateFolder, String templateName, String resultFolder, String resultName) {
    this.templateFolder = templateFolder;
    this.templateName = templateName;
    this.resultFolder = resultFolder;
    this.resultName = resultName;
  }

  public String getTemplateFolder() {
    return templateFolder;
  }

  public void setTemplateFolder(String templateFolder) {
    this.templateFolder = templateFolder;
  }

  public String getTemplateName() {
    return templateName;
  }

  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  public String getResultFolder() {
    return resultFolder;
  }

  public void setResultFolder(String resultFolder) {
    this.resultFolder = resultFolder;
  }

  public String getResultName() {
    return resultName;
  }

  public void setResultName(String resultName) {
    this.resultName = resultName;
  }

  @Override
  public String toString() {
    return InObject.fieldsToString(this);
  }

}
