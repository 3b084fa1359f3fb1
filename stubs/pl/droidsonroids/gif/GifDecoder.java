// Stand-in for the android-gif-drawable library (pl.droidsonroids.gif), whose native decoder can't
// run here: a small GIF87a/GIF89a decoder in plain Java (logical screen, global/local colour
// tables, graphic control extension delays/transparency/disposal, interlaced images, LZW data and
// the NETSCAPE2.0 loop count) that composes every frame into a full-size ARGB bitmap.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starting at offset 6 after the header, decode() reads the screen size and optional global colour
 * table, then walks the blocks in the data. Extension blocks set the delay, disposal and
 * transparent index that apply to the next image, and can also set loopCount. For each image
 * descriptor, decodeLzw turns the LZW data into colour indices, which are painted onto one shared
 * canvas. That canvas is copied into a frame bitmap before disposal clears or restores it. Past
 * the end of the data, readByte returns 0, so truncated input ends sub-block loops instead of
 * throwing. The caller reads frames, delays, width, height and loopCount once decode() returns;
 * decode() throws IOException if it produced no frame.
 */
final class GifDecoder {
    private static final int MAX_CODES = 4096;
    // Frames with no delay are shown for 100 ms, as browsers and the native library do.
    private static final int DEFAULT_DELAY_MS = 100;

    final List<Bitmap> frames = new ArrayList<>();
    final List<Integer> delays = new ArrayList<>();
    int width;
    int height;
    // Loop count from the NETSCAPE2.0 extension: 0 = forever; 1 when the file has none.
    int loopCount = 1;

    private final byte[] data;
    private int pos;

    GifDecoder(byte[] data) {
        this.data = data;
    }

    static boolean isGif(byte[] data) {
        return data.length >= 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    GifDecoder decode() throws IOException {
        if (!isGif(data)) {
            throw new IOException("Not a GIF file");
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background colour index (disposal clears to transparent instead)
        readByte(); // pixel aspect ratio
        int[] globalTable = null;
        if ((packed & 0x80) != 0) {
            globalTable = readColorTable(2 << (packed & 7));
        }
        if (width <= 0 || height <= 0) {
            throw new IOException("Invalid GIF size " + width + "x" + height);
        }

        int[] canvas = new int[width * height];
        int delay = 0;
        int disposal = 0;
        int transparentIndex = -1;
        boolean done = false;
        while (!done && pos < data.length) {
            int block = readByte();
            switch (block) {
                case 0x21: { // extension
                    int label = readByte();
                    if (label == 0xF9) { // graphic control extension
                        int size = readByte();
                        int start = pos;
                        int flags = readByte();
                        delay = readShort() * 10;
                        int index = readByte();
                        disposal = (flags >> 2) & 7;
                        transparentIndex = (flags & 1) != 0 ? index : -1;
                        pos = start + size;
                        skipSubBlocks();
                    } else if (label == 0xFF) { // application extension
                        int size = readByte();
                        String id = new String(data, pos, Math.min(size, data.length - pos), "ISO-8859-1");
                        pos += size;
                        if (id.startsWith("NETSCAPE2.0") || id.startsWith("ANIMEXTS1.0")) {
                            int sub;
                            while ((sub = readByte()) > 0) {
                                int start = pos;
                                if (sub >= 3 && (data[pos] & 7) == 1) {
                                    pos++;
                                    loopCount = readShort();
                                }
                                pos = start + sub;
                            }
                        } else {
                            skipSubBlocks();
                        }
                    } else {
                        skipSubBlocks();
                    }
                    break;
                }
                case 0x2C: { // image descriptor
                    int left = readShort();
                    int top = readShort();
                    int w = readShort();
                    int h = readShort();
                    int flags = readByte();
                    boolean interlaced = (flags & 0x40) != 0;
                    int[] table = globalTable;
                    if ((flags & 0x80) != 0) {
                        table = readColorTable(2 << (flags & 7));
                    }
                    int minCodeSize = readByte();
                    byte[] lzw = readSubBlocks();
                    byte[] indices = new byte[w * h];
                    int count = decodeLzw(lzw, minCodeSize, indices);

                    int[] saved = disposal == 3 ? canvas.clone() : null;
                    if (table != null) {
                        for (int i = 0; i < count; i++) {
                            int index = indices[i] & 0xFF;
                            if (index == transparentIndex || index >= table.length) {
                                continue;
                            }
                            int row = interlaced ? interlacedRow(i / w, h) : i / w;
                            int x = left + i % w;
                            int y = top + row;
                            if (x < width && y < height) {
                                canvas[y * width + x] = table[index];
                            }
                        }
                    }
                    frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                    delays.add(delay > 0 ? delay : DEFAULT_DELAY_MS);

                    if (disposal == 2) { // restore to background: clear the frame's area
                        for (int y = top; y < Math.min(top + h, height); y++) {
                            for (int x = left; x < Math.min(left + w, width); x++) {
                                canvas[y * width + x] = 0;
                            }
                        }
                    } else if (disposal == 3) { // restore to previous
                        canvas = saved;
                    }
                    // A graphic control extension applies to the next image only.
                    delay = 0;
                    disposal = 0;
                    transparentIndex = -1;
                    break;
                }
                case 0x3B: // trailer
                default:
                    done = true;
                    break;
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("GIF has no frames");
        }
        return this;
    }

    /** Maps the n-th stored row of an interlaced image to its row on screen (passes 8/8/4/2). */
    private static int interlacedRow(int n, int h) {
        int pass1 = (h + 7) / 8;
        if (n < pass1) {
            return n * 8;
        }
        n -= pass1;
        int pass2 = (h + 3) / 8;
        if (n < pass2) {
            return n * 8 + 4;
        }
        n -= pass2;
        int pass3 = (h + 1) / 4;
        if (n < pass3) {
            return n * 4 + 2;
        }
        n -= pass3;
        return n * 2 + 1;
    }

    /** Decodes variable-length LZW codes into colour indices; returns the number of pixels written. */
    private static int decodeLzw(byte[] lzw, int minCodeSize, byte[] out) {
        if (minCodeSize < 1 || minCodeSize > 11) {
            return 0;
        }
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int old = -1;
        int first = 0;
        int bits = 0;
        int bitCount = 0;
        int in = 0;
        int n = 0;
        while (n < out.length) {
            while (bitCount < codeSize && in < lzw.length) {
                bits |= (lzw[in++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            if (bitCount < codeSize) {
                break;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                if (code >= clear) {
                    break;
                }
                out[n++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int current = code;
            int top = 0;
            if (code >= next) { // the code being defined right now (KwKwK case)
                if (code > next) {
                    break;
                }
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            if (next < MAX_CODES) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            old = current;
            while (top > 0 && n < out.length) {
                out[n++] = stack[--top];
            }
        }
        return n;
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private byte[] readSubBlocks() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int size;
        while ((size = readByte()) > 0) {
            int len = Math.min(size, data.length - pos);
            out.write(data, pos, len);
            pos += size;
        }
        return out.toByteArray();
    }

    private void skipSubBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            pos += size;
        }
    }

    private int readByte() {
        return pos < data.length ? data[pos++] & 0xFF : 0;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }
}
