// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTMediaDataReader): where an uploader
// reads a file's bytes from. identifier names the file; getValue key 0 asks for its size.
package com.ss.ttuploader;

public interface TTMediaDataReader {
    /** 1 when the data can be read, -1 otherwise. */
    int open(int identifier);

    /** Reads up to len bytes at offset into buffer: the count read, 0 at the end, -1 on error. */
    int read(int identifier, long offset, byte[] buffer, int len);

    int close(int identifier);

    long getValue(int identifier, int key);
}
