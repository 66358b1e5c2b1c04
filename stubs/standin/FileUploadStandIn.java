// Stand-in for the GSDK file upload backend (part of StandInServer, which hands it the path below).
//   POST /gsdk/file/upload   ?type=..&scene=..&file_name=..&<params>, the file's bytes as the body:
//                            keeps the file with its query under a new file id and answers that
//                            id; an error for an empty file.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileUploadStandIn {
    /** Each upload: its query values and "size" (the bytes received). */
    private final List<JsonObject> files = new ArrayList<>();

    /** The uploads so far, in arrival order: their query values, "file_id" and "size". */
    public synchronized List<JsonObject> files() {
        return StandInServer.copies(files);
    }

    /** The answer for path, or null when the path is not the upload. */
    synchronized JsonObject answer(String path, String rawQuery, byte[] body) {
        if (!path.equals("/gsdk/file/upload")) {
            return null;
        }
        if (body.length == 0) {
            return ServicesStandIn.error(-1, "empty file");
        }
        JsonObject file = new JsonObject();
        for (Map.Entry<String, String> e : ServicesStandIn.query(rawQuery).entrySet()) {
            file.addProperty(e.getKey(), e.getValue());
        }
        file.addProperty("file_id", "file_" + (files.size() + 1));
        file.addProperty("size", body.length);
        files.add(file);
        JsonObject data = new JsonObject();
        data.addProperty("file_id", file.get("file_id").getAsString());
        return ServicesStandIn.success(data);
    }
}
