/*
 * Each test starts, or fails to start, its own Office through a different OfficeWorker
 * constructor, then checks the connection state, getLastError and which child processes remain.
 * settings copies office.xml into the temp folder with plain text replacements, so these tests
 * depend on the exact text in that file.
 */
package ch.torrera.reporting;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ways to start Office, each with its own Office process
 */
class OfficeStartTest {

    @TempDir
    Path dir;

    /** office.xml with values replaced: from, to, from, to ... */
    private String settings(String... replacements) throws Exception {
        String text = Files.readString(Path.of("office.xml"));
        // Replacements come in from/to pairs, so the count must be even; e.g. settings(">8100<",
        // ">8101<") replaces every occurrence of the first with the second.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        // writeString returns the path it wrote, so the caller gets the copy's file name.
        return Files.writeString(dir.resolve("office.xml"), text).toString();
    }

    @Test
    void serverModeConnectsAndIsLeftRunning() throws Exception {
        // Sets the "used" value to true and the port to 8101, so the Office left running can be
        // found by "port=8101" in its command line.
        String file = settings("used\">false", "used\">true", ">8100<", ">8101<");
        OfficeWorker worker = new OfficeWorker(file);
        try {
            assertTrue(worker.isConnected());
            assertEquals("", worker.getLastError());
            worker.disconnect();
            // In this mode disconnect leaves the Office process alive.
            assertTrue(ProcessHandle.current().descendants()
                    .anyMatch(p -> p.info().commandLine().orElse("").contains("port=8101")));
        } finally {
            // Ends every child process so later tests start with no Office; noOfficeLeft waits up
            // to 30 s.
            ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
            assertTrue(TestFiles.noOfficeLeft());
        }
    }

    @Test
    void folderAndOptionsStartAndDisconnectEndsOffice() throws Exception {
        // Started from a program folder and options; unlike server mode, disconnect here ends the
        // Office.
        OfficeWorker worker = new OfficeWorker("/usr/lib/libreoffice/program", "--headless");
        assertTrue(worker.isConnected());
        assertEquals("", worker.getLastError());
        worker.disconnect();
        assertTrue(TestFiles.noOfficeLeft());
    }

    @Test
    void folderWithoutSofficeIsReported() throws Exception {
        // Replaces the program folder with the empty temp folder, so no soffice is found there.
        OfficeWorker worker = new OfficeWorker(settings("/usr/lib/libreoffice/program", dir.toString()));
        assertTrue(worker.getLastError().startsWith("Office location not found ("));
        assertFalse(worker.isConnected());
    }

    @Test
    void missingSettingsFileIsReportedAndNothingRuns() {
        OfficeWorker worker = new OfficeWorker(dir.resolve("none.xml").toString());
        assertFalse(worker.getLastError().isEmpty());
        // With no settings, later jobs return false instead of throwing.
        assertFalse(worker.convertTo(dir.resolve("a.odt").toUri().toString(), OfficeWriterFormat.FORMAT_PDF));
    }
}
