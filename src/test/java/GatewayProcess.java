import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Base of the tests of online jobs: the stand-in runs while the class's tests run.
 */
abstract class GatewayJobs {
    @org.junit.BeforeClass
    public static void startGateway() throws IOException {
        GatewayProcess.start();
    }

    @org.junit.AfterClass
    public static void stopGateway() {
        GatewayProcess.stop();
    }
}

/**
 * Runs the gateway stand-in as the README does, java stubs/GatewayServer.java PORT, and points this
 * JVM's HTTP proxy setting at it, as the start command does for MicroEmulator.
 */
final class GatewayProcess {
    private static Process process;

    private GatewayProcess() {
    }

    static void start() throws IOException {
        int port = freePort();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GatewayServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            throw new IOException("gateway stand-in did not start: " + line);
        }
        useProxyPort(port);
    }

    static void stop() {
        if (process != null) {
            process.destroy();
        }
    }

    /** Points the proxy setting at a port where nothing listens: the stand-in stopped. */
    static void useNoGateway() throws IOException {
        useProxyPort(freePort());
    }

    private static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
