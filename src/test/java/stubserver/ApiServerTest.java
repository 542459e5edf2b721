package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ApiServerTest {

    /** Started on a free port, the stand-in answers the timeline from its start-up data, then stops. */
    @Test
    public void startsServesTheTimelineAndStops() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/v2/items?start=0&limit=30").openConnection();
            assertEquals(200, c.getResponseCode());
            String body;
            try (InputStream in = c.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(body, body.contains("\"list\":[{") && body.contains("\"total_count\":8"));
        } finally {
            server.stop();
        }
    }
}
