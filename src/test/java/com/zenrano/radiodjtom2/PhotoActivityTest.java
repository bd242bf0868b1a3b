/*
 * Opens the photo screen on an image served by the test server, waits until the downloaded image
 * replaces the default one, then checks that the close button finishes the activity. The server is
 * stopped in @After, so it stops even when an assertion fails.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @After
    public void arreteLeServeur() {
        TestServer.stop();
    }

    @Test
    public void showsTheImageOfItsLinkAndClosesOnTheCloseButton() throws Exception {
        TestServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity_.class)
                .putExtra("imagelink", Webservices.serverUrl() + "images/photo_live.png");
        PhotoActivity_ activity = Robolectric.buildActivity(PhotoActivity_.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.image);

        // The default image shows until the link's one is downloaded
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                // The drawable still comes from the default resource until the download completes;
                // any other source means the link's image was set.
                return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.pochette_defaut;
            }
        });

        activity.findViewById(R.id.bouton_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
