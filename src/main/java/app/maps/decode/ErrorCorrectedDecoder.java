package app.maps.decode;

import java.util.Map;

import barcode.FormatException;
import barcode.NotFoundException;

import barcodecommon.BitMatrixSource;
import barcodecommon.DecoderResult;

import reedsolomon.GenericGaloisField;
import reedsolomon.ReedSolomonDecoder;
import reedsolomon.ReedSolomonException;

public final class ErrorCorrectedDecoder {
  private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(new GenericGaloisField(0x43, 64, 1));

  private void correctInterleaved(byte[] leaved, int start, int len, int sequenceTag, int galoisField)
      throws FormatException {
    int step = 1;
    if (galoisField != 0)
      step = 2;

    int[] symbols = new int[(len + sequenceTag) / step];

    for(int i = 0; i < len + sequenceTag; ++i) {
      if (galoisField == 0 || i % 2 == galoisField - 1) {
        symbols[i / step] = leaved[i + start] & 255;
      }
    }

    try {
      this.decoder.decode(symbols, sequenceTag / step);
    } catch (ReedSolomonException e) {
      throw FormatException.create();
    }

    for(int j = 0; j < len; ++j) {
      if (galoisField == 0 || j % 2 == galoisField - 1) {
        leaved[j + start] = (byte)symbols[j / step];
      }
    }
  }

  public DecoderResult decode(BitMatrixSource bitMatrix, Map hints) throws FormatException, NotFoundException {
    BitMatrixReader reader = new BitMatrixReader(bitMatrix);
    byte[] codewords = reader.readBytes();
    this.correctInterleaved(codewords, 0, 10, 10, 0);
    byte first = codewords[0];
    byte header = codewords[0];
    byte dataLength;
    switch (first & 15) {
      case 2:
      case 3:
      case 4:
        this.correctInterleaved(codewords, 20, 84, 40, 1);
        this.correctInterleaved(codewords, 20, 84, 40, 2);
        dataLength = 94;
        break;
      case 5:
        this.correctInterleaved(codewords, 20, 68, 56, 1);
        this.correctInterleaved(codewords, 20, 68, 56, 2);
        dataLength = 78;
        break;
      default:
        throw NotFoundException.create();
    }

    byte[] data = new byte[dataLength];
    System.arraycopy(codewords, 0, data, 0, 10);
    System.arraycopy(codewords, 20, data, 10, data.length - 10);
    return DataDecoder.decodeData(data, header & 15);
  }
}
