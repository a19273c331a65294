/*
 * Gathers static helpers for the game's Android side, plus one shared instance that loads remote
 * app settings. Init sends the app id to the settings endpoint through HttpRequester. The response
 * is Base64-decoded JSON that fills appSetting, the message flag and the upload host, and the
 * outcome reaches the caller's Notifier. The static helpers show toasts and dialogs, read the
 * battery level, flatten transparent bitmaps onto white and shrink them by quality, and convert
 * string maps to and from delimited text or a JSON message.
 */
package com.obtato.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class ToolKits {
    private static final String TAG = "BlzToolKits";
    /**
     * Map entries are joined with delimiter, and each key is separated from its value by
     * arglimiter. Neither separator contains a regex metacharacter, so split treats both
     * literally.
     */
    private static String delimiter = "#@#";  //项目分隔符
    private static String arglimiter = "@~@~@"; //参数分隔符
    /**
     * One toast is reused for every debug message, so a new message replaces the one on screen
     * instead of queuing behind it.
     */
    private static Toast toast;
    /**
     * Default upload endpoint. A successful settings load replaces it when upload_host is present
     * and not null.
     */
    public String uploadFileHost = "http://192.168.2.201:9012/api/upfile";
    private static ToolKits mInstance;
    private boolean showMessage = false;
    private Notifier mNotifier = null;

    /**
     * Parsed settings. Null until a settings response has been decoded and parsed.
     */
    public JSONObject appSetting;

    public interface Notifier {
        void onInitFinished(boolean success);
    }

    public static ToolKits getInstance() {
        if (mInstance == null) {
            synchronized (ToolKits.class) {
                if (mInstance == null) {
                    mInstance = new ToolKits();
                }
            }
        }
        return mInstance;
    }

    /**
     * The notifier must not be null, because every outcome calls it. The server URL is joined
     * directly to app/setting, so it must end with a slash.
     */
    public void Init(String appID, String blzSDKServerURL, Notifier notifier) {
        Log.e(TAG, "Init: " + appID + " , " + blzSDKServerURL);
        mNotifier = notifier;
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", appID);
        params.put("code", "1");
        SendRequest(blzSDKServerURL + "app/setting", params);
    }

    private void SendRequest(String url, HashMap<String, String> params) {
        HttpRequester.Request(url, params, new HttpRequesterListener() {
            @Override
            public void onSucceed(String response) {
                // A null or empty body, like one that is not Base64, reports false.
                if (response != null && !response.isEmpty()) {
                    try {
                    // The decoded bytes are turned into text with the platform default charset.
                    byte[] decode = Base64.decode(response, Base64.DEFAULT);
                    String content = new String(decode);
                    Log.e(TAG, "AppSetting: " + content);
                        appSetting = new JSONObject(content);
                        // show_message is required. If it is missing or not a boolean, getBoolean
                        // throws and the load reports false, even though appSetting has already
                        // been assigned.
                        showMessage = appSetting.getBoolean("show_message");
                        if (!appSetting.isNull("upload_host")) {
                            uploadFileHost = appSetting.getString("upload_host");
                        }
                        // An exception thrown inside the notifier's own success callback is also
                        // caught below, which then calls the notifier again with false.
                        mNotifier.onInitFinished(true);
                    }
                    catch (Exception e) {
                        Log.e(TAG, "app/setting:" + e.toString());
                        mNotifier.onInitFinished(false);
                    }
                } else {
                    mNotifier.onInitFinished(false);
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "初始化失败: " + msg);
                mNotifier.onInitFinished(false);
            }
        });

    }

    /**
     * Registering a null receiver returns the last sticky battery broadcast without listening for
     * more. The raw level extra is returned without dividing by the scale extra. The result is 100
     * if that extra is absent, and 0 if there is no broadcast or an error occurs.
     */
    public static int QueryBatteryCapacity(final Activity mainActivity){
        int result = 0;

        try {
            Intent batteryIntent = mainActivity.registerReceiver(null, new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
            if (null != batteryIntent) {
                result = batteryIntent.getIntExtra("level", 100);
            }
        } catch (Exception e) {
            Log.e(TAG, "query battery error!", e);
        }

        return result;
    }

    /**
     * 用Toast显示消息
     * @param context 上下文
     * @param message 消息内容
     */
    public static void ShowDebugMessage(final Context context, final String message) {
        // The toast is built with the first caller's context, and later calls only change its
        // text.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void ShowMessage(final Context context, final String title, final int icon,
            final String message, final String confirm_label, final DialogInterface.OnClickListener confirm_listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mBuilder.setTitle(title);
        mBuilder.setIcon(icon);
        mBuilder.setMessage(message);
        // The listener may be null. The dialog closes either way after the listener runs.
        mBuilder.setPositiveButton(confirm_label, (dialog, which) -> {
            if(null != confirm_listener) {
                confirm_listener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * 绘制透明Bitmap到白色背景上
     * @param bitmap 待绘制的透明bitmap
     * @return 返回一个新的ARGB_8888格式的Bitmap
     */
    static public Bitmap DrawableBitmapOnWhiteBg(final Context context, final Bitmap bitmap) {
        // The result has the source's size. The white fill is drawn first so transparent pixels
        // come out white, and this method does not recycle the source.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return resultBitmap;
    }

    /**
     * 用循环压缩法压缩图片，通过减少质量压缩图片，降到指定的大小
     * @param image 待压缩图片
     * @param size 上限大小（字节）
     */
    public static byte[] CompressByQuality(final Bitmap image, int size, boolean recycleImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG ignores the quality value. If this lossless output already fits, the PNG bytes are
        // returned and no JPEG is made.
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);//先按PNG无损压缩，数据存放到byteArrayOutputStream中

        int quality = 100;
        while (byteArrayOutputStream.toByteArray().length > size) { //循环判断压缩后图片是否超过 size 字节,超过继续压缩
            // Trace: JPEG is tried at quality 100, then 95, and so on down to 10, nineteen tries
            // in all. If the result at 10 is still over size, the loop stops at quality 5 and
            // returns that oversized result. JPEG keeps no alpha channel.
            if (quality == 5) break;

            byteArrayOutputStream.reset();//置0数据
            image.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);//每次都减少5
            quality -= 5;
        }
        //回收资源
        if (recycleImage && !image.isRecycled()) {
            image.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 集合数据转为字符串
     * @param params 待转换的集合
     * @return 返回一个将集合转换成字符串数据
     */
    public static String MapToContent(final Map<String, String> params){
        // Example: {a=1, b=2} gives a@~@~@1#@#b@~@~@2, in the map's iteration order. An empty map
        // gives the empty string.
        String content = "";
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (content.length() != 0) {
                content += delimiter;
            }
            content += entry.getKey() + arglimiter + entry.getValue();
        }
        return content;
    }

    /**
     * 字符串转集合
     * @param params 字符串
     * @return 返回集合
     */
    public static Map<String, String> ContentToMap(final String params){
        Map<String, String> result = new HashMap<>();
        // Keys and values must not contain either separator. An item with an empty value, such as
        // a@~@~@, splits into one part and is dropped, because split discards trailing empty
        // strings. An empty key is dropped too, and for a repeated key the first value is kept.
        String[] items = params.split(delimiter);
        for (String item : items) {
            String[] s = item.split(arglimiter);
            if (s.length == 2 && 0 < s[0].length()) {
                String key = s[0];
                if(!result.containsKey(key)){
                    result.put(key, s[1]);
                }
            }
        }
        return result;
    }

    /**
     * 如果小数位为0,则直接去掉小数位，不为0 则去掉无用的0
     * @param val 数值字符串
     */
    public static String subZeroAndDot(final String val){
        String result = val;
        // Only strings with a dot after the first character are trimmed, so 100 keeps its zeros.
        // For example, 12.500 becomes 12.5, 3.00 loses its zeros and then its dot to give 3, and
        // .50 is unchanged because its dot is at index 0.
        if(result.indexOf(".") > 0){
            // The quantifier is lazy, but it still has to reach the end anchor, so all trailing
            // zeros are removed at once.
            result = result.replaceAll("0+?$", "");//去掉多余的0
            result = result.replaceAll("[.]$", "");//如最后一位为.则去掉
        }
        return result;

    }

    /**
     * Builds {"Name": name, "Params": {...}} with every value as a string. If a put fails, the
     * object built so far is returned.
     */
    public static String MapToJson(final String name, final Map<String, String> params){
        JSONObject ret = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            for(Map.Entry<String, String> item : params.entrySet()) {
                jsonParams.put(item.getKey(), item.getValue());
            }

            ret.put("Name", name);
            ret.put("Params", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Unity", "ToJson异常");
        }

        return ret.toString();
    }
}
