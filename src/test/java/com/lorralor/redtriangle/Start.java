package com.lorralor.redtriangle;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would, with Robolectric as its host, and is its screen: carries out
 * the steps given in the system property "steps", separated by ';' ("tap X Y" in the app's
 * 2300x1080 space, "type TEXT" into the edit box followed by Done, "wait MS"), and writes the
 * screen to target/screens/: loading.png on the first page's first frame, step-N.png after each
 * step and end.png at the end. Not a test: run it with
 * mvn -B test -Dtest=Start -Dsteps="...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws IOException {
        Host host = new Host();
        File folder = new File("target/screens");
        folder.mkdirs();
        while (host.canvas().activePage == null) host.play(Host.FRAME_MS);
        save(host, new File(folder, "loading.png"));
        host.play(1000);
        int step = 0;
        save(host, new File(folder, "step-" + step++ + ".png"));
        for (String command : System.getProperty("steps", "").split(";")) {
            String[] words = command.trim().split(" ", 2);
            if (words[0].equals("tap")) {
                String[] xy = words[1].trim().split("\\s+");
                host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (words[0].equals("type")) {
                host.type(words.length > 1 ? words[1] : "");
            } else if (words[0].equals("wait")) {
                host.play(Long.parseLong(words[1].trim()));
            } else if (!words[0].isEmpty()) {
                throw new IllegalArgumentException("unknown step: " + command);
            }
            host.play(Host.FRAME_MS * 3);
            save(host, new File(folder, "step-" + step++ + ".png"));
        }
        host.play(500);
        save(host, new File(folder, "end.png"));
    }

    private static void save(Host host, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
