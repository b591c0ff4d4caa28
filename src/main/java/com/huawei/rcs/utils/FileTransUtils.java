package com.huawei.rcs.utils;

import java.util.Locale;

/**
 * File type (MIME form) of a file to be sent or received, from its name.
 */
public class FileTransUtils {

    /**
     * "image/*", "video/*", "audio/*" or "text/x-vcard" by the file's extension; any other file
     * is "application/octet-stream".
     */
    public static String getFileType(String fileName) {
        // A null name gets the same generic type as an unknown extension.
        if (fileName == null) {
            return "application/octet-stream";
        }
        int dot = fileName.lastIndexOf('.');
        // Only the text after the last dot counts, in any case: "a.tar.JPG" gives "jpg". A name
        // without a dot gives "", which gets the generic type. Locale.US keeps the lowering the
        // same in every device language.
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp") || ext.equals("webp")) {
            return "image/*";
        }
        if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv")
                || ext.equals("mov")) {
            return "video/*";
        }
        if (ext.equals("amr") || ext.equals("mp3") || ext.equals("aac") || ext.equals("wav")
                || ext.equals("m4a") || ext.equals("ogg")) {
            return "audio/*";
        }
        if (ext.equals("vcf")) {
            return "text/x-vcard";
        }
        return "application/octet-stream";
    }
}
