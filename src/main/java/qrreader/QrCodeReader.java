/*
 * Decodes a QR code from a binarized image with the ZXing Decoder. With the PURE_BARCODE hint,
 * decode samples the bits straight from the image through extractPureBits, which sizes modules
 * with calculateModuleSize, and it reports no corner points. Otherwise the ZXing Detector finds
 * and samples the code and supplies its points. Either way the shared Decoder turns the bit matrix
 * into a Result tagged QR_CODE, and byte segments and the error-correction level are added as
 * metadata when present.
 */
package qrreader;

import com.google.zxing.qrcode.decoder.Decoder;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.qrcode.detector.Detector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.List;
import java.util.Map;

public class QrCodeReader {

    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    public final Decoder decoder = new Decoder();

    /**
     * 纯条码模式：按左上与右下黑像素确定码区，在每个 module 中心采样得到位矩阵。
     */
    public static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

        int[] leftTopBlack = image.getTopLeftOnBit();
        int[] rightBottomBlack = image.getBottomRightOnBit();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The size is measured from the top-left black pixel, which the walk in
        // calculateModuleSize treats as the corner of a finder pattern.
        float moduleSize = calculateModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // 码区非正方形时按高度修正右边界
        if (bottom - top != right - left) {
            // For example, rows 10 to 59 and columns 10 to 62 give right = 10 + 49 = 59, forcing a
            // square region the height of the code.
            right = left + (bottom - top);
            if (right >= image.getWidth()) {
                throw NotFoundException.getNotFoundInstance();
            }
        }

        // For example, a span of 50 pixels with moduleSize 2.0 gives 25 modules per side.
        int matrixWidth = Math.round((right - left + 1) / moduleSize);
        int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight != matrixWidth) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Sampling moves half a module inward so that each read falls near a module centre. For
        // example, moduleSize 2.5 gives a nudge of 2 pixels.
        int nudge = (int) (moduleSize / 2.0f);
        top += nudge;
        left += nudge;
        // Pull back the shift where the last column or row would land past the code's far edge.
        int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize) - right;
        // An overshoot larger than the nudge means the grid cannot fit inside the bounds, so the
        // image is rejected.
        if (nudgedTooFarRight > 0) {
            if (nudgedTooFarRight > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize) - bottom;
        if (nudgedTooFarDown > 0) {
            if (nudgedTooFarDown > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            top -= nudgedTooFarDown;
        }

        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Row y is read at top + (int)(y * moduleSize). For example, top 11, moduleSize 2.0
            // and y = 3 read pixel row 17.
            int iy = top + (int) (y * moduleSize);
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + (int) (x * moduleSize), iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * 从左上黑像素沿对角线前进，经过 5 次黑白切换后，
     * 将走过的距离按 7 个 module 计算出 module 像素宽度。
     */
    public static float calculateModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {

        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;

        // The walk starts in black, and the fifth colour change ends a 1:1:3:1:1 finder pattern,
        // which spans seven modules.
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                if (++transitions == 5) {
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching the image edge first means no full finder pattern was crossed.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The break happens before the increment, so x is the first pixel past the pattern. For
        // example, starting at x = 10 and stopping at 24 gives 14 / 7 = 2.0 pixels per module.
        return (x - leftTopBlack[0]) / 7.0f;
    }

    public Result decode(BinaryBitmap image)
            throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    public void reset() {

    }

    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {

        DecoderResult decoderResult;
        ResultPoint[] points;

        // Only the presence of the PURE_BARCODE key matters; its value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            Detector detector = new Detector(image.getBlackMatrix());
            DetectorResult detectorResult = detector.detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }

        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(),
                points, BarcodeFormat.QR_CODE);

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }
}
