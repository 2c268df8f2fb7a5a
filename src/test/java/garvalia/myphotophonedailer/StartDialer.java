package garvalia.myphotophonedailer;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.act.DialerActivity;

/**
 * The start command (README): launches the dial pad under Robolectric as the host would, with a
 * few device contacts and the permissions a user grants, writes a picture of it to
 * target/dialpad.png and prints the contacts the first launch imported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartDialer {

    @Test
    public void start() throws Exception {
        Host.contacts("Anna Lee", "555 0101", "Bob Stone", "555 0102", "+44 Office", "+44 20 7946 0000");
        Host.grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE);
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/dialpad.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Dial pad picture: " + png);
        for (Contact contact : SharedPrefApi.getUsers(activity)) {
            System.out.println("Imported contact: " + contact.getName() + ", " + contact.getNumber());
        }
    }
}
