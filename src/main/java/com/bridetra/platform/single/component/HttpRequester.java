/*
 * Runs each request on a shared thread pool. request captures a main-looper Handler; perform posts
 * the body over HttpURLConnection, reads the reply, sorts it into success or one of the error
 * paths, and on success fills a Response bean chosen by tag through reflection. Every callback
 * call is posted to the main thread, and none is made when the callback is null. The instance is a
 * lazily made singleton, so all callers share the pool.
 */
package com.bridetra.platform.single.component;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.bdpass.AccountData;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.net.response.ItemResponse;
import com.bridetra.platform.single.net.response.LotteryInfo;
import com.bridetra.platform.single.net.response.PrizeResponse;
import com.bridetra.sdk.download.utils.ServerAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request body to the platform server off the UI thread and hands the reply, turned into
 * the Response subclass of the request's tag, to the callback on the main thread.
 * <p>
 * The reply is a JSON object whose keys fill the reply's setters ("resultCode" → setResultCode,
 * nested objects and lists likewise). A reply with a non-zero "errCode" is a server error: it
 * reaches onError with that code and "errMsg". A server that cannot be reached reaches onError
 * with HTTP status 0 and ERROR_NETWORK; an HTTP error status or an unreadable reply with
 * ERROR_HTTP or ERROR_DATA.
 */
public class HttpRequester {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_DATA = -3;

    private static final int TIMEOUT_MS = 15000;

    private static HttpRequester instance;

    /**
     * A cached pool starts a thread whenever none is idle, so concurrent requests do not wait on
     * each other, and idle threads are reclaimed.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpRequester() {
    }

    public static synchronized HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    /**
     * @param url      a platform address; ServerAddress.resolve points it at the configured server
     * @param tag      says which reply class the answer becomes, and is handed back to the callback
     * @param body     the request body, as ClientInfo builds it
     * @param callback may be null when nobody waits for the answer
     */
    public void request(final String url, final int tag, final String body,
                        final RequestCallback callback) {
        // The Handler is made on the caller's thread but bound to the main looper, so request may
        // be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(mainHandler, url, tag, body, callback);
            }
        });
    }

    private void perform(Handler mainHandler, String url, int tag, String body,
                         RequestCallback callback) {
        // status stays 0 until a response status is read, so an exception before that reports
        // status 0.
        int status = 0;
        String statusText;
        String text;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // A null body is sent as an empty one.
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
            statusText = "HTTP " + status + " " + conn.getResponseMessage();
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them; getErrorStream may return null, which gives an empty text.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            text = in == null ? "" : readAll(in);
        } catch (Exception e) {
            deliverError(mainHandler, callback, tag, status, ERROR_NETWORK, String.valueOf(e));
            return;
        } finally {
            // The connection is released on every path, including the early return from the catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
        JSONObject json = null;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            // json stays null: the reply is not readable
        }
        // A reply that is not JSON has no errCode and counts as 0 here.
        int errCode = json == null ? 0 : json.optInt("errCode", 0);
        // Worked cases. Status 200 with {"errCode":3,"errMsg":"x"} gives errCode 3 and "x". Status
        // 500 with body "oops" gives ERROR_HTTP and "oops". Status 200 with body "oops" gives
        // ERROR_DATA and "oops". Status 404 with an empty body gives ERROR_HTTP and the status
        // line. Only status 200 with a JSON object and errCode 0 goes on.
        if (errCode != 0 || status != HttpURLConnection.HTTP_OK || json == null) {
            if (errCode == 0) {
                errCode = status != HttpURLConnection.HTTP_OK ? ERROR_HTTP : ERROR_DATA;
            }
            // The message prefers errMsg, falling back to the raw text when errMsg is absent. For
            // a reply that is not JSON it uses the text, or the status line when the text is
            // empty.
            String msg = json != null ? json.optString("errMsg", text)
                    : text.length() > 0 ? text : statusText;
            deliverError(mainHandler, callback, tag, status, errCode, msg);
            return;
        }
        final Response response;
        try {
            // A tag the switch does not list gets a plain Response, which still receives every
            // field it has a setter for.
            response = newReply(tag);
            fill(response, json);
        } catch (Exception e) {
            deliverError(mainHandler, callback, tag, status, ERROR_DATA, String.valueOf(e));
            return;
        }
        // Without a callback, the reply is parsed and then dropped.
        if (callback != null) {
            deliverSuccess(mainHandler, callback, tag, response);
        }
    }

    private static void deliverSuccess(Handler mainHandler, final RequestCallback callback,
                                       final int tag, final Response response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The third argument is read from the filled bean itself, after fill has applied
                // any "resultCode" key.
                callback.onRequestSuccess(tag, response, response.getResultCode());
            }
        });
    }

    private static void deliverError(Handler mainHandler, final RequestCallback callback,
                                     final int tag, final int status, final int errCode,
                                     final String msg) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(tag, status, errCode, msg);
            }
        });
    }

    /** The reply class of each request tag. */
    private static Response newReply(int tag) {
        // Tags not listed here fall to the plain Response, so a new reply class needs its own
        // case.
        switch (tag) {
            case 46: // getGameRecommendHotorBest
            case 54: // lotteryRecommend
                return new GameListResponse();
            case 48: // lotteryConfirmaward
                return new ItemResponse();
            case 51: // lotteryInitChosenItems
            case 52: // lotteryDrawOnce
                return new PrizeResponse();
            case 53: // lotteryHistory
                return new LotteryInfo();
            case 150: // fastPlay
                return new AccountData();
            case 156: // getUserCertificationInfo
            case 157: // setUserCertificationInfo
                return new UserVerityData();
            default: // 50 lotterySendVerifycode, 101 GameRecommendStatistics
                return new Response();
        }
    }

    /** Sets each key of json through the target's setter of that name, or its public field. */
    private static void fill(Object target, JSONObject json) throws Exception {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // Example: the key "resultCode" gives "setResultCode"; an empty key makes charAt(0)
            // throw, which ends the request as ERROR_DATA.
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            boolean done = false;
            // getMethods includes inherited public methods; the first one-argument method with the
            // name wins.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                    method.invoke(target, convert(value, method.getGenericParameterTypes()[0]));
                    done = true;
                    break;
                }
            }
            // A key with neither a matching setter nor a public non-static field of that name is
            // skipped.
            if (!done) {
                for (Field field : target.getClass().getFields()) {
                    if (field.getName().equals(key) && !Modifier.isStatic(field.getModifiers())) {
                        field.set(target, convert(value, field.getGenericType()));
                    }
                }
            }
        }
    }

    private static Object convert(Object value, Type type) throws Exception {
        // JSON null becomes Java null, which a setter taking a primitive rejects with an
        // exception, ending as ERROR_DATA.
        if (value == JSONObject.NULL) {
            return null;
        }
        // A generic type such as List<Integer> is reduced to its raw class List before the checks
        // below.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        if (raw == int.class || raw == Integer.class) {
            // Numbers are cut to the target type, so 2.9 gives 2; text is parsed, so "12" gives 12
            // and "abc" throws.
            return value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(value.toString());
        } else if (raw == long.class || raw == Long.class) {
            return value instanceof Number ? ((Number) value).longValue()
                    : Long.parseLong(value.toString());
        } else if (raw == boolean.class || raw == Boolean.class) {
            // Only the text "true", in any case, gives true; 1 or "yes" give false.
            return Boolean.valueOf(value.toString());
        } else if (raw == String.class) {
            return value.toString();
        } else if (raw == Object.class) {
            // An Object target receives nested objects and arrays as their JSON text, and any
            // other value as it came.
            return value instanceof JSONObject || value instanceof JSONArray
                    ? value.toString() : value;
        } else if (List.class.isAssignableFrom(raw)) {
            // The target must be a parameterized List. Each element is converted by the element
            // type, so a List<Integer> accepts ["1", 2] as [1, 2].
            Type itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), itemType));
            }
            return list;
        }
        // Any other class is built through its no-argument constructor and filled from the nested
        // object, recursing to any depth.
        Object bean = raw.getDeclaredConstructor().newInstance();
        fill(bean, (JSONObject) value);
        return bean;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // The reply is read 4 KB at a time until end of stream and decoded as UTF-8 only once all
        // of it is in. This keeps multi-byte characters intact when they are split between chunks.
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
