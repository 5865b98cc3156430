/*
 * Holds three text segments, each paired by position with its own size, color and typeface.
 */
package cn.welviren.customer.bean

import android.content.Context
import cn.welviren.customer.App

class SpannableBean
{
    var firstT: String? = null
    var secondT: String? = null
    var thirdT: String? = null
    // Set from the application context when constructed; callers may replace it.
    var context: Context? = App.appContext
    var firstSize: Float? = 0.0f
    var secondSize: Float? = 0.0f
    var thirdSize: Float? = 0.0f
    var firstColor: Int? = 0
    var secondColor: Int? = 0
    var thirdColor: Int? = 0
    var fTypeFace: Int? = 0
    var sTypeFace: Int? = 0
    var tTypeFace: Int? = 0

}
