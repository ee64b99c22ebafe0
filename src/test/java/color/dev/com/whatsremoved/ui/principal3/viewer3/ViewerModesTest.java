/*
 * Robolectric tests of opening a kept item in the viewer for its kind. Each case goes through
 * open: openViewer starts an Intent, the test checks which activity class it names and launches
 * it. It then checks the header texts and which of the three action panels the mode shows.
 * Kind-specific behaviour is also checked: the audio bars, the hand-over to the generic viewer
 * when the file is gone, and opening a picture in another app. Before each test a messenger
 * package labelled "WhatsApp" is installed, which is the label the text viewer shows as its
 * subtitle.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import static color.dev.com.whatsremoved.ui.principal3.viewer3.KeptItems.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.list.DeletedItem;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase.ViewMode;
import color.dev.com.whatsremoved.ui.views.barvisualizer3.BarVisualizer3;

@RunWith(RobolectricTestRunner.class)
public class ViewerModesTest {

    /**
     * 5 March 2024 at 14:30 local time. The headers are checked to contain "2024 14:30", and the
     * later items add only a few milliseconds, so they stay in the same minute.
     */
    private final long time = new Calendar.Builder().setDate(2024, Calendar.MARCH, 5)
            .setTimeOfDay(14, 30, 0).build().getTimeInMillis();

    @Before
    public void installMessenger() throws Exception {
        freshFileProvider();
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        info.applicationInfo.nonLocalizedLabel = "WhatsApp";
        // Registers CHAT with the package manager, so the label lookup finds "WhatsApp".
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Fails if the started Intent names another activity than expected, then launches that Intent
     * and returns the activity typed.
     */
    private <T extends Activity> T open(DeletedItem item, int mode, Class<T> expected) throws Exception {
        ActivityViewerBase.openViewer(item, CHAT, mode, host());
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The panel of the mode is the only one shown. */
    private static void assertPanel(Activity a, int panel) {
        // Each of the three panels must be visible exactly when it is the one given. The tests
        // below pair VIEW with buttonBackRestore, EXPIRING with linearLayout2 and RESTORE with
        // linearLayout3.
        for (int id : new int[]{R.id.buttonBackRestore, R.id.linearLayout3, R.id.linearLayout2}) {
            assertEquals(id == panel, shown(a, id));
        }
    }

    /** The bars the visualizer draws in one frame. */
    private static int drawnBars(View bars) {
        // A one-element array, because the anonymous Canvas can only change state held in an
        // effectively final variable.
        int[] lines = {0};
        // Only drawLine is counted; any other drawing on the 300 by 48 bitmap is ignored.
        bars.draw(new Canvas(Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                lines[0]++;
            }
        });
        return lines[0];
    }

    @Test
    public void eachViewerOpensItsKindInItsModeWithItsHeader() throws Exception {
        ActivityTextViewer textViewer = open(store("Ana: see you at 8", null, CHAT, time),
                ViewMode.VIEW, ActivityTextViewer.class);
        // From "Ana: see you at 8", the part before the colon becomes the title and the rest the
        // message.
        assertEquals("Ana", text(textViewer, R.id.elementTitle));
        assertEquals("see you at 8", text(textViewer, R.id.elementMessage));
        assertEquals("WhatsApp", text(textViewer, R.id.txt_subtitle));
        assertTrue(text(textViewer, R.id.textView7).contains("2024 14:30"));
        assertPanel(textViewer, R.id.buttonBackRestore);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG, so the picture viewer is given a decodable image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ActivityPictureViewer picture = open(store("", keptFile("IMG-1.png", png.toByteArray()),
                "WhatsApp/Media/WhatsApp Images", time + 1), ViewMode.EXPIRING, ActivityPictureViewer.class);
        assertEquals("IMG-1.png", text(picture, R.id.txt_title));
        assertTrue(text(picture, R.id.textView7).contains("2024 14:30"));
        assertPanel(picture, R.id.linearLayout2);
        // In EXPIRING mode the expiration text must be filled in.
        assertFalse(text(picture, R.id.txt_expiration).isEmpty());

        ActivityVideoViewer video = open(store("", keptFile("VID-1.mp4", new byte[64]), "WhatsApp/Media",
                time + 2), ViewMode.RESTORE, ActivityVideoViewer.class);
        assertEquals("VID-1.mp4", text(video, R.id.txt_title));
        assertPanel(video, R.id.linearLayout3);

        ActivityAudioViewer audio = open(store("", keptFile("AUD-1.mp3", new byte[64]), "WhatsApp/Media",
                time + 3), ViewMode.VIEW, ActivityAudioViewer.class);
        assertEquals("AUD-1.mp3", text(audio, R.id.txt_title));
        assertPanel(audio, R.id.buttonBackRestore);
        BarVisualizer3 bars = audio.findViewById(R.id.visualizer);
        // Announces a raw stereo format at 44100 Hz as the audio track's downstream format.
        Format stereo = new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_RAW)
                .setChannelCount(2).setSampleRate(44100).build();
        bars.onDownstreamFormatChanged(0, null, new MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_AUDIO,
                stereo, C.SELECTION_REASON_UNKNOWN, null, 0, C.TIME_UNSET));
        // a file with a picture track too: that track's format carries no channel count
        bars.onDownstreamFormatChanged(0, null, new MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_VIDEO,
                new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).build(),
                C.SELECTION_REASON_UNKNOWN, null, 0, C.TIME_UNSET));
        // Eight bytes hold four 16-bit samples in native order (100, 300, -500, -700), that is two
        // stereo frames.
        ByteBuffer pcm = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        pcm.asShortBuffer().put(new short[]{100, 300, -500, -700});
        // Nothing is drawn before any samples arrive, even after the picture track's format was
        // announced.
        assertEquals(0, drawnBars(bars));
        bars.handleBuffer(pcm);
        // One buffer is enough for the visualizer to draw 30 lines.
        assertEquals(30, drawnBars(bars));

        ActivityGenericViewer other = open(store("", keptFile("DOC-1.pdf", new byte[64]), "Download",
                time + 4), ViewMode.VIEW, ActivityGenericViewer.class);
        assertEquals("DOC-1.pdf", text(other, R.id.fileName));
        assertPanel(other, R.id.buttonBackRestore);
        // The generic viewer then starts another Intent typed from the .pdf name.
        assertEquals("application/pdf", nextStarted().getType());
    }

    @Test
    public void theOriginShowsTheLastThreeFoldersOfALongPath() throws Exception {
        // The stored origin ends with the file name. The header drops that name and keeps the
        // three folders before it, leaving out the leading "WhatsApp".
        ActivityPictureViewer picture = open(store("", keptFile("IMG-3.png", new byte[8]),
                "WhatsApp/Media/WhatsApp Images/Sent/IMG-3.png", time), ViewMode.VIEW, ActivityPictureViewer.class);
        assertEquals("Media > WhatsApp Images > Sent", text(picture, R.id.txt_header_origin));

        ActivityPictureViewer cached = open(store("", keptFile("IMG-4.png", new byte[8]), "cache", time + 1),
                ViewMode.VIEW, ActivityPictureViewer.class);
        // A single "cache" origin is shown capitalized.
        assertEquals("Cache", text(cached, R.id.txt_header_origin));
    }

    @Test
    public void aPlayerWhoseFileIsGoneHandsOverToTheGenericViewer() throws Exception {
        File file = keptFile("AUD-2.mp3", new byte[64]);
        DeletedItem item = store("", file, "WhatsApp/Media", time);
        // The file is removed after the item is stored, so the audio viewer finds nothing to play.
        file.delete();
        open(item, ViewMode.EXPIRING, ActivityAudioViewer.class);

        Intent fallback = nextStarted();
        assertEquals(ActivityGenericViewer.class.getName(), fallback.getComponent().getClassName());
        // The generic viewer is started in VIEW mode, although the audio viewer was opened in
        // EXPIRING mode.
        assertEquals(ViewMode.VIEW, fallback.getIntExtra("MODE", -1));
        ActivityGenericViewer generic = launch(fallback);
        assertFalse(shown(generic, R.id.txt_header_size));
        // Without the file, no size is shown and the file name is empty.
        assertEquals("", text(generic, R.id.fileName));
    }

    @Test
    public void tappingAPictureOpensItInAnotherApp() throws Exception {
        ActivityPictureViewer picture = open(store("", keptFile("IMG-5.jpg", new byte[8]), "WhatsApp", time),
                ViewMode.VIEW, ActivityPictureViewer.class);
        picture.findViewById(R.id.ZoomableDraweeView).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
        // The picture is handed over as a content URI from the app's file provider, typed
        // image/jpeg from its name.
        assertEquals("color.dev.com.whatsremoved.provider", open.getData().getAuthority());
    }
}
