package zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Utility for computing the CRC of a zip file's central directory.
 *
 * <p>The End of Central Directory record is located by reading the back of the
 * file with a {@link RandomAccessFile}, and the central directory it points to
 * is then read in chunks.
 */
abstract class ZipFileUtil {
    private static final int DEFAULT_WINDOW_SIZE_BYTES = 1024 * 16;

    /**
     * Computes the CRC of the central directory described by {@code eocd}, reading the file in
     * chunks of at most {@link #DEFAULT_WINDOW_SIZE_BYTES}.
     */

    static long computeCrc(
            RandomAccessFile raf,
            EndOfCentralDirectory eocd)
            throws IOException {
        CRC32 crc = new CRC32();
        long remaining = eocd.centralDirectorySize;
        raf.seek(eocd.centralDirectoryOffset);
        int numBytesToReadThisIteration =
                (int) Math.min(DEFAULT_WINDOW_SIZE_BYTES, remaining);
        byte[] buffer = new byte[DEFAULT_WINDOW_SIZE_BYTES];

        int bytesRead;
        // A short read is allowed; the loop continues until exactly centralDirectorySize bytes are
        // hashed or end of file is reached first.
        while ((bytesRead = raf.read(buffer, 0, numBytesToReadThisIteration)) != -1) {
            crc.update(buffer, 0, bytesRead);
            remaining -= bytesRead;
            // When the size is zero the first read requests 0 bytes, returns 0, and this check
            // ends the loop.
            if (remaining == 0) {
                break;
            }
            numBytesToReadThisIteration =
                    (int) Math.min(DEFAULT_WINDOW_SIZE_BYTES, remaining);
        }
        return crc.getValue();
    }

    private static final int EOCDR_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    /**
     * Locate the End of Central Directory record by reading the back of the file.
     */
    static EndOfCentralDirectory readEndOfCentralDirectory(
            RandomAccessFile randomAccessFile)
            throws IOException {

        final long fileSize = randomAccessFile.length();
        final long minimumCoveredByEocdr = fileSize - EOCDR_SIZE;

        if (minimumCoveredByEocdr < 0L) {
            throw new ZipException("File too short to be a zip file: " + fileSize);
        }

        // The EOCD record may be followed by a comment of up to 65535 bytes, so the signature is
        // searched no further back than that from the last position a 22-byte record could start.
        final long earliestSigPos =
                Math.max(0, minimumCoveredByEocdr - (1 << 16));


        // Scanning backwards one byte at a time returns the record closest to the end of the file
        // if the comment happens to contain the signature bytes.
        for (long signatureSearchOffset = minimumCoveredByEocdr;
             signatureSearchOffset >= earliestSigPos;
             --signatureSearchOffset) {
            randomAccessFile.seek(signatureSearchOffset);


            // Zip fields are little-endian while readInt is big-endian, so the signature is
            // byte-swapped before comparing.
            final int eocdrSignature =
                    Integer.reverseBytes(EOCD_SIGNATURE);
            if (randomAccessFile.readInt() != eocdrSignature) {
                continue;
            }

            // Skips disk number, central directory start disk, entries on this disk and total
            // entries, reaching the size field at record offset 12.
            randomAccessFile.skipBytes(2);
            randomAccessFile.skipBytes(2);
            randomAccessFile.skipBytes(2);
            randomAccessFile.skipBytes(2);

            EndOfCentralDirectory eocd = new EndOfCentralDirectory();

            // The unsigned 32-bit field is masked into a long so sizes above 2 GiB do not turn
            // negative.
            eocd.centralDirectorySize =
                    Integer.reverseBytes(randomAccessFile.readInt()) & 0xffffffffL;
            eocd.centralDirectoryOffset =
                    Integer.reverseBytes(randomAccessFile.readInt()) & 0xffffffffL;


            return eocd;
        }

        throw new ZipException("End Of Central Directory signature not found");
    }

    static class EndOfCentralDirectory {

        long centralDirectorySize;

        long centralDirectoryOffset;
    }

    /*
     * Read the file fresh, and compute the CRC
     */
    static long fileCrc(File file) {
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(file, "r");
            try {
                EndOfCentralDirectory eocd = readEndOfCentralDirectory(raf);
                return computeCrc(raf, eocd);
            } finally {
                raf.close();
            }
        } catch (Throwable e) {
            // Checked IOExceptions, including ZipException, reach the caller unwrapped even though
            // no throws clause is declared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
