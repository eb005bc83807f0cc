package app.kiosk.stubs;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;

/**
 * The companion server stand-in's picture analysis (POST /api/device/vision/analyze, multipart
 * with the JPEG, for the device named by X-Device-Id and X-Device-Secret): it reads the image and
 * describes its size, brightness and strongest colour.
 */
final class VisionEndpoints {
    private VisionEndpoints() {
    }

    static void register(CompanionServer server) {
        server.route("POST", "/api/device/vision/analyze", (request, body) -> {
            if (server.device(request) == null) {
                return CompanionServer.json(401, CompanionServer.error("Unknown device"));
            }
            MediaType type = MediaType.get(String.valueOf(request.getHeader("Content-Type")));
            byte[] bytes;
            try (MultipartReader reader = new MultipartReader(request.getBody(), type.parameter("boundary"))) {
                bytes = reader.nextPart().body().readByteArray();
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return CompanionServer.json(400, CompanionServer.error("Not an image"));
            }
            long[] sum = new long[3];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += (rgb >> 16) & 255;
                    sum[1] += (rgb >> 8) & 255;
                    sum[2] += rgb & 255;
                }
            }
            int strongest = sum[0] >= sum[1] && sum[0] >= sum[2] ? 0 : sum[1] >= sum[2] ? 1 : 2;
            long brightness = (sum[0] + sum[1] + sum[2]) / (3L * image.getWidth() * image.getHeight());
            JsonObject answer = new JsonObject();
            answer.addProperty("description", String.format(Locale.ROOT, "A %s picture, mostly %s, %d x %d",
                    brightness >= 128 ? "bright" : "dark", new String[] {"red", "green", "blue"}[strongest],
                    image.getWidth(), image.getHeight()));
            return CompanionServer.json(200, answer);
        });
    }
}
