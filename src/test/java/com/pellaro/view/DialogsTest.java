/*
 * Builds two SDK dialogs on the game activity from LoginFlow with the qytx_MyDialog style.
 * AutiLoginDialog must pass a tap on its cancel button to the listener it was given. ResultDialog
 * must put its text into the result view of the content it is handed.
 */
package com.pellaro.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtato.mjxy.LoginFlow;
import com.pellaro.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK's dialogs, on the game screen after the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void dialogsOpenOnTheirScreen() {
        LoginFlow f = new LoginFlow(true);
        Activity game = f.game;
        int style = AppConfig.getResourceId(game, "qytx_MyDialog", "style");
        List<String> clicks = new ArrayList<>();
        AutiLoginDialog login = new AutiLoginDialog(game, style, v -> clicks.add("cancel"));
        login.show();
        login.findViewById(AppConfig.getResourceId(game, "button_cancel", "id")).performClick();
        assertEquals(List.of("cancel"), clicks);
        login.dismiss();

        // ResultDialog is handed its content view, so the test builds one holding the ids
        // prompttv, result and resultbutton, resolved by name through AppConfig.
        LinearLayout content = new LinearLayout(game);
        for (String id : new String[]{"prompttv", "result"}) {
            TextView text = new TextView(game);
            text.setId(AppConfig.getResourceId(game, id, "id"));
            content.addView(text);
        }
        Button ok = new Button(game);
        ok.setId(AppConfig.getResourceId(game, "resultbutton", "id"));
        content.addView(ok);
        ResultDialog result = new ResultDialog(game, style, content, "Paid");
        result.show();
        assertEquals("Paid", ((TextView) result.findViewById(AppConfig.getResourceId(game, "result", "id"))).getText().toString());
    }
}
