/*
 * Copies one file to another path by streaming it in 8 KB chunks, creating or overwriting the
 * destination.
 */
package com.valdelor.applockandhider.BottomBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the file copy helper that FragmentC's share uses.
 */
public class FragmentB {

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the first try, so if creating the destination fails the source stream
            // is still closed.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 at end of file, which ends the loop, and each write covers only
                // the len bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
