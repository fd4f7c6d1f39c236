// Stand-in for the Minecraft server: the console start (java -jar standin-server-1.8.8-all.jar <plugin jar> [script]).
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;

/**
 * Loads one plug-in, runs each line of the script or standard input as a console action, and shuts
 * down at end of input.
 */
public final class Main {
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: java -jar standin-server-1.8.8-all.jar <plugin jar> [script]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("").getAbsoluteFile(), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server.loadPlugin(new File(args[0]));
        InputStream in = args.length > 1 ? new FileInputStream(args[1]) : System.in;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) server.run(line);
        server.shutdown();
    }
}
