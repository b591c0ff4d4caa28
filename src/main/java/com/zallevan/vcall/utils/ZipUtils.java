/*
 * Extracts every entry of a zip archive into a folder, creating the folder and any missing parent
 * directories, and copies each file entry's bytes with Guava's ByteStreams.copy. Entries are
 * processed in archive order, and the archive is closed even when an entry fails.
 */
package com.zallevan.vcall.utils;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压zip文件
 */
public class ZipUtils {

    /**
     * 把zip文件中的全部文件解压到该目录
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                // Each entry must resolve, after canonicalizing, to the folder itself or somewhere
                // inside it. A name such as ../x resolves above the folder and stops extraction
                // with IOException, and the entries written before it stay on disk.
                String base = folder.getCanonicalPath();
                String path = target.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here as well, because an archive need not list directory
                // entries before the files inside them.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    ByteStreams.copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zf.close();
        }
    }
}
