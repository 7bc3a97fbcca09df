package com.zenronix.copmstaff.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the X5 (TBS) web and document core.
 */
public class X5utils {
    // The document types the TBS reader opens (PreviewDocumentActivity's SuperFileView).
    private static final List<String> DOCUMENT_TYPES = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    /**
     * True when the address names a document the in-app preview can show, judged by its file
     * extension (any query or fragment left out).
     */
    public static boolean supportDocumentUrlCheck(String url) {
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        return DOCUMENT_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
