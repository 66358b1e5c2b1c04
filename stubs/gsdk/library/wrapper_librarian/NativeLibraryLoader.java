// Stand-in for the native library loader library (gsdk.library.wrapper_librarian): loads a
// library by name as the system loader does.
package gsdk.library.wrapper_librarian;

import android.content.Context;

public class NativeLibraryLoader {
    public static void loadLibrary(String libName, Context context) {
        System.loadLibrary(libName);
    }
}
