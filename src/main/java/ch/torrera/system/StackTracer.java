package ch.torrera.system;

/**
 * Reads the call stack, for the log lines
 */
public class StackTracer {

    private StackTracer() {
    }

    /**
     * get the name of the method that calls this one
     * @return method name
     */
    public static String getCurrentMethod() {
        return StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst())
                .map(StackWalker.StackFrame::getMethodName).orElse("");
    }

}
