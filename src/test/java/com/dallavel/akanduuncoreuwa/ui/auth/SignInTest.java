/*
 * Checks registration, login, password reset, the profile and the chat button against a
 * ChatBackend that is started for each case and stopped after it. Each screen's URL field is
 * pointed at the backend's base URL before any click. clickAndWait runs the looper until a toast
 * appears, so every outcome is read from the toast text, the backend's users map, UserDatabase or
 * LoginSession. clickAndLeave clicks and backs out while holding the backend object's lock.
 */
package com.dallavel.akanduuncoreuwa.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.viewer.LoginSession;
import app.viewer.UserDatabase;
import backend.ChatBackend;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.dallavel.akanduuncoreuwa.Screens;
import com.dallavel.akanduuncoreuwa.ui.calamist.CalamistTheRebirthFragment;
import com.dallavel.akanduuncoreuwa.ui.chat.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ChatBackend backend;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        backend = new ChatBackend(0);
        activity = Screens.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void clickAndWait(int id, String toast) {
        // Clearing the toast first keeps the wait from ending on a toast left by an earlier click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // idleUntil spins the main looper for up to 15 s, since the answer arrives from a
        // background request.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private RegisterFragment register(String password, String rePassword) {
        RegisterFragment screen = Screens.open(activity, R.id.nav_register);
        // The URL is swapped after the screen opens and before any click, so the request goes to
        // the local backend.
        screen.registerUrl = backend.baseUrl() + "register.php";
        type(R.id.editTextFirstname, "Ada");
        type(R.id.editTextLastname, "Lovelace");
        // The space and ampersand test the form encoding; the backend stores the name back as "ada
        // & co".
        type(R.id.editTextUsername, "ada & co");
        type(R.id.editTextEmail, "ada@example.org");
        type(R.id.editTextMobileNo1, "5550100");
        type(R.id.editTextPassword, password);
        type(R.id.editTextRePassword, rePassword);
        return screen;
    }

    private LoginFragment loginScreen() {
        LoginFragment screen = Screens.open(activity, R.id.nav_login);
        screen.loginUrl = backend.baseUrl() + "login.php";
        return screen;
    }

    private void registerAda() {
        // Several cases use registerAda as setup, so the register screen must work before login or
        // reset can be checked.
        register("secret", "secret");
        clickAndWait(R.id.buttonRegister, "Registration Successful. Proceed to Login");
    }

    @Test
    public void registerStoresTheUserAndOpensLogin() {
        registerAda();
        assertTrue(backend.users.containsKey("ada & co"));
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
        // On success the app leaves Register for Login and the title changes with it.
        assertEquals("Login", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void registerRefusesMissingFieldsAndDifferentPasswords() {
        // An empty second password is refused as a missing field before the passwords are
        // compared, and the chat button is hidden on this screen.
        register("secret", "");
        assertEquals("Register", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());
        clickAndWait(R.id.buttonRegister, "Please fill all form fields");
        assertTrue(backend.users.isEmpty());

        // Only once both fields are filled do "secret" and "other" reach the comparison.
        type(R.id.editTextRePassword, "other");
        clickAndWait(R.id.buttonRegister, "Passwords do not match");
        assertTrue(backend.users.isEmpty());
        assertSame(RegisterFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void loginSavesTheUserAndOpensChat() {
        registerAda();
        // A Login screen is opened again so that its loginUrl can point at the backend.
        loginScreen();
        type(R.id.editTextUsername, "ada & co");
        type(R.id.editTextPassword, "secret");
        clickAndWait(R.id.buttonLogin, "Successful Login");

        // A successful login stores the name and password in UserDatabase, sets isLoggedIn and
        // shows ChatFragment.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("ada & co", new UserDatabase(app).getSavedUser().get("Username"));
        assertEquals("secret", new UserDatabase(app).getSavedUser().get("Password"));
        assertTrue(new LoginSession(app).prefs.getBoolean("isLoggedIn", false));
        assertSame(ChatFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() {
        registerAda();
        loginScreen();
        // With both fields empty the form is refused first; the wrong password then comes back as
        // the backend's refusal and leaves the session logged out.
        clickAndWait(R.id.buttonLogin, "Please fill all form fields");
        type(R.id.editTextUsername, "ada & co");
        type(R.id.editTextPassword, "wrong");
        clickAndWait(R.id.buttonLogin, "Invalid username or password");
        assertFalse(new LoginSession(activity).prefs.getBoolean("isLoggedIn", false));
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void loginLinksOpenForgotAndRegister() {
        loginScreen();
        // The forgot link opens ForgotFragment, back returns to Login, and the register link opens
        // RegisterFragment.
        activity.findViewById(R.id.textViewForgotPassword).performClick();
        assertSame(ForgotFragment.class, Screens.shown(activity).getClass());
        activity.onBackPressed();
        Screens.shown(activity);
        activity.findViewById(R.id.textViewRegister).performClick();
        assertSame(RegisterFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void forgotPasswordAsksTheBackend() {
        registerAda();
        ForgotFragment screen = Screens.open(activity, R.id.nav_forgot);
        screen.resetUrl = backend.baseUrl() + "reset.php";
        assertEquals("Reset Password", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());
        clickAndWait(R.id.buttonReset, "Please fill all form fields");
        type(R.id.editTextEmail, "nobody@example.org");
        clickAndWait(R.id.buttonReset, "No account with that email");
        type(R.id.editTextEmail, "ada@example.org");
        clickAndWait(R.id.buttonReset, "Check your email for a reset link");
        // The form is URL-encoded, so "@" is sent as %40 after a leading "&email=".
        assertEquals("&email=ada%40example.org", screen.httpClient.encodedParams);

        // Once the backend is stopped the request fails, and the generic failure toast shows.
        backend.stop();
        clickAndWait(R.id.buttonReset, "Something Went Wrong");
    }

    /** Clicks the button and leaves the screen while the backend holds its answer back. */
    private void clickAndLeave(int button) throws InterruptedException {
        synchronized (backend) {
            activity.findViewById(button).performClick();
            activity.onBackPressed();
            Screens.shown(activity);
        }
        // After the lock is released, tasksDone waits for the AsyncTask serial executor and runs
        // what it posted. The series list must still be shown, so a late answer neither navigates
        // nor moves the screen.
        Screens.tasksDone();
        assertSame(CalamistTheRebirthFragment.class, Screens.shown(activity).getClass());
    }

    @Test
    public void answersThatComeAfterTheScreenIsLeftAreDropped() throws Exception {
        register("secret", "secret");
        clickAndLeave(R.id.buttonRegister);
        // The registration still reaches the backend even though its answer is dropped.
        assertTrue(backend.users.containsKey("ada & co"));

        loginScreen();
        type(R.id.editTextUsername, "ada & co");
        type(R.id.editTextPassword, "secret");
        clickAndLeave(R.id.buttonLogin);

        Screens.<ForgotFragment>open(activity, R.id.nav_forgot).resetUrl = backend.baseUrl() + "reset.php";
        type(R.id.editTextEmail, "ada@example.org");
        clickAndLeave(R.id.buttonReset);
    }

    @Test
    public void profileShowsTheUserAndLogsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // The login flag and a user row written straight into the user table stand in for a login,
        // so Profile shows "ada".
        new LoginSession(app).setLoggedIn(true);
        new UserDatabase(app).getWritableDatabase().execSQL("INSERT INTO user (Username, Password) VALUES ('ada', 'secret')");

        Screens.open(activity, R.id.nav_profile);
        assertEquals("ada", ((android.widget.TextView) activity.findViewById(R.id.textViewUsername)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabChat).getVisibility());

        // Logout clears the saved user and sets the flag to false, then opens Login; reading with
        // a default of true proves the flag was written as false rather than removed.
        activity.findViewById(R.id.buttonLogout).performClick();
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
        assertTrue(new UserDatabase(app).getSavedUser().isEmpty());
        assertFalse(new LoginSession(app).prefs.getBoolean("isLoggedIn", true));
    }

    @Test
    public void profileWhileLoggedOutClearsAndOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Without the login flag, opening Profile clears the saved row and shows Login.
        new UserDatabase(app).getWritableDatabase().execSQL("INSERT INTO user (Username, Password) VALUES ('ada', 'secret')");
        Screens.open(activity, R.id.nav_profile);
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
        assertTrue(new UserDatabase(app).getSavedUser().isEmpty());
    }

    @Test
    public void chatButtonOpensLoginOrChatAndHidesOnSignInScreens() {
        // When logged out the chat button opens Login; when logged in it opens Chat. It is hidden
        // on both of those screens.
        activity.findViewById(R.id.fabChat).performClick();
        assertSame(LoginFragment.class, Screens.shown(activity).getClass());
        assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());

        activity.onBackPressed();
        Screens.shown(activity);
        new LoginSession(activity).setLoggedIn(true);
        activity.findViewById(R.id.fabChat).performClick();
        assertSame(ChatFragment.class, Screens.shown(activity).getClass());
        assertEquals(View.GONE, activity.findViewById(R.id.fabChat).getVisibility());
    }
}
