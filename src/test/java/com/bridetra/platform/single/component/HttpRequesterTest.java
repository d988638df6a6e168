/*
 * Drives HttpRequester against a local GameServer that is started once for the class and has
 * StandaloneRoutes registered on it, and checks that each request tag comes back as its own typed
 * Response. post sends a ClientInfo-built body, then pumps the main looper until the Result
 * callback has fired, and asserts that the callback came on the main thread with the same tag. The
 * server, its routes and the singletons HttpRequester and ClientInfo are shared by all tests.
 * State left by one call, such as stored statistics, sent codes, the picked prize or the stored
 * oauthid, is what the next call in the same test relies on.
 */
package com.bridetra.platform.single.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.bridetra.platform.single.bdpass.AccountData;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.item.UserVerityData;
import com.bridetra.platform.single.net.response.ItemResponse;
import com.bridetra.platform.single.net.response.LotteryInfo;
import com.bridetra.platform.single.net.response.PrizeResponse;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 6: requests through HttpRequester to the game server stand-in, bodies built by ClientInfo, each reply typed by its tag. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    /**
     * Started in startServer and shared by every test; its bytes() and baseUrl() also supply
     * expected values.
     */
    private static GameServer server;
    /**
     * The registered routes; tests read their recorded state (statistics, sentCode) and steer them
     * (pickNext).
     */
    private static StandaloneRoutes routes;

    /**
     * Runs before any test because every post needs the routes already registered on the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        routes = StandaloneRoutes.register(server);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /** Keeps what reached the callback, on the main thread. */
    static class Result implements RequestCallback {
        boolean done;
        boolean onMainThread;
        int tag;
        Response response;
        int httpStatus;
        int errCode;
        String msg;

        @Override
        public void onRequestSuccess(int tag, Response response, int code) {
            finish(tag);
            this.response = response;
        }

        @Override
        public void onError(int tag, int httpStatus, int errCode, String msg) {
            finish(tag);
            this.httpStatus = httpStatus;
            this.errCode = errCode;
            this.msg = msg;
        }

        /**
         * Shared by both outcomes, so the polling loop in post stops on success and on error
         * alike.
         */
        private void finish(int tag) {
            this.done = true;
            this.tag = tag;
            // True only when the callback runs on the main looper, which post then asserts.
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Progress and login status are not part of these requests, so these callbacks are
         * ignored.
         */
        @Override
        public void onProgress(long current, long total, int tag) {
        }

        @Override
        public void onStatusChanged(LoginStatus status, int code) {
        }
    }

    /**
     * A path with a leading slash is used as given: "/nothing" becomes ".../nothing". Any other
     * path is put under "/standalone/": "fastPlay" becomes ".../standalone/fastPlay".
     */
    private static Result post(String path, int tag, String body) throws Exception {
        Result result = new Result();
        HttpRequester.getInstance().request("http://gamesdk.m.platform.example"
                + (path.startsWith("/") ? path : "/standalone/" + path),
                tag, body, result);
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds. Each pass idles the main
        // looper so that a callback posted from the network thread actually runs under
        // Robolectric.
        for (int i = 0; i < 1000 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The path is in the message, so a timeout shows which request never answered.
        assertTrue("no callback for " + path, result.done);
        assertTrue(result.onMainThread);
        assertEquals(tag, result.tag);
        return result;
    }

    /**
     * One ClientInfo builds every request body in this class.
     */
    private static final ClientInfo INFO = ClientInfo.getInstance();

    @Test
    public void gameListPagesUntilTheShortLastPage() throws Exception {
        Set<String> ids = new HashSet<String>();
        // Asks for page 1 and then page 2, with page number and 10 as the second and third values.
        // A page shorter than 10 marks the end of the list.
        for (int page = 1; page <= 2; page++) {
            GameListResponse reply = (GameListResponse) post("getGameRecommendHotorBest", 46,
                    INFO.buildParams(new int[] {1, page, 10})).response;
            assertEquals(0, reply.getResultCode());
            List<RecommendGameData> games = reply.getData().getCommonGamesList();
            assertEquals(page == 1 ? 10 : 4, games.size()); // 4 < 10: all is loaded
            for (RecommendGameData game : games) {
                // Set.add returns false for an id that was already seen, so a game repeated across
                // the two pages fails here.
                assertTrue(ids.add(game.getGameId()));
                assertNotNull(game.getGameName());
            }
        }
        // Fetches page 1 again to check the first game's download data against the APK that the
        // server actually serves.
        RecommendGameData first = ((GameListResponse) post("getGameRecommendHotorBest", 46,
                INFO.buildParams(new int[] {1, 1, 10})).response).getData()
                .getCommonGamesList().get(0);
        assertEquals(GameServer.GAME_PACKAGE, first.getPackageName());
        // The listed size must equal the byte length of NEW_APK as served, parsed from its string
        // form.
        assertEquals(server.bytes(GameServer.NEW_APK).length, Integer.parseInt(first.getApkSize()));
        assertTrue(first.getGameDownloadUrl().endsWith("/files/" + GameServer.NEW_APK));
    }

    @Test
    public void eachTagRoundTripsToItsTypedReply() throws Exception {
        // The steps below run in one test because each one needs state left by the previous step:
        // the account from fastPlay, its email stored as oauthid, and the prize won in the draw.
        AccountData account = (AccountData) post("fastPlay", 150, INFO.getRequestData()).response;
        assertFalse(account.getEmail().isEmpty());
        assertFalse(account.getName().isEmpty());
        // Writes the account's email into the same preference file and key that the sign-in uses,
        // so the token sent by the certification requests belongs to this account.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com_dk_shared_preferences", 0);
        prefs.edit().putString("oauthid", account.getEmail()).commit(); // where the sign-in keeps it
        assertEquals("0", ((UserVerityData) post("getUserCertificationInfo", 156,
                INFO.getToken()).response).getIsRealNameAuth()); // a new account starts unverified
        post("setUserCertificationInfo", 157, INFO.getInfoJson().put("userRealName", "张三")
                .put("userIdCard", "110101199001011237").toString()); // the real-name form verifies it
        UserVerityData verified = (UserVerityData) post("getUserCertificationInfo", 156, INFO.getToken()).response;
        assertEquals("1", verified.getIsRealNameAuth());

        // The statistics report is sent with a null callback, so post cannot wait on it. Instead
        // the server's statistics list is polled, up to 500 times every 10 ms, until it has grown
        // by exactly one.
        int reports = routes.statistics().size();
        HttpRequester.getInstance().request("http://sdk.example/standalone/GameRecommendStatistics",
                101, INFO.buildParams("push_bind", "", "", 1), null);
        for (int i = 0; i < 500 && routes.statistics().size() == reports; i++) {
            Thread.sleep(10);
        }
        assertEquals(reports + 1, routes.statistics().size());
        // Idling after the report would surface any attempt to deliver a result to the missing
        // callback.
        shadowOf(Looper.getMainLooper()).idle(); // a null callback is not called

        PrizeResponse items = (PrizeResponse) post("lotteryInitChosenItems", 51, INFO.buildInitItemsRequest()).response;
        assertEquals(1, items.getResultCode()); // draws are left: the wheel is shown
        assertEquals(StandaloneRoutes.LOTTERY_ID, items.getSelectedItemId());
        assertEquals(6, items.getItems().size());
        // Fixes the prize of the next draw so the outcome is known. Its message must still be one
        // of the six wheel labels.
        routes.pickNext(StandaloneRoutes.GIFT_ITEM);
        PrizeResponse draw = (PrizeResponse) post("lotteryDrawOnce", 52, INFO.buildDrawRequest(items.getSelectedItemId())).response;
        Set<String> labels = new HashSet<String>();
        for (int i = 0; i < 6; i++) {
            labels.add(items.getItems().get(i).getMessage());
        }
        assertTrue(labels.contains(draw.getPrizeInfo().getMessage()));
        // After the single draw, the record count must equal DRAWS_PER_DEVICE - 1, and both the
        // total count and the items list must show one entry.
        LotteryInfo history = (LotteryInfo) post("lotteryHistory", 53, INFO.buildHistoryRequest(0, 10, 0)).response;
        assertEquals(StandaloneRoutes.DRAWS_PER_DEVICE - 1, history.getRecords().size());
        assertNotNull(history.getRecords().get(0).endTime);
        assertEquals(1, history.getTotalCount());
        assertEquals(history.getTotalCount(), history.getItems().size());

        GameListResponse recommend = (GameListResponse) post("lotteryRecommend", 54, INFO.buildRecommendRequest()).response;
        assertEquals(4, recommend.getData().getPointerGameData().size());

        // The send-code reply carries no data, so it arrives as the base Response class, not a
        // subclass.
        assertEquals(Response.class, post("lotterySendVerifycode", 50, INFO.buildVerifyCodeRequest("13800000000")).response.getClass());
        // Reads the code the routes stored for this phone. The confirm request sends it with the
        // detail of the prize just won.
        String code = routes.sentCode("13800000000");
        ItemResponse confirmed = (ItemResponse) post("lotteryConfirmaward", 48,
                INFO.buildConfirmRequest("13800000000", draw.getPrizeInfo().getDetail(), code)).response;
        assertEquals(1, confirmed.getCode()); // the won prize, claimed with the code sent to the phone
    }

    @Test
    public void serverErrorsAndAnUnreachableServerReachOnError() throws Exception {
        // A route-level error keeps HTTP 200: the confirm uses a phone that was never sent a code,
        // so the route answers ERR_VERIFY_CODE.
        Result wrongCode = post("lotteryConfirmaward", 48, INFO.buildConfirmRequest("13800000001", "", "0000"));
        assertEquals(200, wrongCode.httpStatus);
        assertEquals(StandaloneRoutes.ERR_VERIFY_CODE, wrongCode.errCode);
        assertTrue(wrongCode.msg.contains("验证码错"));

        // An unknown request name under /standalone/ gets a 404 from the routes with their own
        // error code, and the message names the request.
        Result unknown = post("noSuchRequest", 60, INFO.getRequestData());
        assertEquals(404, unknown.httpStatus);
        assertEquals(StandaloneRoutes.ERR_UNKNOWN_REQUEST, unknown.errCode);
        assertTrue(unknown.msg.contains("noSuchRequest"));
        // A path outside /standalone/ gets a bare 404. HttpRequester reports it as ERROR_HTTP,
        // with a message starting "HTTP 404".
        Result notFound = post("/nothing", 61, INFO.getRequestData());
        assertEquals(404, notFound.httpStatus);
        assertEquals(HttpRequester.ERROR_HTTP, notFound.errCode);
        assertTrue(notFound.msg, notFound.msg.startsWith("HTTP 404"));

        // Points the server property at port 1 on loopback, where the connection is refused. The
        // requester reports status 0 and ERROR_NETWORK.
        System.setProperty(GameServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            Result unreachable = post("fastPlay", 150, INFO.getRequestData());
            assertEquals(0, unreachable.httpStatus);
            assertEquals(HttpRequester.ERROR_NETWORK, unreachable.errCode);
            assertTrue(unreachable.msg, unreachable.msg.contains("Connect"));
        } finally {
            // Restores the real base URL in finally, so later tests reach the server even when an
            // assertion above fails.
            System.setProperty(GameServer.SERVER_PROPERTY, server.baseUrl());
        }
    }
}
