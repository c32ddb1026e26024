/*
 * POSTs a JSON body as UTF-8 to a URL on its own thread, reads the whole reply, and reports
 * through resultHolder[0] whether the reply's resultCode equals "success". The boolean array acts
 * as an out-parameter shared with the caller, who reads it after the thread ends.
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

public class BooleanPostTask extends Thread {
    public final String url;
    public final JSONObject body;
    /**
     * Only index 0 is written, and only when the request, the read and the parse all succeed; any
     * exception leaves its earlier value in place.
     */
    public final boolean[] resultHolder;

    public BooleanPostTask(String url, JSONObject body, boolean[] resultHolder) {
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
                    // Lines are trimmed and joined with no separator, which still parses as JSON
                    // because raw line breaks cannot occur inside JSON strings.
                    response.append(responseLine.trim());
                }

            }

            // The cast throws if the reply is not a JSON object, and get returns null when
            // resultCode is absent, so getAsString throws; both cases end in the catch.
            JsonObject res = (JsonObject) JsonParser.parseString(response.toString());
            String str = res.get("resultCode").getAsString();
            // The comparison is case-sensitive, so "SUCCESS" gives false, unlike the
            // equalsIgnoreCase check in RequestManager.storeResponse.
            resultHolder[0] = str.equals("success");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
