/*
 * POSTs a JSON body as UTF-8 on its own thread under a caller-chosen time limit and stores Gson's
 * compact rendering of the JSON object reply in resultHolder[0]. Apart from the timeouts it
 * follows the same steps as StringPostTask, and the caller reads the array slot once the thread
 * has ended.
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

public class TimedStringPostTask extends Thread {
    public final String url;
    public final JSONObject body;
    public final String[] resultHolder;
    /**
     * Applied separately to connecting and to each blocking read, so the whole exchange can take
     * longer than this value; 0 means no limit for HttpURLConnection.
     */
    public final int timeoutMs;

    public TimedStringPostTask(String url, int timeoutMs, JSONObject body, String[] resultHolder) {
        super();
        this.url = url;
        this.timeoutMs = timeoutMs;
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
            con.setConnectTimeout(timeoutMs);
            con.setReadTimeout(timeoutMs);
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
                    // Lines are trimmed and concatenated without separators, leaving one string
                    // for the JSON parser.
                    response.append(responseLine.trim());
                }

            }

            JsonObject res = (JsonObject) JsonParser.parseString(response.toString());
            // Written only after the reply is fully read and parsed; a timeout raises an exception
            // that the catch prints, leaving resultHolder[0] as it was.
            resultHolder[0] = res.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
