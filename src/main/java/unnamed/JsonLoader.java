/*
 * Builds URLs under the server base, server/name.json for lists and server/description/id.json for
 * descriptions, and enqueues them on one shared HTTP client. OkHttp runs each call on its own
 * threads. The body is read there, and the callback is posted to the main looper, so callers may
 * touch views.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the content server's JSON off the main thread and hands it over on the main thread.
 */
public class JsonLoader {

    /**
     * The content server; in this build the stand-in in stubs/server on this machine.
     */
    public static String server = "http://127.0.0.1:8765";

    /**
     * One client is shared by every request, so its connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onLoaded(String json);
    }

    public static void load(String name, Callback callback) {
        // The name "seeds" gives server + "/seeds.json".
        fetch(server + "/" + name + ".json", callback);
    }

    public static void loadDescription(String id, Callback callback) {
        fetch(server + "/description/" + id + ".json", callback);
    }

    /**
     * Only a successful reply reaches the callback; a failure is logged.
     */
    private static void fetch(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("JsonLoader", url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, so the main thread only receives
                // the finished string.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(body));
                } else {
                    Log.w("JsonLoader", url + ": " + response.code());
                }
            }
        });
    }
}
