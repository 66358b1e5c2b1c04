package com.bytedance.frameworks.gpm.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the kernel's files (/proc, /sys); a file that can't be read gives "". */
class ProcFile {
    static String read(String path) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    /** The value of the first "key: value" line of the file whose key is one of keys, else "". */
    static String value(String path, String... keys) {
        for (String line : read(path).split("\n")) {
            int colon = line.indexOf(':');
            for (String key : keys) {
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        }
        return "";
    }
}
