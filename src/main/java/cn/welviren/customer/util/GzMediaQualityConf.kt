/*
 * Holds four integer levels for picture quality compression, numbered zero to three.
 */
package cn.welviren.customer.util

/**
 * Description  : 图片质量压缩配置
 */
object GzMediaQualityConf {
    const val QUALITY_PICTURES_NORMAL = 0
    const val QUALITY_PICTURES_FIRST = 1
    const val QUALITY_PICTURES_SECOND = 2
    const val QUALITY_PICTURES_THIRD = 3
}
