package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class x {
    public byte mode;
    public Vector entries;
    private static Class resourceClass;

    /**
     * Skips two strings, then reads an entry count. Each entry has a type byte, four shorts and n
     * records of int, byte, byte and byte. A skipped byte and mode follow. A count of zero or less
     * leaves entries null. A read error is only logged and keeps what was read.
     */
    private x(int id, DataInputStream in) {
        try {
            PackedData p = null;
            in.readUTF();
            in.readUTF();
            byte entryCount;
            if ((entryCount = in.readByte()) > 0) {
                entries = new Vector();
            }

            for (byte b = 0; b < entryCount; ++b) {
                p = new PackedData();
                p.type = in.readByte();
                p.width = in.readShort();
                p.height = in.readShort();
                p.originX = in.readShort();
                p.originY = in.readShort();
                entries.addElement(p);
                byte n;
                p.values = new int[n = in.readByte()];
                p.frames = new byte[n];
                p.indices = new byte[n];
                p.flags = new byte[n];

                for (byte j = 0; j < n; ++j) {
                    p.values[j] = in.readInt();
                    p.frames[j] = in.readByte();
                    p.indices[j] = in.readByte();
                    p.flags[j] = in.readByte();
                }
            }

            in.readByte();
            mode = in.readByte();
        } catch (Exception e) {
            System.out.println("Loading failed at DistributeData");
        }
    }

    public static x load(int i) {
        InputStream is;
        // The class is cached and only anchors the lookup; the absolute path resolves from the
        // resource root. Returns null when no file exists for the id.
        if ((is = (resourceClass == null ? (resourceClass = loadClass("unnamed.x")) : resourceClass).getResourceAsStream(new StringBuffer("/battlefile/distribute/").append(i).toString())) != null) {
            DataInputStream in = new DataInputStream(is);
            x v = new x(i, in);

            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        } else {
            System.out.println(new StringBuffer("地圖分佈檔編號").append(i).append("沒有資料").toString());
            return null;
        }
    }

    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
