/*
 * Stores cached HTTP payloads as files in one directory, each file holding a header with the
 * source URL and an expiry value, followed by the raw bytes. saveFile writes that layout through
 * an ObjectOutputStream. loadUrl reads back only the header into an HttpFileInfo, while loadFile
 * reads and discards the header to return the payload. Both readers depend on the writer's field
 * order, and the expiry is stored but never compared here.
 */
package com.sec.msc.android.common.cache;

import com.sec.msc.android.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheFileManager {
    /**
     * Directory that every filename is resolved against; nothing shown reassigns it after
     * construction.
     */
    private File cacheDir;

    public CacheFileManager(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Uses mkdir, which creates only the last level, so this returns false when the parent is
     * missing; an existing directory counts as success.
     */
    public boolean checkCacheDir() {
        if (!cacheDir.exists()) {
            return cacheDir.mkdir();
        }

        return true;
    }

    /**
     * Overwrites any file of the same name. If the directory cannot be made, it only logs and
     * returns normally, so the caller gets no error for a write that never happened.
     */
    public void saveFile(String filename, String url, long expire, byte[] bytes) throws IOException {
        if (checkCacheDir()) {
            File f = new File(cacheDir, filename);
            if (f.exists()) {
                f.delete();
            }

            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            FileOutputStream file = null;
            ObjectOutputStream object = null;
            try {
                file = new FileOutputStream(f);
                // ObjectOutputStream first writes its own stream header, which the
                // ObjectInputStream in both loaders expects, so the file cannot be read back as
                // plain bytes.
                object = new ObjectOutputStream(file);

                // 1. Write cache information
                object.writeUTF(url);
                // The url field takes two length bytes plus its modified UTF-8 bytes, for example
                // 12 bytes for a 10-character ASCII url; with these 8 bytes it forms the header
                // that loadFile skips.
                object.writeLong(expire);

                // 2. Write real cache data
                object.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // Closing the object stream before the file stream flushes its buffered block data
                // into the file; the reverse order could lose the tail of the payload.
                if (object != null) {
                    try {
                        object.close();
                    } catch (IOException e) {
                        Log.e("Failed to close ObjectOutputStream");
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Log.e("Failed to close FileOutputStream");
                    }
                }
            }
        } else {
            Log.e("Cache Directory not exist or failed to make dir.");
        }
    }

    /**
     * Returns null when the file is absent; otherwise reads only the header and leaves the payload
     * unread, returning expire as stored without checking it against the current time.
     */
    public HttpFileInfo loadUrl(String filename) throws IOException {
        File f = new File(cacheDir, filename);
        if (f.exists()) {
            HttpFileInfo info = new HttpFileInfo();
            info.filename = filename;

            FileInputStream file = null;
            ObjectInputStream object = null;

            try {
                file = new FileInputStream(f);
                object = new ObjectInputStream(file);

                // 1. Read cache information
                info.url = object.readUTF();
                info.expire = object.readLong();
            } catch (IOException e) {
                Log.e("Failed to load File");
                e.printStackTrace();
                throw e;
            } finally {
                if (object != null) {
                    try {
                        object.close();
                    } catch (IOException e) {
                        Log.e("Failed to close ObjectInputStream");
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Log.e("Failed to close FileInputStream");
                    }
                }
            }

            return info;
        }
        return null;
    }

    public boolean checkFile(String filename) throws IOException {
        File f = new File(cacheDir, filename);
        if (f.exists() == true) {
            // Logs only on a hit; a missing file returns false silently.
            Log.i("checkFile() cacheDir = " + cacheDir + ", filename = " + filename);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the file is absent, otherwise the bytes written after the header; an empty
     * payload gives an empty array, not null.
     */
    public byte[] loadFile(String filename) throws IOException {
        File f = new File(cacheDir, filename);
        if (f.exists()) {
            FileInputStream file = null;
            ObjectInputStream object = null;
            ByteArrayOutputStream baos = null;

            byte[] result = null;

            try {
                file = new FileInputStream(f);
                object = new ObjectInputStream(file);

                // 1. Read cache information
                object.readUTF();
                object.readLong();

                // 2. Read data
                baos = new ByteArrayOutputStream(1024);

                byte[] buffer = new byte[1024];
                int len = 0;

                // Copies in chunks of up to 1024 bytes until read returns -1; for example, a
                // 2500-byte payload can take reads of 1024, 1024 and 452.
                while ((len = object.read(buffer)) >= 0) {
                    baos.write(buffer, 0, len);
                }

                result = baos.toByteArray();
            } catch (IOException e) {
                Log.e("Failed to load File");
                throw e;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        Log.e("Failed to close ByteArrayOutputStream");
                    }
                }
                if (object != null) {
                    try {
                        object.close();
                    } catch (IOException e) {
                        Log.e("Failed to close ObjectInputStream");
                    }
                }
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Log.e("Failed to close FileInputStream");
                    }
                }
            }

            return result;
        }
        return null;
    }

    public boolean remove(String filename) {
        File f = new File(cacheDir, filename);
        // False covers both a file that was absent and one that could not be deleted.
        return f.delete();
    }

    public String[] list() {
        // A missing directory yields an empty array rather than null.
        if (cacheDir.exists()) {
            return cacheDir.list();
        }

        return new String[0];
    }

    public void removeAllCache() {
        // listFiles gives null when the directory is missing, so nothing is deleted then; the
        // directory itself is always kept.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
