/*
 * Robolectric tests for the chat screen, opened through MainActivity's chat button after a
 * logged-in user is stored. Setup starts a ChatBackend on loopback and points the fragment's
 * chatUrl at its chat_x.php, so sent messages reach backend.messages; teardown stops the server.
 * Tests check the login URL the WebView loads, the error page and reload button, the periodic
 * refreshPage loop while the screen is shown, and sending a message.
 */
package com.dallavel.akanduuncoreuwa.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.viewer.LoginSession;
import app.viewer.UserDatabase;
import backend.ChatBackend;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.dallavel.akanduuncoreuwa.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * These fields are rebuilt by openChat before each test, so no test sees another's messages or
     * activity.
     */
    private ChatBackend backend;
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private ChatFragment chat;

    /** Logs in as the login screen does, then opens chat with the chat button. */
    @Before
    public void openChat() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reads back the port actually bound.
        backend = new ChatBackend(0);
        app = Screens.launch();
        activity = app.get();
        new LoginSession(activity).setLoggedIn(true);
        ContentValues user = new ContentValues();
        // The '&' and spaces in the name and password test that the app encodes them in the login
        // URL, for example "ada & co" becoming "ada+%26+co".
        user.put("Username", "ada & co");
        user.put("Password", "p&ss word");
        new UserDatabase(activity).getWritableDatabase().insert("user", null, user);
        activity.findViewById(R.id.fabChat).performClick();
        chat = Screens.shown(activity);
        // Only sending uses chatUrl; the login URL checked below keeps its fixed host, and the
        // shadow WebView just records it.
        chat.chatUrl = backend.baseUrl() + "chat_x.php";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The shadow records the last URL passed to the WebView and gives access to its WebViewClient.
     */
    private ShadowWebView web() {
        return shadowOf(chat.webView);
    }

    private static final String LOGIN_URL = "https://www.comic-reader.example/reader/chat/login_x.php"
            + "?username=ada+%26+co&password=p%26ss+word";

    @Test
    public void chatLogsInWithTheSavedUserAndHidesTheBars() {
        // The reload button loads the same login URL as the first load.
        chat.reloadButton.performClick();
        assertEquals(LOGIN_URL, web().getLastLoadedUrl());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());

        activity.onBackPressed();
        Screens.shown(activity);
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void loadErrorShowsTheErrorPageAndReloadLogsInAgain() {
        WebView view = chat.webView;
        // Reports a load failure for the login URL through the WebView's own client, as the
        // platform would.
        web().getWebViewClient().onReceivedError(view, -2, "offline", LOGIN_URL);
        assertEquals("file:///android_asset/error.html", web().getLastLoadedUrl());
        assertEquals(View.VISIBLE, chat.reloadButton.getVisibility());

        chat.reloadButton.performClick();
        assertEquals(View.GONE, chat.reloadButton.getVisibility());
        assertEquals(LOGIN_URL, web().getLastLoadedUrl());
    }

    @Test
    public void refreshLoopRunsWhileShownAndStopsWhenLeft() {
        // Replacing the page with about:blank shows whether the loop loads
        // javascript:refreshPage() again; doing it twice shows the refresh repeats and does not
        // just run once.
        chat.webView.loadUrl("about:blank");
        Screens.frames();
        assertEquals("javascript:refreshPage()", web().getLastLoadedUrl());
        chat.webView.loadUrl("about:blank");
        Screens.frames();
        assertEquals("javascript:refreshPage()", web().getLastLoadedUrl());

        // The loop must survive a pause and resume, and the bars must stay hidden.
        app.pause().resume();
        chat.webView.loadUrl("about:blank");
        Screens.frames();
        assertEquals("javascript:refreshPage()", web().getLastLoadedUrl());
        assertFalse(activity.getSupportActionBar().isShowing());

        activity.onBackPressed();
        Screens.shown(activity);
        chat.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the chat screen gone, a second of looper time passes with no refresh, so the loop
        // has stopped.
        assertEquals("about:blank", web().getLastLoadedUrl());
    }

    @Test
    public void sendPostsTheMessageAndClearsTheField() {
        // An empty field must not mark a message as ready to send.
        chat.messageInput.setText("");
        chat.sendButton.performClick();
        assertFalse(chat.messageReady);

        chat.messageInput.setText("hello & welcome");
        chat.sendButton.performClick();
        // Waits on a condition rather than a fixed time, because the message goes to the backend
        // over loopback.
        Screens.idleUntil(() -> chat.messageInput.getText().length() == 0);
        assertEquals("javascript:scrollToBottom()", web().getLastLoadedUrl());
        assertEquals(1, backend.messages.size());
        // The backend stores "username: message"; the '&' surviving in both parts shows the app
        // form-encoded the saved username and the text.
        assertEquals("ada & co: hello & welcome", backend.messages.get(0));
    }
}
