/*
 * The start: stands in for React Native's launch of the app. main runs this Robolectric-run class
 * through JUnitCore; it builds a Host and feeds it the JavaScript side's calls from standard input,
 * one a line, printing the output lines as they come; at the end of input the host is destroyed.
 */
package standin.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // the SDKs' executor threads would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // only the output lines go to standard output; anything else printed goes to standard error
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        System.setOut(System.err);
        Host host = new Host();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int printed = 0;
        for (String line; (line = in.readLine()) != null; ) {
            try {
                host.run(line);
            } catch (RuntimeException e) {
                System.err.println("error in \"" + line + "\": " + e);
            }
            printed = print(host.output(), printed, out);
        }
        try {
            host.destroy();
        } catch (RuntimeException e) {
            System.err.println("error at the end of input: " + e);
        }
        print(host.output(), printed, out);
    }

    private static int print(List<String> lines, int from, PrintStream out) {
        for (String line : lines.subList(from, lines.size())) {
            out.println(line);
        }
        return lines.size();
    }
}
