/*
 * Shows a message screen that can be closed only with its close button, because the back key is
 * swallowed.
 */
package com.pellaro.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pellaro.api.AppConfig;

public class QytxMsgActivity extends QytxBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.getResourceId(this,"qy_msgactivity_main","layout"));
        bindCloseButton();
    }

    public Button closeButton;

    /**
     * 绑定关闭按钮
     */
    public void bindCloseButton() {
        // The button id is looked up by name, and a click simply finishes the activity.
        closeButton = (Button)findViewById(AppConfig.getResourceId(this,"msg_agclose","id"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
