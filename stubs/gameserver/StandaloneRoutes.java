/*
 * Stand-in for the platform's game server API: the "/standalone/*" requests that
 * com.bridetra.platform.single.component.HttpRequester posts (game lists, quick-play accounts,
 * real-name state and form, push statistics and the lottery), and the games' icons. Each answer is computed
 * from the request body (the JSON that client.ClientInfo builds) and this server's own small data;
 * replies carry "resultCode", server errors "errCode" and "errMsg".
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class StandaloneRoutes implements HttpHandler {
    public static final String PREFIX = "/standalone/";
    public static final int ERR_BAD_REQUEST = 10001;
    public static final int ERR_UNKNOWN_REQUEST = 10004;
    public static final int ERR_ACCOUNT_LIMIT = 10028;
    public static final int ERR_VERIFY_CODE = 10030;
    public static final int ERR_PHONE = 10031;
    public static final int ERR_NO_DRAW = 10032;
    public static final int ERR_ID_CARD = 10033;

    /** Quick-play accounts one device may make. */
    public static final int ACCOUNTS_PER_DEVICE = 3;
    /** Draws each device gets. */
    public static final int DRAWS_PER_DEVICE = 3;
    /** The lottery's id (selectedItemId); its wheel has six items. */
    public static final int LOTTERY_ID = 1;

    /**
     * The games: name, package, APK file, version, downloads. The first two are the APKs GameServer
     * serves under /files/; the others name files it does not have (their downloads fail with 404).
     */
    private static final Object[][] GAMES = {
            {"星星消消乐", GameServer.GAME_PACKAGE, GameServer.NEW_APK, 2, 98000},
            {"方块大师", GameServer.OTHER_PACKAGE, GameServer.OTHER_APK, 1, 87000},
            {"连连看经典", "com.example.linkup", "linkup-1.apk", 1, 120000},
            {"泡泡龙", "com.example.bubbles", "bubbles-1.apk", 1, 65000},
            {"五子棋", "com.example.gomoku", "gomoku-1.apk", 1, 43000},
            {"斗地主单机", "com.example.cards", "cards-1.apk", 1, 150000},
            {"中国象棋", "com.example.chess", "chess-1.apk", 1, 77000},
            {"贪吃蛇", "com.example.snake", "snake-1.apk", 1, 30000},
            {"飞机大战", "com.example.planes", "planes-1.apk", 1, 110000},
            {"数独", "com.example.sudoku", "sudoku-1.apk", 1, 25000},
            {"跑酷少年", "com.example.runner", "runner-1.apk", 1, 92000},
            {"水果切切", "com.example.fruits", "fruits-1.apk", 1, 58000},
            {"麻将单机", "com.example.mahjong", "mahjong-1.apk", 1, 134000},
            {"填字游戏", "com.example.words", "words-1.apk", 1, 12000},
    };
    /**
     * The lottery wheel: label, prize id (5 wins nothing), reward level (1: a real prize sent to a
     * phone, bound with an SMS code; 0: a code shown in the game).
     */
    private static final Object[][] WHEEL = {
            {"谢谢参与", 5, 0}, {"游戏礼包", 1, 0}, {"再接再厉", 5, 0},
            {"激活码", 2, 0}, {"差一点点", 5, 0}, {"话费充值卡", 3, 1}};
    /** The wheel item whose prize comes with its game (a won item's extra). */
    public static final int GIFT_ITEM = 1;

    private final Random random = new Random();
    private final List<Integer> picks = new ArrayList<Integer>();
    private final Map<String, Integer> accountsByDevice = new HashMap<String, Integer>();
    private final Map<String, String> phoneOfDevice = new HashMap<String, String>();
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> prizesOfDevice = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> drawsOfDevice = new HashMap<String, Integer>();
    private final List<JSONObject> statistics = new ArrayList<JSONObject>();
    /** Users verified by the real-name form or page: true for an adult, false for a minor (who may not pay). */
    private final Map<String, Boolean> certified = new HashMap<String, Boolean>();
    private int nextAccount = 10001;
    private int nextPrize = 1;

    private final GameServer server;

    private StandaloneRoutes(GameServer server) {
        this.server = server;
    }

    /** Adds the "/standalone/" routes to the server; the returned routes tell what they received. */
    public static StandaloneRoutes register(GameServer server) {
        StandaloneRoutes routes = new StandaloneRoutes(server);
        server.route(PREFIX, routes);
        server.route("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                icon(exchange);
            }
        });
        server.route(CertificationPage.PATH, new CertificationPage());
        return routes;
    }

    /** A game's icon (/icons/N.png): a plain square of a colour of its own. */
    private static void icon(HttpExchange exchange) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = exchange.getRequestURI().getPath().hashCode() | 0x404040;
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        out.write(png.toByteArray());
        out.close();
    }

    /** The code last sent to the phone (what the SMS would carry), or null. */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Queues the wheel items (indexes into the wheel) the next draws pick; unqueued draws pick at random. */
    public synchronized void pickNext(Integer... wheelItems) {
        picks.addAll(Arrays.asList(wheelItems));
    }

    /** Gives the device more draws. */
    public synchronized void grantDraws(String device, int count) {
        drawsOfDevice.put(device, drawsLeft(device) + count);
    }

    /** The statistics reports received so far. */
    public synchronized List<JSONObject> statistics() {
        return new ArrayList<JSONObject>(statistics);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            JSONObject reply;
            int status = 200;
            try {
                String body = read(exchange.getRequestBody());
                reply = answer(name, new JSONObject(body.length() == 0 ? "{}" : body));
                if (reply == null) {
                    status = 404;
                    reply = error(ERR_UNKNOWN_REQUEST, "unknown request: " + path);
                }
            } catch (org.json.JSONException e) {
                status = 400;
                reply = error(ERR_BAD_REQUEST, "bad request body: " + e.getMessage());
            }
            byte[] data = reply.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    /** The reply to one request, or null when the name is no known request. */
    synchronized JSONObject answer(String name, JSONObject request) throws org.json.JSONException {
        String device = request.optString("udid", "");
        if ("getGameRecommendHotorBest".equals(name)) {
            return gameList(request.optInt("tabType", 1), request.optInt("page", 1),
                    request.optInt("pageSize", 10));
        } else if ("lotteryRecommend".equals(name)) {
            JSONArray games = new JSONArray();
            for (int i = 0; i < 4; i++) {
                games.put(game(i));
            }
            return ok().put("data", new JSONObject().put("pointerGameData", games));
        } else if ("fastPlay".equals(name)) {
            return fastPlay(device);
        } else if ("getUserCertificationInfo".equals(name)) {
            return certification(request.optString("oauthid", ""));
        } else if ("setUserCertificationInfo".equals(name)) {
            return certify(request);
        } else if ("userCertification".equals(name)) {
            return pageCertify(request.optString("oauthid", ""), request.optString("realName", ""),
                    request.optString("idCard", ""));
        } else if ("GameRecommendStatistics".equals(name)) {
            statistics.add(request);
            return ok().put("count", statistics.size());
        } else if ("lotteryInitChosenItems".equals(name)) {
            return initItems(device);
        } else if ("lotteryDrawOnce".equals(name)) {
            return draw(device);
        } else if ("lotteryHistory".equals(name)) {
            return history(device, request.optInt("page", 0), request.optInt("pageSize", 10));
        } else if ("lotterySendVerifycode".equals(name)) {
            return sendCode(request.optString("phone", ""));
        } else if ("lotteryConfirmaward".equals(name)) {
            return confirm(device, request.optString("phone", ""),
                    request.optString("prizeSource", ""), request.optString("verifyCode", ""));
        }
        return null;
    }

    /** tabType 1: the hot games in list order; any other: the best, by downloads. */
    private JSONObject gameList(int tabType, int page, int pageSize) throws org.json.JSONException {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < GAMES.length; i++) {
            int at = 0;
            while (tabType != 1 && at < order.size()
                    && (Integer) GAMES[order.get(at)][4] >= (Integer) GAMES[i][4]) {
                at++;
            }
            order.add(tabType == 1 ? order.size() : at, i);
        }
        JSONArray games = new JSONArray();
        int from = Math.max(page - 1, 0) * pageSize;
        for (int i = from; i < Math.min(from + pageSize, order.size()); i++) {
            JSONObject game = game(order.get(i));
            games.put(game.put("gameName", game.remove("gameTitle"))
                    .put("gameIconUrl", game.remove("gameImgUrl"))
                    .put("gameDesc", game.remove("gameContent"))
                    .put("downloadNum", "" + game.get("downloadNum")));
        }
        return ok().put("data", new JSONObject().put("commonGamesList", games));
    }

    /** A game under PointerGameData's keys. */
    private JSONObject game(int i) throws org.json.JSONException {
        Object[] game = GAMES[i];
        byte[] apk = server.bytes((String) game[2]);
        return new JSONObject()
                .put("gameId", "" + (i + 1))
                .put("gameTitle", game[0])
                .put("gameContent", game[0] + "，单机休闲小游戏")
                .put("gameImgUrl", "http://gamesdk.example/icons/" + (i + 1) + ".png")
                .put("gameDownloadUrl", "http://gamesdk.example/files/" + game[2])
                .put("packageName", game[1])
                .put("apkName", game[2])
                .put("apkSize", "" + (apk == null ? 0 : apk.length))
                .put("versionCode", game[3])
                .put("downloadNum", game[4]);
    }

    /** A new account: the user name rides in "email", the password in "name". */
    private JSONObject fastPlay(String device) throws org.json.JSONException {
        int made = accountsByDevice.containsKey(device) ? accountsByDevice.get(device) : 0;
        if (made >= ACCOUNTS_PER_DEVICE) {
            return error(ERR_ACCOUNT_LIMIT, "每台设备最多创建" + ACCOUNTS_PER_DEVICE + "个试玩账号");
        }
        accountsByDevice.put(device, made + 1);
        String user = "dk" + (nextAccount++);
        String password = Integer.toString(100000 + random.nextInt(900000));
        return ok().put("email", user).put("name", password).put("phone", "");
    }

    /**
     * A user verified by the real-name form or page is real-name verified; anyone else, a new account
     * too, is not. The cashier is closed (isEnterCashier "1") to the unverified and to minors.
     */
    private JSONObject certification(String oauthid) throws org.json.JSONException {
        boolean known = certified.containsKey(oauthid);
        boolean minor = Boolean.FALSE.equals(certified.get(oauthid));
        if (minor) {
            return ok().put("isRealNameAuth", "1").put("isEnterCashier", "1").put("certificationType", "1")
                    .put("userRealName", "").put("userIdCard", "").put("userPhoneNum", "")
                    .put("title", "暂不能充值").put("comment", "根据相关规定，未满18周岁的用户暂不能充值");
        }
        return ok().put("isRealNameAuth", known ? "1" : "0")
                .put("isEnterCashier", known ? "0" : "1")
                .put("certificationType", known ? "1" : "0")
                .put("userRealName", "")
                .put("userIdCard", "")
                .put("userPhoneNum", "")
                .put("title", "实名认证")
                .put("comment", known ? "" : "根据相关规定，支付前请先完成实名认证");
    }

    /** A real-name form verifies its user: an 18-digit ID card number must end in its check character. */
    private JSONObject certify(JSONObject request) throws org.json.JSONException {
        String id = request.optString("userIdCard", "").toUpperCase();
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            }
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
                return error(ERR_ID_CARD, "身份证号码校验失败");
            }
        }
        certified.put(request.optString("oauthid", ""), adult(id));
        return ok().put("isRealNameAuth", "1").put("certificationType", "1")
                .put("userRealName", request.optString("userRealName", ""))
                .put("userIdCard", id).put("userPhoneNum", request.optString("userPhoneNum", ""));
    }

    /**
     * The real-name page's form: a name and an 18-character ID number verify the user; the birth date
     * in the number tells an adult from a minor. The reply is what the page hands to the app's
     * bridge (onRealNameAuthResult).
     */
    private JSONObject pageCertify(String oauthid, String realName, String idCard) throws org.json.JSONException {
        if (realName.length() == 0 || !idCard.matches("\\d{17}[\\dXx]")) {
            return error(ERR_BAD_REQUEST, "请输入正确的姓名和身份证号").put("ResultCode", "1");
        }
        boolean adult = adult(idCard);
        certified.put(oauthid, adult);
        return ok().put("ResultCode", "0").put("IsRealNameAuth", "1").put("IsEnterCashier", adult ? "0" : "1");
    }

    /** Whether the birth date in an ID number (yyMMdd of the 1900s in a 15-digit one) is 18 years ago. */
    private static boolean adult(String idCard) {
        String born = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        String adultBefore = new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 18L * 365 * 24 * 3600 * 1000 - 5L * 24 * 3600 * 1000));
        return born.compareTo(adultBefore) <= 0;
    }

    private int drawsLeft(String device) {
        return drawsOfDevice.containsKey(device) ? drawsOfDevice.get(device) : DRAWS_PER_DEVICE;
    }

    /** resultCode 1 with the wheel while draws are left; 0 (no draw now) once they are spent. */
    private JSONObject initItems(String device) throws org.json.JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < WHEEL.length; i++) {
            items.put(wheelItem(i));
        }
        return new JSONObject().put("resultCode", drawsLeft(device) > 0 ? 1 : 0)
                .put("selectedItemId", LOTTERY_ID).put("items", items);
    }

    private JSONObject wheelItem(int i) throws org.json.JSONException {
        return new JSONObject().put("status", WHEEL[i][1]).put("message", WHEEL[i][0])
                .put("errorCode", WHEEL[i][2]).put("detail", "");
    }

    /**
     * Picks one wheel item. A win becomes an unclaimed prize of the device (totalAmount 0), named
     * by its source id (detail), with its own code.
     */
    private JSONObject draw(String device) throws org.json.JSONException {
        int left = drawsLeft(device);
        if (left <= 0) {
            return error(ERR_NO_DRAW, "抽奖次数已用完");
        }
        drawsOfDevice.put(device, left - 1);
        int picked = picks.isEmpty() ? random.nextInt(WHEEL.length) : picks.remove(0);
        JSONObject prize = wheelItem(picked);
        if ((Integer) WHEEL[picked][1] != 5) {
            String source = "P" + (nextPrize++);
            prize.put("detail", source);
            prizesOf(device).add(new JSONObject().put("productName", source)
                    .put("orderId", WHEEL[picked][0]).put("notifyUrl", now("yyyy-MM-dd"))
                    .put("quantity", WHEEL[picked][1]).put("channelType", WHEEL[picked][2])
                    .put("totalAmount", 0)
                    .put("payInfo", new JSONObject().put("id", source).put("icon", WHEEL[picked][0])
                            .put("content", Integer.toString(10000000 + random.nextInt(90000000)))
                            .putOpt("extra", picked == GIFT_ITEM ? giftGame() : null)));
        }
        String phone = phoneOfDevice.containsKey(device) ? phoneOfDevice.get(device) : "";
        return ok().put("prize", prize).put("phone", phone);
    }

    /** The game that gives the gift pack (the first game), under the keys of a won item's extra. */
    private JSONObject giftGame() throws org.json.JSONException {
        JSONObject game = game(0);
        return new JSONObject().put("game_id", game.get("gameId"))
                .put("game_name", game.get("gameTitle")).put("game_icon_url", game.get("gameImgUrl"))
                .put("game_download_url", game.get("gameDownloadUrl"))
                .put("apk_name", game.get("apkName")).put("apk_size", game.get("apkSize"))
                .put("packagename", game.get("packageName")).put("vercode", game.get("versionCode"))
                .put("downloaded", "" + game.get("downloadNum")).put("dldesc", game.get("gameContent"));
    }

    private List<JSONObject> prizesOf(String device) {
        List<JSONObject> prizes = prizesOfDevice.get(device);
        if (prizes == null) {
            prizes = new ArrayList<JSONObject>();
            prizesOfDevice.put(device, prizes);
        }
        return prizes;
    }

    /** One page (from 0) of the device's prizes, and its remaining draws as records. */
    private JSONObject history(String device, int page, int pageSize) throws org.json.JSONException {
        List<JSONObject> prizes = prizesOf(device);
        JSONArray items = new JSONArray();
        for (int i = page * pageSize; i < Math.min((page + 1) * pageSize, prizes.size()); i++) {
            items.put(prizes.get(i));
        }
        JSONArray records = new JSONArray();
        for (int i = 0; i < drawsLeft(device); i++) {
            records.put(new JSONObject().put("sequence", i + 1)
                    .put("time", now("yyyy-MM-dd HH:mm:ss"))
                    .put("endTime", now("yyyy-MM-dd") + " 23:59:59"));
        }
        String phone = phoneOfDevice.containsKey(device) ? phoneOfDevice.get(device) : "";
        return ok().put("page", page).put("totalCount", prizes.size()).put("phone", phone)
                .put("prizes", items).put("records", records);
    }

    private JSONObject sendCode(String phone) throws org.json.JSONException {
        if (!phone.matches("1\\d{10}")) {
            return error(ERR_PHONE, "手机号格式错误");
        }
        sentCodes.put(phone, Integer.toString(1000 + random.nextInt(9000)));
        return ok();
    }

    /**
     * Claims the device's unclaimed prize of that source id (its productName). A prize of reward
     * level 1 (channelType) needs the code sent to the phone, and a given code must be that one;
     * a right code binds the phone to the device. The claimed prize comes back (code 1, with the
     * phone as its title; totalAmount 1 from then on); code 0 when there is no such prize to claim.
     */
    private JSONObject confirm(String device, String phone, String prizeSource, String verifyCode)
            throws org.json.JSONException {
        JSONObject claimed = null;
        for (JSONObject prize : prizesOf(device)) {
            if (prize.getInt("totalAmount") == 0 && prize.getString("productName").equals(prizeSource)) {
                claimed = prize;
            }
        }
        boolean needsCode = verifyCode.length() > 0
                || (claimed != null && claimed.getInt("channelType") == 1);
        if (needsCode && !verifyCode.equals(sentCodes.get(phone))) {
            return error(ERR_VERIFY_CODE, "验证码错误");
        }
        if (verifyCode.length() > 0) {
            sentCodes.remove(phone);
            phoneOfDevice.put(device, phone);
        }
        if (claimed == null) {
            return ok().put("code", 0);
        }
        claimed.put("totalAmount", 1);
        return ok().put("code", 1).put("item",
                new JSONObject(claimed.getJSONObject("payInfo").toString()).put("title", phone));
    }

    private static JSONObject ok() throws org.json.JSONException {
        return new JSONObject().put("resultCode", 0);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("errCode", code).put("errMsg", msg);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
