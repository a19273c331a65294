// Stand-in for Tencent's GCloudVoice engine (com.tencent.gcloud.voice.GCloudVoiceEngine): a single
// instance that only keeps the context and activity it is initialised with; no voice service runs.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();
    private Context context;
    private Activity activity;

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    /**
     * Always returns 0; the real engine's init can return an error code.
     */
    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return 0;
    }
}
