package ch.torrera.system;

/**
 * Facts on the running system
 */
public class SystemLib {

    private SystemLib() {
    }

    /**
     * check if the system is Windows
     * @return is Windows
     */
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

}
