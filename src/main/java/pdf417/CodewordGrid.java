/*
 * Holds one BitColumn per codeword of a segment, plus two more. A caller fills currentBlock, calls
 * advance to move to the next column, and finally reads the whole grid out, scaled, through
 * toByteGrid.
 */
package pdf417;

final class CodewordGrid {

    private final BitColumn[] blocks;
    private final int columnHeight;
    private final int blockCount;
    private int currentIndex;

    CodewordGrid(int codeWordsInSegment, int rows) {
        blocks = new BitColumn[codeWordsInSegment + 2];
        for (int i = 0, n = blocks.length; i < n; i++) {
            // 17 modules per codeword, plus room for the start, stop and indicator codewords
            blocks[i] = new BitColumn((rows + 4) * 17 + 1);
        }
        columnHeight = rows * 17;
        blockCount = codeWordsInSegment + 2;
        currentIndex = 0;
    }

    BitColumn currentBlock() {
        return blocks[currentIndex];
    }

    // Returns scaled up matrix, last block first.
    byte[][] toByteGrid(int horizontalScale, int verticalScale) {
        // Each block becomes verticalScale rows written from the bottom up, and each row is that
        // block's scaled array. With 3 blocks and verticalScale 2, block 0 fills rows 5 and 4 and
        // block 2 fills rows 1 and 0.
        byte[][] rows = new byte[blockCount * verticalScale][columnHeight * horizontalScale];
        int n = blockCount * verticalScale;
        for (int y = 0; y < n; y++) {
            rows[n - y - 1] = blocks[y / verticalScale].scale(horizontalScale);
        }
        return rows;
    }

    void advance() {
        currentIndex++;
    }

}
