/*
 * Holds one stage segment, read from a stream as six shorts and logged to standard output; the
 * sixth short is read and discarded.
 */
package src;

import java.io.DataInputStream;
import java.io.IOException;

final class Segment {
	public int originX;
	public int originY;
	public int length;
	public int delay;
	private int kind;
	public int items[];

	public Segment(DataInputStream dis) throws IOException {
		System.out.println();
		originX = dis.readShort();
		originY = dis.readShort();
		System.out.println("\t" + originX + "\t" + originY);
		length = dis.readShort();
		System.out.println("\t" + originX + "\t" + length);
		delay = dis.readShort();
		kind = dis.readShort();
		// skipped field
		dis.readShort();
		System.out.println("\t" + originX + "\t" + delay + "\t" + kind);
		// items gets one slot fewer than length, so a length of 0 throws
		// NegativeArraySizeException.
		items = new int[length - 1];
	}

	public Segment() {
		originX = 0;
		originY = 0;
		length = 0;
		delay = 0;
		kind = 0;
	}

}
