// Stand-in for the phone's gallery (see the class comment).
package com.quavidex.cshine.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's gallery: when the app asks for a picture (ACTION_PICK of an image
 * type), {@link #answer(Activity)} picks the picture shipped in
 * stubs/data/gallery/picture.png (64 x 64: red, green / blue, yellow quarters) and returns it as
 * the gallery's answer, a file the app reads through its ContentResolver.
 */
public final class Gallery {

    private Gallery() {
    }

    /**
     * Answers the activity's latest picture request with the picture; false when it asked for none.
     */
    public static boolean answer(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !isPictureRequest(request.intent)) {
            return false;
        }
        // Hands back a file: Uri that points to a copy in the app's cache. A gallery app on a
        // phone answers with a content: Uri instead.
        Intent answer = new Intent().setData(Uri.fromFile(copyPicture(activity)));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        Phone.idle();
        return true;
    }

    private static boolean isPictureRequest(Intent intent) {
        return Intent.ACTION_PICK.equals(intent.getAction())
                && intent.getType() != null && intent.getType().startsWith("image/");
    }

    private static File copyPicture(Activity activity) {
        File file = new File(activity.getCacheDir(), "gallery-picture.png");
        try (InputStream in = Gallery.class.getResourceAsStream("/gallery/picture.png");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}
