package ch.torrera.reporting;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Reads back what the jobs write, and waits for the Office processes that they start
 */
final class TestFiles {

    private TestFiles() {
    }

    static String pdfText(File pdf) throws Exception {
        Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
        String text = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return text;
    }

    static String docxText(File docx) throws Exception {
        try (InputStream in = new FileInputStream(docx)) {
            return new XWPFWordExtractor(new XWPFDocument(in)).getText();
        }
    }

    /** true once every process this test run started (Office) has ended, at most 30 s */
    static boolean noOfficeLeft() throws Exception {
        for (int i = 0; i < 60 && ProcessHandle.current().descendants().anyMatch(ProcessHandle::isAlive); i++) {
            TimeUnit.MILLISECONDS.sleep(500);
        }
        return ProcessHandle.current().descendants().noneMatch(ProcessHandle::isAlive);
    }
}
