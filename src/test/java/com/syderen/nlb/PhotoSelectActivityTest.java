/*
 * Drives PhotoSelectActivity_v1 under Robolectric through its launch intent and checks what it
 * returns in the "data" extra on submit. The intent carries a "photo" list of paths and an
 * "itemName" string of comma-separated labels. Tapping a slot opens a pop-up whose rows start a
 * gallery pick or a camera capture for result. Each test feeds the results back by hand, pick or
 * capture first and crop second, as the activity requests them. Uploads and the image load after
 * them go to the MockWebServer, started fresh in setUp and shut down in tearDown.
 */
package com.syderen.nlb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.wang.takephoto.app.TakePhotoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.syderen.TestSupport.freshFileProvider;
import static com.syderen.TestSupport.localServer;
import static com.syderen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        freshFileProvider();
        server = localServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the launch intent from the labels and photo paths and runs the activity through
     * setup(), so it is created, started and resumed; with no photos the list extra is present but
     * empty.
     */
    private static PhotoSelectActivity_v1 start(String title, String... photos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity_v1.class)
                .putStringArrayListExtra("photo", new ArrayList<>(Arrays.asList(photos)))
                .putExtra("itemName", title);
        return Robolectric.buildActivity(PhotoSelectActivity_v1.class, intent).setup().get();
    }

    /** Taps the slot's image, then the pop-up row with the given text. */
    private static void choose(Activity activity, int image, String row) {
        activity.findViewById(image).performClick();
        // The rows are read from the last pop-up window the click showed; every child is cast to
        // TextView, so a row of another view type fails with ClassCastException instead of being
        // skipped.
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (row.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /**
     * Submit must finish the activity with RESULT_OK, so call this once per activity and only as
     * the last step.
     */
    private static ArrayList<String> submit(Activity activity) {
        activity.findViewById(R.id.button_submit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("data");
    }

    @Test
    public void labelsShowSlotsAndPreloadedPhotosAreSubmittedInSlotOrder() {
        for (int shown = 0; shown <= 6; shown++) {
            // Cuts the labels to exactly `shown` of them: shown 0 gives "", 1 gives "a", 3 gives
            // the five characters "a,b,c" and 6 the whole string; Math.max keeps the end at 0 when
            // shown is 0.
            String title = "a,b,c,d,e,f".substring(0, Math.max(0, 2 * shown - 1));
            ViewGroup slots = start(title, "", "", "", "", "", "").findViewById(R.id.relative_root);
            for (int i = 0; i < 6; i++) {
                // An empty title still shows the first slot; otherwise exactly the first `shown`
                // slots are visible and the rest are GONE.
                boolean visible = (shown == 0 && i == 0) || i < shown;
                assertEquals(title + i, visible ? View.VISIBLE : View.GONE,
                        slots.getChildAt(i).getVisibility());
            }
        }
        Activity activity = start("a,b,c", "p1", "", "p3", "", "", "p6");
        assertEquals("c", ((TextView) activity.findViewById(R.id.tv_3)).getText().toString());
        // Slots without a photo come back as "", and p6 is returned even though three labels make
        // only three slots visible.
        assertEquals(Arrays.asList("p1", "", "p3", "", "", "p6"), submit(activity));
        // A single preloaded photo is padded to six entries.
        assertEquals(Arrays.asList("p1", "", "", "", "", ""), submit(start("a", "p1")));
    }

    @Test
    public void documentsPickIsCroppedCompressedAndUploadedIntoTheSlotTappedBeforeIt() throws Exception {
        Activity activity = start("a,b");
        choose(activity, R.id.image_1, "相册");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(TakePhotoImpl.REQUEST_PICK, pick.requestCode);
        // A second slot is tapped before the first pick's result arrives; the final list shows the
        // picture lands in image_2, the slot tapped last.
        choose(activity, R.id.image_2, "相册");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TakePhotoImpl.REQUEST_CROP, crop.requestCode);
        // The crop result carries no data, so the test writes the image to temp.jpg in external
        // storage itself; the upload filename compress_temp.jpg is checked against this name
        // below.
        Files.write(new File(Environment.getExternalStorageDirectory(), "temp.jpg").toPath(), NlbMediaTest.pngBytes());
        String address = server.url("/up.png").toString();
        // Responses are served in queue order: the first answers the upload with JSON whose "data"
        // is an image URL on this same server, and the second serves the PNG bytes when that URL
        // is loaded into the slot.
        server.enqueue(new MockResponse().setBody("{\"data\":\"" + address + "\"}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(NlbMediaTest.pngBytes())));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        RecordedRequest upload = server.takeRequest();
        assertEquals("/mobile-app/common/uploadFile", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"files\"; filename=\"compress_temp.jpg\""));
        // A tap on another slot after the crop result must not move the finished upload; the
        // address is still expected at index 1.
        activity.findViewById(R.id.image_3).performClick();
        ImageView slot = activity.findViewById(R.id.image_2);
        // Polls until the image from the second queued response has been set on the slot.
        waitFor(() -> slot.getDrawable() instanceof GlideDrawable);
        assertEquals(Arrays.asList("", address, "", "", "", ""), submit(activity));
    }

    @Test
    public void cameraGoesToCropAndPreviewShowsTheSlotImageUntilTapped() {
        Activity activity = start("a");
        choose(activity, R.id.image_1, "现在拍一张");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(TakePhotoImpl.REQUEST_CAPTURE, capture.requestCode);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TakePhotoImpl.REQUEST_CROP, crop.requestCode);
        // The crop request reads the same Uri the camera was told to write to, so a null capture
        // result intent is enough.
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());

        choose(activity, R.id.image_1, "查看大图");
        View frame = activity.findViewById(R.id.frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // assertSame: the preview shows the slot's own Drawable instance, not a new load.
        assertSame(((ImageView) activity.findViewById(R.id.image_1)).getDrawable(),
                ((ImageView) activity.findViewById(R.id.big_image)).getDrawable());
        frame.performClick();
        assertEquals(View.GONE, frame.getVisibility());
    }
}
