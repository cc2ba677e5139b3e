/*
 * Runs a chat screen: a WebView logs in through a URL built from the user saved in UserDatabase
 * and then shows the chat page, while text from the EditText is posted in the background through
 * HttpPoster. onCreate must run before onActivityCreated, which reads sessionStore, and
 * onActivityCreated creates refreshHandler, which onResume, onPause and onDetach all use. While
 * the page is shown, a loop calls its refreshPage() script every 100 ms, and each finished load or
 * accepted send calls scrollToBottom(). A load error swaps in a bundled error page and shows a
 * reload button that repeats the login URL.
 */
package com.dallavel.akanduuncoreuwa.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.viewer.HttpPoster;
import app.viewer.InAppWebViewClient;
import app.viewer.UserDatabase;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ChatFragment extends Fragment {

    public String message;
    public Boolean messageReady;
    public Activity attachedActivity;
    public ProgressBar progressBar;
    public WebView webView;
    public FloatingActionButton reloadButton;
    public String chatUrl = "https://www.comic-reader.example/reader/chat/chat_x.php";
    public EditText messageInput;
    public FloatingActionButton sendButton;
    public Runnable refreshRunnable;
    public Handler refreshHandler;
    public String sendResult;
    /**
     * Shared by every send; each SendMessage overwrites both keys before posting, so the map holds
     * only the latest username and message.
     */
    public HashMap<String, String> formFields = new HashMap<String, String>();
    public HttpPoster httpClient = new HttpPoster();
    public UserDatabase sessionStore;

    @Override
    public void onResume() {
        super.onResume();
        attachedActivity = getActivity();
        ((MainActivity) getActivity()).hideChatButton();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        // onPause removed the refresh loop; start it again.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After onDetach has cleared the reference, pausing skips the restore.
        if (attachedActivity != null) {
            ((MainActivity) getActivity()).getSupportActionBar().show();
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        webView =  view.findViewById(R.id.webViewerChat);
        progressBar =  view.findViewById(R.id.spin_kit_chat);
        reloadButton =  view.findViewById(R.id.fabReloadChat);
        messageInput = view.findViewById(R.id.editTextMessage);
        sendButton = view.findViewById(R.id.fabSend);
        return view;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        attachedActivity = getActivity();
        ((MainActivity) getActivity()).hideChatButton();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachedActivity = null;
        ((MainActivity) getActivity()).getSupportActionBar().show();
        // Only the refresh loop is removed; callbacks are the sole thing this handler carries.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ((MainActivity) getActivity()).hideChatButton();
        sessionStore = new UserDatabase(getActivity().getApplicationContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing Username or Password key gives null, and encodeQueryValue turns that into the
        // text null.
        HashMap<String, String> user = sessionStore.getSavedUser();
        String username = user.get("Username");
        String password = user.get("Password");

        // Example: user a b with password x&y gives ?username=a+b&password=x%26y, since URLEncoder
        // writes a space as + and & as %26.
        final String loginUrl = "https://www.comic-reader.example/reader/chat/login_x.php"
                + "?" + "username=" + encodeQueryValue(username) + "&"
                + "password=" + encodeQueryValue(password);

        webView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        webView.getSettings().setJavaScriptEnabled(true);

        // Cache
        webView.clearCache(false);

        // Open the page without an external web browser.
        webView.setWebViewClient(new InAppWebViewClient());

        // Set the WebView cache mode.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // Online, pages load normally; offline, cached copies are used regardless of age, and the
        // network is tried only when nothing is cached.
        if (isConnected) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Log in with the saved user and open the chat.
        webView.loadUrl(loginUrl);

        // Make the WebView rendering faster.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // Example: progress 40 shows the spinner in indeterminate mode; progress 100 hides
                // it until the next load starts.
                if (progress == 100) {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // A WebView holds one client at a time, so this one replaces the InAppWebViewClient set
        // above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including the error page and each login reload.
                view.loadUrl("javascript:scrollToBottom()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each step is wrapped on its own so that a failure in one still lets the error
                // page load.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }
                try {
                    //noinspection deprecation
                    view.clearView();
                } catch (Exception e) {

                }
                if (view.canGoBack()) {
                    view.goBack();
                }
                view.loadUrl("file:///android_asset/error.html");
                // Stays visible until tapped; the tap hides it and repeats the login.
                reloadButton.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadButton.setVisibility(View.GONE);
                webView.loadUrl(loginUrl);
            }
        });

        refreshHandler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:refreshPage()");
                // Reposts itself, so refreshPage() runs about ten times a second until onPause or
                // onDetach removes it.
                refreshHandler.postDelayed(this,100);
            }
        };
        // onResume removes and reposts this same runnable, so only one copy of the loop stays
        // queued.
        refreshHandler.postDelayed(refreshRunnable, 100);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                message = messageInput.getText().toString();
                // All three checks test only for the empty string, so a message made only of
                // spaces is still sent.
                messageReady = !message.equals("") && !message.isEmpty() && !TextUtils.isEmpty(message);
                if (messageReady) {
                    // The username is read fresh from the store at send time, not taken from the
                    // login lookup.
                    String username = sessionStore.getSavedUser().get("Username");
                    sendMessage(username, message);
                } else {
                    messageReady = false;
                }

            }
        });
    }

    // Encodes a value for use in a URL query string.
    private static String encodeQueryValue(String value) {
        try {
            // UTF-8 is a charset Java must always support, so the catch only satisfies the checked
            // exception; there the raw text is returned.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Posts on an AsyncTask so network work stays off the main thread; the local class reaches
     * formFields, httpClient, chatUrl and messageInput through the fragment.
     */
    public final void sendMessage(String username, String message) {
        class SendMessage extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... strings) {
                String username = strings[0];
                String message = strings[1];
                formFields.put("username", username);
                formFields.put("message", message);
                // The server's reply text is stored in sendResult and passed to onPostExecute.
                sendResult = httpClient.post(formFields, chatUrl);
                return sendResult;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Only the reply Sent, in any letter case, clears the input and scrolls; any other
                // reply leaves the text in place for another try.
                if (result.equalsIgnoreCase("Sent")) {
                    messageInput.getText().clear();
                    webView.loadUrl("javascript:scrollToBottom()");
                }
            }
        }
        SendMessage sendMessage = new SendMessage();
        // The arguments reach doInBackground as strings[0] for the username and strings[1] for the
        // message.
        sendMessage.execute(username, message);
    }
}
