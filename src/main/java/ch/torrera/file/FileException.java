package ch.torrera.file;

/**
 * Checked exception for a file that can't be found, opened or read
 */
public class FileException extends Exception {

    /**
     * constructor
     * @param message what went wrong, with the file name
     * @param cause original exception, may be null
     */
    public FileException(String message, Throwable cause) {
        super(message, cause);
    }

}
