/*
 * Mutable holder for storage access keys, bucket, host, URL prefix, directory and file name
 * prefix, all nullable with defaults.
 */
package cn.welviren.customer.util.trd

data class CSOSSConf(
        var accessKeyId: String? = "",
        var secretkey: String? = "",
        var bucketname: String? = "",
        var host: String? = "",
        var urlPrefix: String? = "",
        var fileDir: String? = "",
        var filePrefix: String? = "lddgym_"
)
