/*
 * Decodes a whole GIF stream into one full-canvas RGBA8888 Pixmap per image block, each with its
 * delay. read parses the header and optional global color table, then readContents walks the
 * blocks: a graphic control extension sets disposal, transparency, delay and transparent index for
 * the next image, and readImage LZW-decodes its pixels, paints them onto the shared canvas array,
 * snapshots the canvas and applies disposal. Canvas, control fields and result lists are instance
 * state shared across frames, and the lists are never cleared, so a second read appends to them.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码器: 读取全部帧, 每帧为完整画面的 Pixmap(RGBA8888), 延时为毫秒。
 */
public class GifDecoder {

	private InputStream in;
	private int width, height;
	private int[] globalTable;
	private int[] image;
	/**
	 * transIndex starts at -1 so no index matches before a control block sets it; dispose 2 clears
	 * the canvas for the next frame, and dispose 3 restores what was there before this frame.
	 */
	private int dispose, lastDispose, delay, transIndex = -1;
	private boolean transparency;
	private final List<Pixmap> frames = new ArrayList<Pixmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	public GifDecoder() {
	}

	/**
	 * 读取并解码整个 GIF 流, 读取结束后关闭流; 格式错误时保留已解码的帧。
	 */
	public void read(InputStream inputStream) {
		in = new BufferedInputStream(inputStream);
		try {
			// A stream whose first six bytes do not start with "GIF" yields no frames; the finally
			// block still closes it.
			if (!readString(6).startsWith("GIF"))
				return;
			width = readShort();
			height = readShort();
			// Bit 7 flags a global table and the low three bits give its size: 2 << bits, so 0
			// means 2 colors and 7 means 256.
			int packed = readByte();
			// Background color index and pixel aspect ratio are read and ignored.
			readByte();
			readByte();
			if ((packed & 0x80) != 0)
				globalTable = readColorTable(2 << (packed & 7));
			// The canvas starts all zero, which in RGBA8888 is fully transparent.
			image = new int[width * height];
			readContents();
		} catch (IOException e) {
			// A truncated stream or a frame with no color table ends decoding here; frames already
			// added stay available.
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/** 第 n 帧的延时(毫秒) */
	public int getDelay(int n) {
		return delays.get(n);
	}

	/** 第 n 帧, 由调用者释放 */
	public Pixmap getFrame(int n) {
		return frames.get(n);
	}

	private void readContents() throws IOException {
		while (true) {
			// 0x2C starts an image, 0x21 an extension; the trailer or any other byte ends the
			// loop.
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				// Only the 0xF9 graphic control label is parsed; other extensions are skipped as
				// sub-blocks.
				if (readByte() == 0xF9)
					readGraphicControl();
				else
					skipBlocks();
			} else {
				// 0x3B 结束, 其他为错误数据
				return;
			}
		}
	}

	private void readGraphicControl() throws IOException {
		readByte();
		int packed = readByte();
		dispose = (packed >> 2) & 7;
		transparency = (packed & 1) != 0;
		// Delay is stored in hundredths of a second, so 10 becomes 100 ms.
		delay = readShort() * 10;
		transIndex = readByte();
		readByte();
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		boolean interlace = (packed & 0x40) != 0;
		// A local color table takes precedence over the global one for this frame only.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null)
			throw new IOException("no color table");
		byte[] pixels = decodePixels(iw * ih);

		// The previous frame's disposal 2 clears the whole canvas, not just that frame's
		// rectangle.
		if (lastDispose == 2)
			java.util.Arrays.fill(image, 0);
		// Disposal 3 needs a copy of the canvas from before this frame is drawn, restored after
		// the snapshot.
		int[] previous = dispose == 3 ? image.clone() : null;

		// Interlaced rows come in four passes; for 10 rows, decoded row i maps to canvas rows 0,8,
		// then 4, then 2,6, then 1,3,5,7,9.
		int pass = 0, inc = interlace ? 8 : 1, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				if (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					inc = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			// Rows and columns that fall outside the logical screen are clipped.
			if (y >= height)
				continue;
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// The transparent index and indexes past the table leave the canvas pixel as it
				// was.
				if (!(transparency && index == transIndex) && index < table.length)
					image[y * width + ix + x] = table[index];
			}
		}

		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixmap.drawPixel(x, y, image[y * width + x]);
		frames.add(pixmap);
		delays.add(delay);

		if (previous != null)
			image = previous;
		// Control fields are reset so an image without its own control block has no delay and no
		// transparency.
		lastDispose = dispose;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/** LZW 解码 */
	private byte[] decodePixels(int count) throws IOException {
		byte[] out = new byte[count];
		int minSize = readByte();
		// With minSize 8, clear is 256, end is 257, the first free entry is 258 and codes start at
		// 9 bits.
		int clear = 1 << minSize, end = clear + 1;
		// Each dictionary entry is a prefix code plus a final byte, at most 4096 entries (12-bit
		// codes); stack holds one decoded string in reverse.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++)
			suffix[i] = (byte) i;
		int available = clear + 2, codeSize = minSize + 1, mask = (1 << codeSize) - 1;
		int old = -1, first = 0, datum = 0, bits = 0, top = 0, n = 0;
		int blockSize = 0, blockPos = 0;
		byte[] block = new byte[256];
		while (n < count) {
			// A new code is read only once the stack of the last string has been emptied.
			if (top == 0) {
				while (bits < codeSize) {
					if (blockPos == blockSize) {
						blockSize = readByte();
						// A zero-length sub-block ends the data early; the pixels not reached stay
						// index 0.
						if (blockSize <= 0)
							return out;
						readFully(block, blockSize);
						blockPos = 0;
					}
					// Codes are packed least significant bit first across sub-blocks.
					datum |= (block[blockPos++] & 0xff) << bits;
					bits += 8;
				}
				int code = datum & mask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minSize + 1;
					mask = (1 << codeSize) - 1;
					available = clear + 2;
					old = -1;
					continue;
				}
				// The end code or a code beyond the next free entry stops decoding; skipBlocks
				// below consumes the rest.
				if (code == end || code > available)
					break;
				if (old == -1) {
					stack[top++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int inCode = code;
				// A code not yet in the table means the previous string plus its own first byte.
				if (code == available) {
					stack[top++] = (byte) first;
					code = old;
				}
				// Codes up to clear are literals; higher ones are unwound through their prefixes.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				if (available < 4096) {
					prefix[available] = (short) old;
					suffix[available] = (byte) first;
					available++;
					// When the next free entry reaches a power of two the width grows: codeSize 9
					// with mask 511 at 512 becomes 10 with mask 1023.
					if ((available & mask) == 0 && available < 4096) {
						codeSize++;
						mask += available;
					}
				}
				old = inCode;
			}
			out[n++] = stack[--top];
		}
		// Remaining sub-blocks and the terminator are skipped so the stream sits at the next
		// block.
		skipBlocks();
		return out;
	}

	private int[] readColorTable(int colors) throws IOException {
		byte[] c = new byte[colors * 3];
		readFully(c, c.length);
		int[] table = new int[colors];
		for (int i = 0; i < colors; i++) {
			// Bytes 0x12, 0x34, 0x56 become 0x123456FF: opaque RGBA8888.
			table[i] = ((c[i * 3] & 0xff) << 24) | ((c[i * 3 + 1] & 0xff) << 16) | ((c[i * 3 + 2] & 0xff) << 8) | 0xff;
		}
		return table;
	}

	private void skipBlocks() throws IOException {
		int size;
		while ((size = readByte()) > 0)
			readFully(new byte[size], size);
	}

	private void readFully(byte[] b, int len) throws IOException {
		int off = 0;
		while (off < len) {
			// read may return fewer bytes than asked, so it loops; end of stream throws.
			int r = in.read(b, off, len - off);
			if (r < 0)
				throw new IOException("unexpected end of gif");
			off += r;
		}
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("unexpected end of gif");
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: bytes 0x10, 0x02 give 0x0210, which is 528.
		return readByte() | (readByte() << 8);
	}

	private String readString(int len) throws IOException {
		byte[] b = new byte[len];
		readFully(b, len);
		return new String(b, "US-ASCII");
	}
}
