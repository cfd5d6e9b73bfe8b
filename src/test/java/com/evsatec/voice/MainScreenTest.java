/*
 * Builds IT_MainActivity before each test and drives its gallery and camera buttons. Each request
 * is answered with a PNG drawn by picture(), which is served through the shadow content resolver.
 * The test then reads the photo_value extra of the IT_Home intent that the recognized text
 * produces. The tesseract.program property points the recognizer at a program, and it is cleared
 * after every test. Other tests check the translator buttons and the failure paths: a recognizer
 * that cannot start, cancelled pickers and unreadable files.
 */
package com.evsatec.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evsatec.voice.signtranslat.IT_SearchText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** The main screen: gallery and camera pictures read by OCR into IT_Home, and the other buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private IT_MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(IT_MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        shadow.clearNextStartedActivities(); // the permission prompt of onCreate
    }

    @After
    public void clearProgram() {
        // Without this, the failing program path set by one test would stay in the JVM's
        // properties for the tests after it.
        System.clearProperty("tesseract.program");
    }

    /**
     * HELLO stands alone at the top right; a left column starts lower with WORLD and four more
     * lines. Tesseract reads the left column first, so only the app's sort puts HELLO first. All
     * is drawn in the top-left quarter: Robolectric's decoder with inSampleSize 2 keeps that
     * quarter at full size instead of shrinking the picture, and a real decoder shrinks it to
     * text 35 px high.
     */
    private static byte[] picture() throws Exception {
        // Headless mode lets AWT draw into a BufferedImage with no display.
        System.setProperty("java.awt.headless", "true");
        // The image is 2400 by 1800. Its top-left quarter is 1200 by 900, and every string drawn
        // below lies in it: HELLO starts at x 700, and the column reaches only y 660.
        BufferedImage image = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 2400, 1800);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 70));
        // The baseline at y 100 is above every line of the column, so sorting lines from top to
        // bottom puts HELLO first.
        g.drawString("HELLO", 700, 100);
        String[] column = {"WORLD", "ONE", "TWO", "THREE", "FOUR"};
        for (int i = 0; i < column.length; i++) {
            // The baselines fall at y 300, 390, 480, 570 and 660, one every 90 px, which is enough
            // for text 70 px high.
            g.drawString(column[i], 60, 300 + 90 * i);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bytes are encoded as a real PNG, so the screen's bitmap decoding gets a valid image.
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * Clicks the button and takes the start-for-result it caused. The request code must match: the
     * tests use 0 for the gallery and 1 for the camera. Returns the request's intent so that the
     * test can answer it.
     */
    private Intent clickForResult(int button, int requestCode) {
        activity.findViewById(button).performClick();
        IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity(); // the same start, also kept in the plain list
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * Checks that the request asks for any image through ACTION_GET_CONTENT, then answers
     * RESULT_OK with the URI as data. Returns the activity the screen started next, or null when
     * it started none.
     */
    private Intent pickFromGallery(Uri uri) {
        Intent request = clickForResult(R.id.choose_from_gallerynew, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return shadow.getNextStartedActivity();
    }

    private static String photoValue(Intent home) {
        assertEquals(IT_Home.class.getName(), home.getComponent().getClassName());
        return home.getStringExtra("photo_value");
    }

    @Test
    public void galleryPictureIsReadInReadingOrderIntoHome() throws Exception {
        Uri uri = Uri.parse("content://gallery/images/7");
        byte[] png = picture();
        // The supplier hands out a new stream on every open, so the picture can be read more than
        // once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));

        String text = photoValue(pickFromGallery(uri));
        // The text must start with HELLO and then WORLD, which shows the app's top-to-bottom sort
        // overriding the recognizer's column order. Each line ends with a newline.
        assertTrue(text, text.startsWith("HELLO\nWORLD\n"));
        assertTrue(text, text.endsWith("\n") && text.contains("THREE"));
    }

    @Test
    public void cameraPhotoAtItsOutputUriIsReadIntoHome() throws Exception {
        Intent capture = clickForResult(R.id.take_a_photonew, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is told where to write its photo. That URI must lie under the external images
        // content URI, and the picture is registered there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertTrue(String.valueOf(output), output.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        shadowOf(activity.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(picture()));

        // A camera result carries no data, so the screen has to read the URI it passed in
        // EXTRA_OUTPUT.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        String text = photoValue(shadow.getNextStartedActivity());
        assertTrue(text, text.contains("HELLO\n") && text.contains("WORLD"));
    }

    @Test
    public void translatorButtonsOpenTheirScreens() {
        activity.findViewById(R.id.voicetranslatornew).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(IT_Home.class.getName(), home.getComponent().getClassName());
        // The voice translator opens IT_Home with no photo_value extra, unlike the picture paths.
        assertFalse(home.hasExtra("photo_value"));

        activity.findViewById(R.id.signtranslatornew).performClick();
        assertEquals(IT_SearchText.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recognizerNotOperationalShowsDialogAndNoHome() throws Exception {
        // A program path that does not exist leaves the recognizer unusable. pickFromGallery then
        // returns null, and an alert dialog gives the reason.
        System.setProperty("tesseract.program", "/nonexistent/tesseract");
        Uri uri = Uri.parse("content://gallery/images/8");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture()));

        assertNull(pickFromGallery(uri));
        assertEquals("Text recognizer could not be set up on your device",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Cancelled pickers, a picked file that is gone and one that is no picture start nothing and don't crash. */
    @Test
    public void cancelledOrMissingPictureStartsNothing() throws Exception {
        Intent pick = clickForResult(R.id.choose_from_gallerynew, 0);
        // Both pickers are cancelled, and neither cancellation starts an activity.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        Intent capture = clickForResult(R.id.take_a_photonew, 1);
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // The nanoTime suffix makes the file name unused, so the file URI points at nothing.
        File gone = new File(System.getProperty("java.io.tmpdir"), "gone-" + System.nanoTime() + ".png");
        assertNull(pickFromGallery(Uri.fromFile(gone)));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap for it
        Uri text = Uri.parse("content://gallery/files/9");
        shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("no picture".getBytes()));
        assertNull(pickFromGallery(text));
        // Missing and undecodable files fail without a dialog, unlike the unusable recognizer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
