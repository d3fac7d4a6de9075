/*
 * Column of barcode modules stored as bytes 0 or 1. appendBits fills it from the top through an
 * internal cursor, and scale stretches it for rendering.
 */
package pdf417;

final class BitColumn {

    private final byte[] bits;
    private int position;

    BitColumn(int height) {
        bits = new byte[height];
        position = 0;
    }

    void setBit(int row, boolean bit) {
        bits[row] = (byte) (bit ? 1 : 0);
    }

    void appendBits(boolean bit, int count) {
        for (int i = 0; i < count; i++) {
            setBit(position++, bit);
        }
    }

    // Returns scaled up bit column.
    byte[] scale(int factorY) {
        // Each module is repeated factorY times: {1,0} with factorY 3 gives {1,1,1,0,0,0}.
        int scaledHeight = bits.length * factorY;
        byte[] scaled = new byte[scaledHeight];
        for (int i = 0; i < scaledHeight; i++) {
            scaled[i] = bits[i / factorY];
        }
        return scaled;
    }

}
