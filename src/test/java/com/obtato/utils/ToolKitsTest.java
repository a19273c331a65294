/*
 * Exercises the ToolKits helpers: the map text format and its JSON wrapper, number trimming,
 * bitmap compression, dialogs and toasts, and Init. It also tests HttpRequester.UpLoadFile against
 * the host that Init supplies. Network work finishes on other threads, so the tests poll with
 * AppDriver.until until a listener writes into the shared result array.
 */
package com.obtato.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import com.obtato.mjxy.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ToolKitsTest {
    final AppDriver driver = new AppDriver();
    /**
     * Slot 0 takes a success response and slot 1 an error. The Init tests reuse the slots for
     * their boolean outcome, and null means no answer has come yet.
     */
    final Object[] result = new Object[2];
    final HttpRequesterListener keep = new HttpRequesterListener() {
        public void onSucceed(String response) { result[0] = response; }
        public void onFailed(String error) { result[1] = error; }
    };

    @Before
    public void setUp() {
        StandInServers.start();
        StandInServers.reset();
    }

    void until(BooleanSupplier condition) {
        assertTrue(driver.until(condition));
    }

    @Test
    public void mapHelpersJoinSplitAndWrapAsJsonAndContentToMapDropsMalformedItems() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        // The LinkedHashMap's insertion order fixes the output. Key and value are joined by @~@~@,
        // and entries by #@#.
        assertEquals("a@~@~@1#@#b@~@~@2", ToolKits.MapToContent(map));
        assertEquals(map, ToolKits.ContentToMap(ToolKits.MapToContent(map)));
        assertEquals("{\"Name\":\"pay\",\"Params\":{\"a\":\"1\",\"b\":\"2\"}}", ToolKits.MapToJson("pay", map));
        // dropped: no key, no value, no separator, a second separator; the first "a" wins
        assertEquals(Map.of("a", "1"), ToolKits.ContentToMap("a@~@~@1#@#@~@~@x#@#b@~@~@#@#c#@#a@~@~@2#@#d@~@~@1@~@~@2"));
        assertEquals(Map.of(), ToolKits.ContentToMap(""));
    }

    @Test
    public void subZeroAndDotTrimsZerosOnlyAfterADot() {
        // Zeros are trimmed only after a dot, and the dot goes once nothing follows it: 12.500
        // gives 12.5 and 3.00 gives 3. 100 has no dot and keeps its zeros. .50, with no digit
        // before the dot, is left as given.
        String[][] cases = {{"12.500", "12.5"}, {"3.00", "3"}, {"6.0", "6"}, {"10.05", "10.05"}, {"100", "100"}, {".50", ".50"}};
        for (String[] c : cases) assertEquals(c[1], ToolKits.subZeroAndDot(c[0]));
    }

    @Test
    public void compressByQualityKeepsAFittingPngElseLowersJpegQualityAndDrawsOnWhite() {
        Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random colours from a fixed seed give an image that compresses poorly, but the same way
        // on every run.
        for (int i = 0; i < 200 * 200; i++) noise.setPixel(i % 200, i / 200, random.nextInt());
        assertEquals((byte) 0x89, ToolKits.CompressByQuality(noise, Integer.MAX_VALUE, false)[0]);
        // With true and a 20000-byte limit the result is a JPEG that fits. This call recycles the
        // source, which the earlier call with false had left usable.
        byte[] jpeg = ToolKits.CompressByQuality(noise, 20000, true);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertTrue(jpeg.length <= 20000);
        assertTrue(noise.isRecycled());

        Bitmap clear = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        clear.setPixel(1, 1, Color.RED);
        Bitmap onWhite = ToolKits.DrawableBitmapOnWhiteBg(driver.app, clear);
        assertEquals(List.of(4, 3, Color.RED), List.of(onWhite.getWidth(), onWhite.getHeight(), onWhite.getPixel(1, 1)));
        // Robolectric records canvas drawing as text in the bitmap's description, so the white
        // fill is checked there. The red pixel shows the source was drawn over it.
        assertTrue(shadowOf(onWhite).getDescription().contains("draw color " + Color.WHITE));
    }

    @Test
    public void showMessageRunsItsButtonAndDebugMessagesShareOneToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolKits.ShowMessage(activity, "Notice", 0, "Server full", "OK", (dialog, which) -> result[0] = which);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("Notice", "Server full", "OK"), AppDriver.texts(dialog.getWindow().getDecorView()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, result[0]);
        assertFalse(dialog.isShowing());

        ToolKits.ShowDebugMessage(activity, "one");
        Toast toast = ShadowToast.getLatestToast();
        ToolKits.ShowDebugMessage(activity, "two");
        // A second debug message reuses the first Toast and only swaps its text.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initReportsFailureWhenTheSettingServerCannotBeReached() {
        // Nothing answers at this address. Init must still call back, with false, rather than
        // never calling back.
        ToolKits.getInstance().Init("100621", "http://127.0.0.1:9/", success -> result[0] = success);
        until(() -> result[0] != null);
        assertEquals(false, result[0]);
    }

    @Test
    public void initReportsFailureWhenTheServerAnswersAPageThatIsNotBase64() {
        // PAGE answers a plain page. Its body fails Init's Base64 decoding, so Init reports false.
        ToolKits.getInstance().Init("100621", StandInServers.PAGE, success -> result[0] = success);
        until(() -> result[0] != null);
        assertEquals(false, result[0]);
    }

    @Test
    public void upLoadFileSendsTheFileToTheUploadHostAndReportsAMissingFileWithoutSending() throws Exception {
        // Init against the configured endpoint must succeed first, because it fills
        // uploadFileHost. Slot 1 holds its outcome and is then cleared, so afterwards it can only
        // take an upload error.
        ToolKits.getInstance().Init("100621", driver.app.getString(R.string.endpoint), success -> result[1] = success);
        until(() -> result[1] != null);
        assertEquals(true, result[1]);
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        result[1] = null;
        HttpRequester.UpLoadFile(ToolKits.getInstance().uploadFileHost, file.getPath(), keep);
        until(() -> result[0] != null);
        assertTrue(((String) result[0]).contains("\"size\":5"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, StandInServers.uploads.get(file.getName()));

        int sent = StandInServers.requests.size();
        HttpRequester.UpLoadFile(ToolKits.getInstance().uploadFileHost, file.getPath() + ".gone", keep);
        // A missing file is reported synchronously, before any settling. The request count after
        // settling shows that nothing was sent.
        assertNotNull(result[1]);
        driver.settle();
        assertEquals(sent, StandInServers.requests.size());
    }
}
