/*
 * POSTs a JSON body as UTF-8 on its own thread and stores the reply, re-serialised by Gson, in
 * resultHolder[0] for the caller to read after the thread ends. It performs the same request and
 * read steps as BooleanPostTask but keeps the whole reply object instead of testing resultCode.
 */
package app.codec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class StringPostTask extends Thread {
    public final String url;
    public final JSONObject body;
    /**
     * Only index 0 is written, and only on full success; any exception, including a reply that is
     * not a JSON object, leaves it untouched.
     */
    public final String[] resultHolder;

    public StringPostTask(String url, JSONObject body, String[] resultHolder) {
        super();
        this.url = url;
        this.body = body;
        this.resultHolder = resultHolder;
    }

    @Override
    public void run() {
        try {
            URL connecting = new URL(url);
            HttpURLConnection con = (HttpURLConnection) connecting.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; utf-8");
            con.setRequestProperty("Accept", "application/json");
            con.setDoInput(true);
            con.setDoOutput(true);

            try(OutputStream os = con.getOutputStream()) {
                byte[] input = body.toString().getBytes("utf-8");
                os.write(input, 0, input.length);

            }

            StringBuilder response = new StringBuilder();
            try(BufferedReader br = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), "utf-8"))) {
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    // Trimmed lines are joined with no separator before parsing.
                    response.append(responseLine.trim());
                }

            }

            JsonObject res = (JsonObject) JsonParser.parseString(response.toString());
            // toString gives Gson's compact form, so whitespace in the reply is dropped, for
            // example { "a" : 1 } becomes {"a":1}.
            resultHolder[0] = res.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
