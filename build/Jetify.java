import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build step (run by prepare.sh with `java build/Jetify.java`): unpacks a jar into a class folder, pointing the
 * pre-AndroidX support-library names in its class files at their AndroidX packages, as Android's jetifier does for
 * libraries that were built against the support library (thoughtbot expandablerecyclerview 1.0).
 */
public class Jetify {
    static final String[][] MAP = {{"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"}};

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                Path p = out.resolve(e.getName());
                Files.createDirectories(p.getParent());
                Files.write(p, data);
            }
        }
    }

    /** Rewrites the CONSTANT_Utf8 entries of one class file's constant pool; the rest is copied as it is. */
    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new ByteArrayInputStream(in));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(bytes);
        w.writeInt(r.readInt());
        w.writeInt(r.readInt());
        int count = r.readUnsignedShort();
        w.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1: {
                    String s = r.readUTF();
                    for (String[] m : MAP) s = s.replace(m[0], m[1]);
                    w.writeUTF(s);
                    break;
                }
                case 7: case 8: case 16: case 19: case 20: w.writeShort(r.readUnsignedShort()); break;
                case 15: w.writeByte(r.readUnsignedByte()); w.writeShort(r.readUnsignedShort()); break;
                case 5: case 6: w.writeLong(r.readLong()); i++; break;
                default: w.writeInt(r.readInt()); break;
            }
        }
        r.transferTo(w);
        w.flush();
        return bytes.toByteArray();
    }
}
