/*
 * Reads a map's spawn distribution from a bundled binary resource into a list of rectangular
 * areas, each with parallel arrays describing the monsters placed there. load opens the resource
 * named after the id, the constructor parses it field by field, and load then closes the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class DistributeData {
    public byte mode;
    /**
     * Stays null when the entry count byte is zero or negative, so callers must check it before
     * use.
     */
    public Vector entries;
    private static Class resourceClass;

    private DistributeData(int id, DataInputStream in) {
        try {
            PackedData area = null;
            // Two UTF strings and, later, one byte are read only to keep the stream aligned with
            // the format.
            in.readUTF();
            in.readUTF();
            byte entryCount;
            if ((entryCount = in.readByte()) > 0) {
                entries = new Vector();
            }

            for (byte b = 0; b < entryCount; ++b) {
                area = new PackedData();
                area.type = in.readByte();
                area.left = in.readShort();
                area.top = in.readShort();
                area.width = in.readShort();
                area.height = in.readShort();
                entries.addElement(area);
                byte monsterCount;
                // The four arrays are parallel: index j of each describes the same monster record,
                // read as an int followed by three bytes.
                area.spriteIds = new int[monsterCount = in.readByte()];
                area.counts = new byte[monsterCount];
                area.indices = new byte[monsterCount];
                area.flags = new byte[monsterCount];

                for (byte j = 0; j < monsterCount; ++j) {
                    area.spriteIds[j] = in.readInt();
                    area.counts[j] = in.readByte();
                    area.indices[j] = in.readByte();
                    area.flags[j] = in.readByte();
                }
            }

            in.readByte();
            mode = in.readByte();
        } catch (Exception e) {
            System.out.println("Loading failed at DistributeData");
        }
    }

    public static DistributeData load(int id) {
        InputStream is;
        // The Class used for the resource lookup is fetched once and cached in resourceClass.
        if ((is = (resourceClass == null ? (resourceClass = loadClass("unnamed.DistributeData")) : resourceClass).getResourceAsStream(new StringBuffer("/battlefile/distribute/").append(id).toString())) != null) {
            DataInputStream in = new DataInputStream(is);
            DistributeData data = new DistributeData(id, in);

            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        } else {
            System.out.println(new StringBuffer("地圖分佈檔編號").append(id).append("沒有資料").toString());
            return null;
        }
    }

    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
