/*
 * Stand-in for the platform's real-name verification page (the H5 page the verify screens load,
 * "/danjiservice/getUserCertificationV302?key=..."). It reads the user's oauthid from the key (the
 * SDK's CryptoHelper form: Base64 of IV + AES-128/CBC text), and serves a form whose answer
 * ("/standalone/userCertification", StandaloneRoutes) goes to the app's bridge
 * BaiDuMobileGameJsBridge.onRealNameAuthResult, or its message to showToast.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CertificationPage implements HttpHandler {
    public static final String PATH = "/danjiservice/";
    private static final String KEY = "dk_single_sdk_k1";

    /** The JSON the key carries, or {} when it is none. */
    public static JSONObject readKey(String key) {
        try {
            byte[] all = Base64.getDecoder().decode(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new JSONObject(new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String key = "";
            if (query != null && query.startsWith("key=")) {
                key = URLDecoder.decode(query.substring(4), "UTF-8");
            }
            String oauthid = readKey(key).optString("oauthid", "");
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body>"
                    + "<input id=\"n\" placeholder=\"姓名\"><input id=\"c\" placeholder=\"身份证号\">"
                    + "<button onclick=\"go()\">提交</button><script>function go(){"
                    + "fetch('/standalone/userCertification',{method:'POST',body:JSON.stringify({oauthid:"
                    + JSONObject.quote(oauthid) + ",realName:n.value,idCard:c.value})})"
                    + ".then(function(r){return r.json();}).then(function(j){if(j.ResultCode==='0')"
                    + "BaiDuMobileGameJsBridge.onRealNameAuthResult(JSON.stringify(j));"
                    + "else BaiDuMobileGameJsBridge.showToast(j.errMsg);});}</script></body></html>";
            byte[] data = page.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }
}
