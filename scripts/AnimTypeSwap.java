/*
 * Swaps two app-package resource type ids in a built resource package and in the generated R
 * sources. main copies each zip entry to a temporary file, passing resources.arsc through table
 * and pkg and each .xml entry through words. It then moves the copy over the original, and only
 * after that swaps the id prefixes as text in each .java file under the sources directory. typeA
 * and typeB are set once from the arguments and read by swap and words.
 */
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build tool: swaps two resource type ids of the app package (0x7f) in an aapt-made package
 * (resources.arsc and every compiled XML in it) and in the generated R.java files.
 * Usage: java AnimTypeSwap.java 0x01 0x0e resources.ap_ generated-sources-dir
 */
public class AnimTypeSwap {
    static int typeA, typeB;

    public static void main(String[] args) throws Exception {
        typeA = Integer.decode(args[0]);
        typeB = Integer.decode(args[1]);
        Path apk = Paths.get(args[2]);
        Path out = Paths.get(args[2] + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) {
                    table(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                } else if (e.getName().endsWith(".xml")) {
                    words(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), 0, data.length);
                }
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before the data for a
                // stored entry; deflated entries get them computed as they are written.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                zos.putNextEntry(n);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, StandardCopyOption.REPLACE_EXISTING);
        String from = String.format("0x7f%02x", typeA), to = String.format("0x7f%02x", typeB);
        try (var files = Files.walk(Paths.get(args[3]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String s = Files.readString(p);
                // A placeholder turns the swap into three steps, so ids just renamed to the second
                // prefix are not renamed back. With types 1 and 0x0e, "0x7f010005" ends as
                // "0x7f0e0005" and the reverse. A source holding "@@" of its own would change too.
                s = s.replace(from, "@@").replace(to, from).replace("@@", to);
                Files.writeString(p, s);
            }
        }
    }

    static int swap(int type) {
        return type == typeA ? typeB : type == typeB ? typeA : type;
    }

    /** Rewrites every word that holds an app resource id of either type. */
    static void words(ByteBuffer buf, int from, int to) {
        // Every 4-byte-aligned word in the range is checked, whatever field it belongs to; a
        // trailing partial word is skipped.
        for (int i = from; i + 4 <= to; i += 4) {
            int w = buf.getInt(i);
            if ((w >>> 24) == 0x7f) {
                int t = (w >>> 16) & 0xff;
                if (t == typeA || t == typeB) {
                    // The mask clears bits 16 to 23, the type byte: with types 1 and 0x0e,
                    // 0x7f010005 becomes 0x7f0e0005.
                    buf.putInt(i, (w & 0xff00ffff) | (swap(t) << 16));
                }
            }
        }
    }

    static void table(ByteBuffer buf) {
        // Chunks start after the table header, whose size is the short at offset 2. The int at
        // offset 4 of each chunk is its size and leads to the next chunk. Only package chunks are
        // changed.
        int pos = buf.getShort(2) & 0xffff; // past the table header
        while (pos < buf.limit()) {
            int type = buf.getShort(pos) & 0xffff, size = buf.getInt(pos + 4);
            if (type == 0x0200) {
                pkg(buf, pos);
            }
            pos += size;
        }
    }

    static void pkg(ByteBuffer buf, int start) {
        int header = buf.getShort(start + 2) & 0xffff, end = start + buf.getInt(start + 4);
        int typeStrings = start + buf.getInt(start + 268);
        int pos = start + header;
        while (pos < end) {
            int type = buf.getShort(pos) & 0xffff, head = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (pos == typeStrings) { // type names: entry i names type i + 1
                int offsets = pos + head;
                // Swapping the two name offsets moves each type's name to the other id; a type
                // outside 1 to the type count would index past the offsets.
                int x = buf.getInt(offsets + 4 * (typeA - 1)), y = buf.getInt(offsets + 4 * (typeB - 1));
                buf.putInt(offsets + 4 * (typeA - 1), y);
                buf.putInt(offsets + 4 * (typeB - 1), x);
            } else if (type == 0x0202 || type == 0x0201) { // type spec, type
                // Byte 8 of both chunk kinds holds the type id. Type chunks also have their entry
                // data rewritten, so references inside values follow the swap.
                buf.put(pos + 8, (byte) swap(buf.get(pos + 8) & 0xff));
                if (type == 0x0201) {
                    words(buf, pos + head, pos + size);
                }
            }
            pos += size;
        }
    }
}
