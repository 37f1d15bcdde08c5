/*
 * Loads a stage resource by number: a UTF name, a UTF description, an int count and that many
 * Segment records. A blank name is replaced by a placeholder label.
 */
package src;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Stage {

    private int id;
    private String name;
    private String description;
    private Segment[] segments;
    private StringBuffer path;

    public Stage(int i) {
        this.path = new StringBuffer("/res/stage/dynamicb_0");
        load(i);
    }

    public final Segment[] getSegments() {
        return segments;
    }

    private void load(int i) {
        try {
            // For numbers 10 and above the trailing 0 of the base path is dropped, so 7 opens
            // dynamicb_07.ini and 12 opens dynamicb_12.ini.
            if (i >= 10) {
                path.delete(path.length()-1, path.length());
            }
            path.append(i);
            path.append(".ini");
            InputStream is = this.getClass().getResourceAsStream(path.toString());
            DataInputStream dis = new DataInputStream(is);
            this.id = i;
            this.name = dis.readUTF();
            if (this.name == null) {
                this.name = "【未命名】";
            } else if (this.name.trim().equals("")) {
                this.name = "【未命名】";
            }
            System.out.println(id + "\t" + name);
            this.description = dis.readUTF();
            if (description == null) {
                this.description = "";
            }
            System.out.println(id + "\t" + description);
            this.segments = new Segment[dis.readInt()];
            for (int idx = 0; idx < segments.length; idx++) {
                segments[idx] = new Segment(dis);
            }
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final String toString(){
        return this.name.trim();
    }
}
