/*
 * Volley request that hands the response body bytes unchanged to a listener. parseNetworkResponse
 * wraps response.data together with cache headers parsed from the response, and Volley then calls
 * deliverResponse, which passes the bytes to the listener.
 */
package app.ringtone.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A Volley request whose answer is the raw response body.
 */
public class ByteRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private final Map<String, String> headers;

    /**
     * headers are sent with the request; null sends none beyond Volley's own.
     */
    public ByteRequest(int method, String url, Response.Listener<byte[]> listener,
                       Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null map replaces Volley's default headers entirely rather than adding to them.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is passed on without decoding, so an empty body reaches the listener as an
        // empty array.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
