/*
 * Implements the generic barcode Writer for PDF417 only. Hints configure a Pdf417Encoder, and the
 * encoder's grid is read out as a byte matrix. The matrix is turned to match the requested
 * orientation, rebuilt at the largest whole scale that fits, and copied into a BitMatrixSource
 * with a blank margin.
 */
package pdf417;

import androidx.appcompat.app.u_2;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import matrix.BitMatrixSource;

public final class Pdf417Writer implements Writer {

    @Override
    public BitMatrixSource encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrixSource encode(String contents, BarcodeFormat format, int width, int height, Map hints) {

        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        Pdf417Encoder encoder = new Pdf417Encoder();
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are cast directly, so a hint of the wrong type throws
                // ClassCastException.
                encoder.setCompact((Boolean) hints.get(EncodeHintType.PDF417_COMPACT));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction((Compaction) hints.get(EncodeHintType.PDF417_COMPACTION));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                u_2.a(hints.get(EncodeHintType.PDF417_DIMENSIONS));
                throw null;
            }
        }

        return buildMatrix(encoder, contents, width, height);
    }

    private static BitMatrixSource buildMatrix(Pdf417Encoder encoder, String contents, int width, int height) {

        encoder.encodeContents(contents, 2);
        // Base rendering: each module is doubled along its row, and each block is repeated as 8
        // rows.
        byte[][] originalMatrix = encoder.getGrid().toByteGrid(2, 8);
        boolean rotated = false;

        // Rotate when the requested shape and the code's shape disagree.
        if ((height > width) ^ (originalMatrix[0].length < originalMatrix.length)) {
            originalMatrix = rotate(originalMatrix);
            rotated = true;
        }

        // Scale original matrix as per input request.
        int scaleX = width / originalMatrix[0].length;
        int scaleY = height / originalMatrix.length;
        // Takes the largest whole factor that fits both sides. A 400x100 matrix for width 1000 and
        // height 300 gives min(2, 3) = 2.
        int scale = Math.min(scaleX, scaleY);
        if (scale > 1) {
            // The grid is rebuilt at this scale rather than stretched, keeping the 2:8 ratio, and
            // it is rotated again if the base matrix was.
            byte[][] scaledMatrix = encoder.getGrid().toByteGrid(2 * scale, 4 * 2 * scale);
            return renderMatrix(rotated ? rotate(scaledMatrix) : scaledMatrix);
        }
        return renderMatrix(originalMatrix);
    }

    // Takes matrix of bits and renders onto new bit matrix.
    private static BitMatrixSource renderMatrix(byte[][] origMatrix) {
        // Leaves 30 blank modules on every side. Input row 0 goes to y = height - margin and each
        // following row one lower in y, so the rows come out in reverse vertical order.
        int margin = 30;
        BitMatrixSource matrix = new BitMatrixSource(origMatrix[0].length + margin * 2, origMatrix.length + margin * 2);
        matrix.clear();
        int toPlaceY = matrix.getHeight() - margin;
        for (int y = 0; y < origMatrix.length; y++) {
            for (int x = 0; x < origMatrix[0].length; x++) {
                if (origMatrix[y][x] == 1) {
                    matrix.set(x + margin, toPlaceY);
                }
            }
            toPlaceY--;
        }
        return matrix;
    }

    // Rotates image 90 degrees right.
    private static byte[][] rotate(byte[][] matrix) {
        // The result's height is the input's width, and element [y][x] moves to [x][rows-1-y]; in
        // a 2-row input, [0][0] goes to [0][1].
        byte[][] rotated = new byte[matrix[0].length][matrix.length];
        for (int y = 0; y < matrix.length; y++) {
            int newY = matrix.length - y - 1;
            for (int x = 0; x < matrix[0].length; x++) {
                rotated[x][newY] = matrix[y][x];
            }
        }
        return rotated;
    }

}
