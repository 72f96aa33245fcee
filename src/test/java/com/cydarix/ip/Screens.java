package com.cydarix.ip;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests read off screens, and the sign-in that most jobs start from. */
final class Screens {

    private Screens() {
    }

    /** Signs in on the login screen as a user would, and returns the screen that the login opens (null: none). */
    static Activity signIn(String mobile, String password) throws Exception {
        AppHost.startServer();
        LoginActivity login = typeLogin(mobile, password);
        AppHost.waitFor(() -> login.isFinishing());
        return AppHost.follow(login);
    }

    /** The login screen with the number and password typed and the login pressed. */
    static LoginActivity typeLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginnumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    /** The text of the Snackbar shown last on the activity, or null. */
    static String snackbar(Activity activity) {
        TextView text = findLast(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The message of the dialog shown last, or null. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Volley's network threads running (four a request queue). */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findLast(View view, int id) {
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = findLast(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getId() == id ? (T) view : null;
    }
}
