// Stand-in for the maker's file host (https://files.example/s/NAME, read by MyAction): this
// machine can't reach it, so install() makes java.net.URL serve stubs/files/NAME for that host.
// Other https addresses keep the JDK's own handler.
package filehost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class FileHost {
    private static final String HOST = "files.example";
    private static final String PREFIX = "/s/";
    /** A URL factory can be set once per JVM, and Robolectric loads this class again for each sandbox. */
    private static final String INSTALLED = "filehost.root";

    private FileHost() {
    }

    /** Call once before the app runs (from the repository or from app/): finds stubs/files itself. */
    public static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        File root = new File("stubs/files");
        if (!root.isDirectory()) {
            root = new File("../stubs/files");
        }
        final File files = root.getCanonicalFile();
        // Made before the factory is set, so it keeps the JDK's https handler for other hosts.
        final URL jdkHttps = new URL("https://" + HOST + "/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!"https".equals(protocol)) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (!HOST.equalsIgnoreCase(u.getHost())) {
                            return new URL(jdkHttps, u.toExternalForm()).openConnection();
                        }
                        String path = u.getPath();
                        File file = path.startsWith(PREFIX) ? new File(files, path.substring(PREFIX.length())) : null;
                        return new FileConnection(u, file);
                    }
                };
            }
        });
        System.setProperty(INSTALLED, files.getPath());
    }

    /** Answers 200 with the file, or 404 when there is none. */
    private static class FileConnection extends HttpURLConnection {
        private final File file;

        FileConnection(URL u, File file) {
            super(u);
            this.file = file;
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public int getResponseCode() {
            return file != null && file.isFile() ? HTTP_OK : HTTP_NOT_FOUND;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (getResponseCode() != HTTP_OK) {
                throw new FileNotFoundException(url.toString());
            }
            connected = true;
            return new FileInputStream(file);
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
