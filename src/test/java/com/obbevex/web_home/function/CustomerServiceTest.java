/*
 * Exercises the customer-service chat screen end to end against a local BackendServer. Users are
 * logged in and the chat activity is built. Messages either go through its UI or are posted
 * straight to the server's chat endpoints. Results are checked in three places: the message list,
 * the server's history endpoint, and the JSON record the chat keeps in preferences under
 * "chat_record". Some tests hold the server's lock so a send stays pending while the "发送中" state
 * is asserted. Others end by waiting until the server reports the user offline.
 */
package com.obbevex.web_home.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obbevex.web_home.R;
import com.obbevex.web_home.ServerTestBase;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.home.WebsiteDataActivity;
import com.obbevex.web_home.datamodel.ServiceMessageModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.stubserver.BackendServer;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.PrefsUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service chat against the backend stand-in. */
public class CustomerServiceTest extends ServerTestBase {

    /** Opens the chat as the app does and waits until the "连接中" wait is over. */
    private CustomerServiceActivity openChat() {
        // setup() runs create, start and resume, so the chat begins connecting as soon as this
        // returns.
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // The chat shows a dialog while it connects; tests interact only once it has closed.
        await(() -> !chat.dialog.isShowing());
        return chat;
    }

    /** The messages the stand-in holds for the user. */
    private JsonArray heldBy(int userId) {
        // Reads the server directly over HTTP, bypassing the app. A before bound of Long.MAX_VALUE
        // places every stored message before the cutoff.
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "/chat/history?userId=" + userId
                + "&before=" + Long.MAX_VALUE).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonArray();
        } catch (Exception e) {
            // Wrapped as an AssertionError so a failed read fails the test. This also lets the
            // method be called inside await lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Waits until the stand-in has the user offline: a poll while still connected times out without a code. */
    private void awaitOffline(int id) {
        // With timestamp Long.MAX_VALUE no message counts as new. While the user is connected each
        // call waits for the long poll to time out, so await keeps retrying until a reply carries
        // "code".
        await(() -> post("chat/receive", "userId", "" + id, "timestamp", "" + Long.MAX_VALUE).has("code"));
    }

    /** The contents of the chat's saved record, in its order. */
    private static List<String> record() {
        List<String> contents = new ArrayList<>();
        // Keeps only each saved message's Content field, in array order, so tests can compare it
        // with an expected list.
        for (JsonElement m : new JsonParser().parse(PrefsUtils.getString("chat_record", "")).getAsJsonArray()) {
            contents.add(m.getAsJsonObject().get("Content").getAsString());
        }
        return contents;
    }

    private static int count(CustomerServiceActivity chat) {
        // Counts adapter items rather than laid-out children, so messages scrolled off screen are
        // included.
        return ((RecyclerView) chat.findViewById(R.id.chat_content)).getAdapter().getItemCount();
    }

    private void send(CustomerServiceActivity chat, String text) {
        // Goes through the input and send button like a user, so the activity's own checks on the
        // text still run.
        type(chat, R.id.message, text);
        chat.findViewById(R.id.send_message).performClick();
    }

    @Test
    public void chatFromCaseDetails() {
        int id = loginAs("13800000001", "abc123");
        // caseId 1 opens a case's details; the chat is then reached through its customer-service
        // button rather than built directly.
        WebsiteDataActivity details = Robolectric.buildActivity(WebsiteDataActivity.class,
                new Intent().putExtra("caseId", 1)).setup().get();
        details.findViewById(R.id.customer_service).performClick();
        CustomerServiceActivity chat = next(details, CustomerServiceActivity.class);
        View list = chat.findViewById(R.id.chat_content);
        await(() -> !chat.dialog.isShowing());
        // A reply pushed on the server side can only reach the list through the chat's polling.
        server.reply(id, "您好，请问有什么可以帮您？");
        await(() -> shows(list, "有什么可以帮您"));
        // Holding the server's lock keeps its answer to this send pending. That lets the
        // optimistic row with "发送中" be asserted before the answer replaces it.
        synchronized (server) { // the stand-in answers only after these checks
            send(chat, "我想做官网");
            // Runs the main-looper work queued by the click so the new row is in the list.
            shadowOf(getMainLooper()).idle();
            assertTrue(shows(list, "我想做官网") && shows(list, "发送中"));
        }
        // Once the lock is released the server answers and the sending marker leaves the row.
        await(() -> !shows(list, "发送中"));
        chat.findViewById(R.id.back).performClick();
        assertTrue(chat.isFinishing());
        // the record kept on leaving holds the id the stand-in gave the message
        assertTrue(PrefsUtils.getString("chat_record", "").contains("\"Content\":\"我想做官网\",\"Id\":2,"));
        // Leaving the chat must also end its session on the server, or this wait never finishes.
        awaitOffline(id);
    }

    @Test
    public void historyAndSavedRecord() {
        int id = loginAs("13800000002", "abc123");
        CustomerServiceActivity chat = openChat();
        SmartRefreshLayout refresh = chat.findViewById(R.id.swipe_ly);
        // On a first visit with no history, pulling down finds nothing older and toasts.
        refresh.autoRefresh();
        await(() -> toast().equals("暂无更多消息"));
        chat.onBackPressed();
        // Posted straight to the server, so only loading history can bring these 25 messages into
        // the chat.
        for (int i = 1; i <= 25; i++) {
            post("chat/send", "userId", "" + id, "content", "消息" + i, "msgType", "text");
        }
        // no record: the latest history is loaded, pulling down adds older pages
        CustomerServiceActivity second = openChat();
        RecyclerView list = second.findViewById(R.id.chat_content);
        // With no saved record the chat opens on a page of 10, the newest: 消息16 to 消息25.
        await(() -> count(second) == 10 && shows(list, "消息25"));
        refresh = second.findViewById(R.id.swipe_ly);
        refresh.autoRefresh();
        // Each pull prepends the next older page: 10 more makes 20, and the last pull adds only
        // the 5 that remain, giving 25.
        await(() -> count(second) == 20);
        settle();
        // the view stays at the message that was the oldest, just below the page pulled in
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // After 10 items are prepended, the message that was first now sits at position 10.
        // Requiring it to be visible means the list kept its place rather than jumping to the new
        // top.
        assertTrue(layout.findFirstVisibleItemPosition() <= 10 && layout.findLastVisibleItemPosition() >= 10);
        refresh.autoRefresh();
        await(() -> count(second) == 25);
        second.onBackPressed();
        // Posted after leaving, so it exists only on the server.
        post("chat/send", "userId", "" + id, "content", "消息26", "msgType", "text");
        // the saved record (its last 20) is shown instead of the history
        CustomerServiceActivity third = openChat();
        settle();
        // 20 items come from the saved record; 消息26 is not shown because the record is used
        // instead of fresh history.
        assertEquals(20, count(third));
        // Of the 25 loaded messages only the last 20 (消息6 to 消息25) are kept. The closing quote
        // makes the match hit the whole content 消息5.
        assertFalse(PrefsUtils.getString("chat_record", "").contains("消息5\""));
        assertFalse(shows(third.findViewById(R.id.chat_content), "消息26"));
    }

    /** Company replies between the user's messages, all history: the newest 10 open, pulls walk back through the rest. */
    @Test
    public void historyWithRepliesPagesBackInOrder() {
        int id = loginAs("13800000004", "abc123");
        List<String> history = new ArrayList<>();
        // Builds the expected order: each question, then after every even one its answer. That
        // gives 25 questions plus 12 answers, 37 entries.
        for (int i = 1; i <= 25; i++) {
            history.add(String.format("问%02d", i));
            post("chat/send", "userId", "" + id, "content", history.get(history.size() - 1), "msgType", "text");
            if (i % 2 == 0) {
                history.add(String.format("答%02d", i));
                server.reply(id, history.get(history.size() - 1));
            }
        }
        CustomerServiceActivity chat = openChat();
        await(() -> count(chat) == 10);
        settle();
        // The opening page is the newest 10 of 37, indices 27 to 36, and the saved record already
        // holds exactly those.
        assertEquals(history.subList(27, 37), record());
        SmartRefreshLayout refresh = chat.findViewById(R.id.swipe_ly);
        // Pulls bring 10, then 10, then the remaining 7. The final record equals the full history
        // only if each older page was prepended in order.
        for (int shown : new int[]{20, 30, 37}) {
            refresh.autoRefresh();
            await(() -> count(chat) == shown);
        }
        assertEquals(history, record());
    }

    /** Once a reply has ended the long poll, the polling thread's next poll reads the messages on the main thread. */
    @Test
    public void pollReadsMessagesOnTheMainThread() throws Exception {
        int id = loginAs("13800000005", "abc123");
        CustomerServiceActivity chat = openChat();
        settle();
        Set<Thread> readers = ConcurrentHashMap.newKeySet();
        // A TreeSet whose last() records the calling thread. Swapped into the activity's private
        // messages field, it reveals which threads read the newest message.
        TreeSet<ServiceMessageModel> recording = new TreeSet<ServiceMessageModel>() {
            @Override
            public ServiceMessageModel last() {
                readers.add(Thread.currentThread());
                return super.last();
            }
        };
        Field messages = CustomerServiceActivity.class.getDeclaredField("messages");
        messages.setAccessible(true);
        // The existing messages are copied in first, so the swap changes nothing but the
        // recording.
        recording.addAll((TreeSet<ServiceMessageModel>) messages.get(chat));
        messages.set(chat, recording);
        server.reply(id, "您好");
        await(() -> shows(chat.findViewById(R.id.chat_content), "您好"));
        await(() -> !readers.isEmpty());
        // Only the test's thread, which runs Robolectric's main looper, may have read the set.
        assertEquals(Collections.singleton(Thread.currentThread()), readers);
    }

    @Test
    public void blankEmojiAndBack() {
        int id = loginAs("13800000003", "abc123");
        CustomerServiceActivity chat = openChat();
        EditText input = chat.findViewById(R.id.message);
        // Whitespace-only input must not create a row.
        send(chat, "   ");
        settle();
        assertEquals(0, count(chat));
        input.setText("");
        chat.findViewById(R.id.btn_to_face).performClick();
        // The first child of the emoji panel holds the keys.
        ViewGroup keys = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.add_tool)).getChildAt(0);
        // Presses the first key, then the second, then the last. The expected text shows the last
        // key removes the second emoji again.
        keys.getChildAt(0).performClick();
        keys.getChildAt(1).performClick();
        keys.getChildAt(keys.getChildCount() - 1).performClick();
        assertEquals("[微笑]", input.getText().toString());
        chat.findViewById(R.id.send_message).performClick();
        // The server then holds exactly one message for this user, its content the emoji's text
        // code.
        await(() -> heldBy(id).size() == 1);
        assertEquals("[微笑]", heldBy(id).get(0).getAsJsonObject().get("Content").getAsString());
        // back first closes the emoji panel, then leaves and goes offline
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.add_tool).getVisibility());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        awaitOffline(id);
    }

    @Test
    public void refusedMessageIsMarkedFailed() {
        // Writes a user straight into preferences without registering it with the server. The
        // chat's first send for this user ends as "发送失败".
        PrefsUtils.putString("user", "{\"Id\":99,\"Telephone\":\"13800000099\"}");
        UserInfo.getInstance().initUserInfo();
        CustomerServiceActivity chat = openChat();
        send(chat, "有人吗");
        View list = chat.findViewById(R.id.chat_content);
        await(() -> shows(list, "发送失败"));
        // the stand-in goes away while a text, then a picture, is on its way: each is marked failed
        for (boolean picture : new boolean[]{false, true}) {
            synchronized (server) { // the stand-in answers only after these checks
                if (picture) {
                    tap(chat, R.id.photo);
                    // Answers the activity the photo button started, as if a 40x20 JPEG in the
                    // cache directory had been picked.
                    shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(jpeg(new File(chat.getCacheDir(), "p.jpg"), 40, 20))));
                } else {
                    type(chat, R.id.message, "还在吗");
                    tap(chat, R.id.send_message);
                }
                shadowOf(getMainLooper()).idle();
                assertTrue(shows(list, "发送中"));
                server.stop();
            }
            await(() -> !shows(list, "发送中"));
            server = BackendServer.start(0);
            // The new server may bind a different port, so the app's base URL must follow it
            // before the next round.
            ApiClient.baseUrl = server.url();
        }
    }
}
