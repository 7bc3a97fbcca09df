/*
 * Exercises sharing and input helpers under Robolectric with native graphics, so bitmaps really
 * draw and a QR image can be decoded back. The card screen gets its content as a JSON extra and
 * must render a title, items and a QR image, then share a saved picture through a chooser. A small
 * Host activity implements the share and voice callbacks, counting shares and keeping the last
 * recognised text, so the Share and VoiceXF helpers can be tested on their own. The last test
 * checks the intents the Album builders start and how Album.parseResult turns a returned ClipData
 * into paths.
 */
package com.zenronix.copmstaff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.album.Album;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.util.Share;
import com.zenronix.copmstaff.util.ShareCallBack;
import com.zenronix.copmstaff.util.VoiceCallBack;
import com.zenronix.copmstaff.util.VoiceXF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/** The payment card, link share, voice input and the picture gallery and picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /** A page that shares and listens, as MainActivity does. */
    public static class Host extends Activity implements ShareCallBack, VoiceCallBack {
        /**
         * Counts haveShare calls; the link-share test expects it to rise only after the chooser
         * returns.
         */
        int shares;
        /**
         * Last text given to voiceResult; null until recognition delivers.
         */
        String voice;

        @Override public void haveShare() { shares++; }
        @Override public void voiceStart() {}
        @Override public void voiceResult(String s) { voice = s; }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The only place a chooser result reaches this activity; the link-share test relies on
            // this forwarding to reach haveShare.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the tasks queued on the paused main looper so posted UI work is done before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardShowsAndSharesAsPicture() throws Exception {
        // Granted up front because the shared picture must end up as a media-store content URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // items holds HTML; only the text inside its list item is checked, not the markup.
        String data = "{\"icon_url\":\"\",\"title\":\"物业费催缴\",\"describe\":\"2024年度\","
                + "\"items\":\"<ul><li>物业费 1200元</li></ul>\",\"qr_url\":\"http://pay.example/o?id=7\"}";
        ShareInActivity activity = Robolectric.buildActivity(ShareInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareInActivity.class).putExtra("data", data)).setup().get();
        idle();
        // Title and description are expected joined by a newline in one label.
        assertEquals("物业费催缴\n2024年度", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_items)).getText().toString().contains("物业费 1200元"));
        // The drawable's ARGB pixels are decoded back with ZXing, proving the image encodes qr_url
        // rather than just being present.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://pay.example/o?id=7", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        activity.findViewById(R.id.tv_share).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an ACTION_SEND; the real intent is its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString().startsWith("content://media/"));

        activity.findViewById(R.id.tv_cancel).performClick();
        // Cancel must close the card screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openSharesLinkAndTellsPageWhenDone() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Judging by the assertions, the third argument becomes the subject and the fourth joined
        // with the link by a newline becomes the text; the image URL is not checked.
        new Share(host).open("http://img.example/a.png", "http://web.example/n/1", "通知", "停水通知");
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("通知", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("停水通知\nhttp://web.example/n/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing counts as shared while the chooser is still open.
        assertEquals(0, host.shares);
        // Even a cancelled result must count as one share: the callback depends on the chooser
        // returning, not on its result code.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, host.shares);
    }

    @Test
    public void voiceHandsRecognisedText() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The host is both the context and the callback that receives the text.
        new VoiceXF(host, host).startVoice();
        idle();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("三号楼漏水")));
        // The shadow recognizer delivers a one-entry result list, which must reach voiceResult
        // unchanged.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
        assertEquals("三号楼漏水", host.voice);
    }

    @Test
    public void galleryAndPickerFireIntentsAndPickedPathsComeBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // the calls of MainActivity.openImagePage and GoUtils.openChoseImagePage
        Album.gallery(host).requestCode(444).checkedList(new ArrayList<>(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg")))
                .currentPosition(1).checkFunction(true).start();
        // The gallery starts at currentPosition 1, so its intent data is the second checked URL.
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(444, gallery.requestCode);
        assertEquals(Uri.parse("http://img.example/b.jpg"), gallery.intent.getData());
        // The colours, title, counts and camera option are not checked; only the request code and
        // the wrapped pick intent are.
        Album.album(host).requestCode(999).toolBarColor(0).statusBarColor(0).navigationBarColor(0)
                .title("选择图片").selectCount(5).columnCount(3).camera(true).start();
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(999, picker.requestCode);
        // The picker is a chooser around ACTION_GET_CONTENT that allows several items.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent answer = new Intent();
        // A file URI must come back as its path and a content URI whole, in item order.
        answer.setClipData(android.content.ClipData.newRawUri(null, Uri.parse("file:///sdcard/DCIM/1.jpg")));
        answer.getClipData().addItem(new android.content.ClipData.Item(Uri.parse("content://media/external/images/media/9")));
        assertEquals(Arrays.asList("/sdcard/DCIM/1.jpg", "content://media/external/images/media/9"), Album.parseResult(answer));
    }
}
