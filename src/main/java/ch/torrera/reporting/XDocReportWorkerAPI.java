package ch.torrera.reporting;

import java.util.List;

/**
 * Obligations de l'API
 */
public interface XDocReportWorkerAPI {

  /**
   * Permet de remplacer un champ de type langage (id) dans le document Word
   * par un Objet 'obj' (doit avoir une methode avec le tag @Override public
   * String toString())
   *
   * @param id
   * @param obj
   */
  public void mergeObject(String id, Object obj);

  /**
   * Remplacer simplement un champ dans le document de type langage de la classe
   * 'cl' par l'objet 'obj'
   *
   * @param cl
   * @param obj
   */
  public void mergeObject(Class<?> cl, Object obj);

  /**
   * Permet de remplacer un champ de type langage (id) dans le document Word
   * par un tableau d'Objets (doit avoir une methode avec le tag @Override
   * public String toString()) pour chaque
   *
   * @param id
   * @param objs
   */
  public void mergeArray(String id, Object[] objs);

  /**
   * Permet d'assigner un ensemble de types de la classe 'cl' au champ de type
   * langage de la classe 'cl' du template Word
   *
   * @param cl
   * @param objects
   */
  public void mergeList(Class<?> cl, List<?> objects);

  /**
   * Permet d'assigner une liste de valeurs (objets) au template Word. Ce
   * template doit contenir le fragment "start@id" [liste de champs] "end@id"
   *
   * @param id identifiant de la liste dans le document Word
   * @param objects liste d'objets
   */
  public void mergeList(String id, List<?> objects);

  /**
   * Marks a template field as a list without supplying any values.
   */
  public void mergeListField(String field);

  /**
   * Declares an image field in the template metadata; both names are passed on as given.
   */
  public void mergeImage(String id, String field);

  /**
   * Substitue par 'text' le champ de type langage (id)
   *
   * @param id element de substitution dans le document Word
   * @param text texte de remplacement
   */
  public void mergeText(String id, String text);

  /**
   * Prints the declared field names to standard output.
   */
  public void showAllFieldNames();

  /**
   * Result name plus ext, without the folder; ext must include its dot.
   */
  public String getResultSimpleName(String ext);

  public String getResultFullName(String ext);

  /**
   * Lance la transformation et la creation du fichier Docx
   */
  public void createDocx();

  /**
   * Convertir un fichier docx en pdf
   */
  public void createPdf();

  /**
   * Describes the most recent recorded failure; an empty string means none was recorded.
   */
  public String getLastError();

}
