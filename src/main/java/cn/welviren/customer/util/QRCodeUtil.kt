package cn.welviren.customer.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * 二维码生成 (zxing)
 */
object QRCodeUtil {

    /**
     * @param characterSet e.g. "UTF-8"
     * @param errorCorrection "L", "M", "Q" or "H"
     * @param margin the quiet zone in modules, as a number string
     * @param logoBitmap drawn in the centre, [logoPercent] of the code's width; null for none
     * @param bitmapBlack drawn in place of the dark modules where given
     */
    fun createQRCodeBitmap(content: String, width: Int, height: Int, characterSet: String, errorCorrection: String,
                           margin: String, colorBlack: Int, colorWhite: Int, logoBitmap: Bitmap?, logoPercent: Float,
                           bitmapBlack: Bitmap?): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to characterSet,
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.valueOf(errorCorrection),
            EncodeHintType.MARGIN to margin
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val black = bitmapBlack?.let { Bitmap.createScaledBitmap(it, width, height, false) }
        val pixels = IntArray(width * height)
        for (y in 0 until height) for (x in 0 until width) {
            pixels[y * width + x] = if (matrix[x, y]) black?.getPixel(x, y) ?: colorBlack else colorWhite
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (logoBitmap == null) return bitmap
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val logoW = (width * logoPercent).toInt()
        val logoH = (height * logoPercent).toInt()
        Canvas(result).drawBitmap(logoBitmap, null,
            Rect((width - logoW) / 2, (height - logoH) / 2, (width + logoW) / 2, (height + logoH) / 2), null)
        return result
    }
}
