/*
 * Sends form parameters as a UTF-8 POST body and returns the first line of the reply. The
 * connection, streams, builder and last response are kept in shared fields, so each call
 * overwrites what the previous one left.
 */
package app.viewer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

 public class HttpPoster {
     public OutputStream outputStream;
    public BufferedReader bufferedReader;
    public BufferedWriter bufferedWriter;
    public URL url;

    public StringBuilder stringBuilder = new StringBuilder();
    public String encodedParams;
    public String response="";



    /**
     * Each entry becomes "&key=value", with key and value URL-encoded as UTF-8 and appended to the
     * shared builder, which is emptied first.
     */
    public String encodeParams(HashMap<String,String> params) throws UnsupportedEncodingException {
        // The builder is reused across calls, so it is cleared here. The result starts with "&"
        // for any non-empty map: {a=1} gives "&a=1". An empty map gives "".
        stringBuilder.setLength(0);
        for(Map.Entry<String, String> entry : params.entrySet()){
            stringBuilder.append("&").append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            stringBuilder.append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        encodedParams =stringBuilder.toString();
        return encodedParams;
    }

    public String post(HashMap<String,String> params,String address){
        try{
            url = new URL(address);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Both the connect and read limits are 14000 ms; going past either throws and ends in
            // the error string below.
            httpURLConnection.setReadTimeout(14000);
            httpURLConnection.setConnectTimeout(14000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            outputStream = httpURLConnection.getOutputStream();

            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
            bufferedWriter.write(encodeParams(params));
            bufferedWriter.flush();
            bufferedWriter.close();
            // The request body must be written and closed before getResponseCode, which sends the
            // request and waits for the status.
            outputStream.close();

            // Only HTTP 200 counts as success, and only its first line is kept. Any other status
            // gives the same text as an exception, so callers cannot tell them apart.
            if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
                bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                response = bufferedReader.readLine();
                // An empty body has no first line.
                if (response == null) response = "";
                bufferedReader.close();
            }else{
                response= "Something Went Wrong";
            }
            httpURLConnection.disconnect();

        }catch (Exception e){
            e.printStackTrace();
            response= "Something Went Wrong";
        }
        return response;
    }
}
