// Stand-in for the app's backend servers: the bytes of the files they serve (images, audio, apk), made in code.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** File formats the app reads. */
final class Files {

    /** How a registered file is made and served. */
    enum Kind { PAGE_IMAGE, PLAIN_IMAGE, AUDIO, APK, UPLOAD }

    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private Files() {
    }

    /** A solid-colour PNG. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The page-image format that util/DecryptLoadListener reads: one seed byte, then the image
     * with its bytes 0..seed XORed with 0x38.
     */
    static byte[] encodeHead(byte[] image, int seed) {
        byte[] out = new byte[image.length + 1];
        out[0] = (byte) seed;
        for (int i = 0; i < image.length; i++) {
            out[i + 1] = i <= seed ? (byte) (image[i] ^ 0x38) : image[i];
        }
        return out;
    }

    /** A short mono 16-bit PCM WAV tone. */
    static byte[] wav(int frequency, int millis) {
        int rate = 8000;
        int samples = rate * millis / 1000;
        int dataLength = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataLength);
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataLength, 4);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate * 2, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        writeAscii(out, "data");
        writeLe(out, dataLength, 4);
        for (int i = 0; i < samples; i++) {
            double v = Math.sin(2 * Math.PI * frequency * i / rate) * 8000;
            writeLe(out, (int) v, 2);
        }
        return out.toByteArray();
    }

    /** An apk is a zip; this one holds a single text entry. */
    static byte[] apk(String versionName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("version " + versionName + "\n").getBytes("UTF-8"));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A colour of its own for each number, light enough for dark text. */
    static int colour(int n) {
        float hue = (n * 0.137f) % 1f;
        return Color.HSBtoRGB(hue, 0.35f, 0.95f) & 0xffffff;
    }

    static String contentType(Kind kind) {
        switch (kind) {
            case PLAIN_IMAGE:
                return "image/png";
            case AUDIO:
                return "audio/wav";
            case APK:
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i));
        }
    }

    private static void writeLe(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xff);
        }
    }
}
