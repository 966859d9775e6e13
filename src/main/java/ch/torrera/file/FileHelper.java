package ch.torrera.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Paths;

/**
 * Helper methods on file names and files
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * normalize a file name: platform separators, no doubled separator, no "." or ".." part
     * @param fileName file name
     * @return normalized file name
     */
    public static String normalizeFileName(String fileName) {
        return Paths.get(fileName).normalize().toString();
    }

    /**
     * check if a file exists
     * @param fileName file name
     * @return file exists
     */
    public static boolean isFileExists(String fileName) {
        return new File(fileName).isFile();
    }

    /**
     * replace the extension of a file name or URL (e.g. file:///tmp/report.odt with .pdf gives
     * file:///tmp/report.pdf); a name without extension gets the new one appended
     * @param fileName file name or URL
     * @param ext new extension (with dot)
     * @return file name with the new extension
     */
    public static String replaceFileExt(String fileName, String ext) {
        int dot = fileName.lastIndexOf('.');
        if (dot <= Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')))
            dot = fileName.length();
        return fileName.substring(0, dot) + ext;
    }

    /**
     * open a file
     * @param fileName file name
     * @param name name of the file in the error message
     * @return input stream to read
     * @throws FileException the file can't be opened
     */
    public static InputStream getInputStream(String fileName, String name) throws FileException {
        try {
            return new FileInputStream(fileName);
        } catch (FileNotFoundException ex) {
            throw new FileException(name + " not found", ex);
        }
    }

}
