/*
 * Holds one upload, either as bytes already in memory or as a local file that is read only when
 * getContent is called; the name and MIME type go into the part header.
 */
package com.pelvirel.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传的文件：内存中的字节，或本地文件路径
 */
public class FileItem {
    private String fileName;
    private byte[] content;
    private File file;
    /**
     * Sent as the part's Content-Type unless setMimeType replaces it.
     */
    private String mimeType = "application/octet-stream";

    public FileItem(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public FileItem(String filePath) {
        this.file = new File(filePath);
        // Only the last path segment becomes the upload name. The file is not opened here, so a
        // missing file shows up later as an IOException from getContent.
        this.fileName = file.getName();
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 文件内容，本地文件在此时读取
     */
    public byte[] getContent() throws IOException {
        if (content != null) {
            return content;
        }
        // Each call reads the whole file again; nothing is kept between calls.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
