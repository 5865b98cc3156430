/*
 * Uploads a local file to Alibaba Cloud OSS and returns the URL it can be reached at, or null on
 * any failure. upload is the entry point: if no client exists yet, it calls setupClient, which
 * fetches the OSS settings from the backend and stores them in the shared conf and ossClient
 * fields for later uploads. upload then builds an object key from the settings and a hashed name,
 * and runs a blocking put on the IO dispatcher. Most failures log an error, show a toast on the
 * main thread and return null.
 */
package cn.welviren.customer.util.trd

import android.content.Context
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object CSOSSHelper {

    var conf: CSOSSConf? = null
    var ossClient: OSSClient? = null

    /**
     * Makes the blocking settings request on the IO dispatcher. Returns null and leaves conf and
     * ossClient untouched if the coroutine is already cancelled, the HTTP call fails, or the body
     * reports failure.
     */
    private suspend fun setupClient(context: Context): OSSClient? {
        return withContext(Dispatchers.IO) {
            val call = CSApiFactory.common.ossConf()
            try {
                if (!isActive) {
                    CSLogger.e("setupClient is not active")
                    return@withContext null
                } else {
                    val rsp = call.execute()
                    // The body is checked for null before the `!!`, so that assertion only runs on
                    // a non-null body.
                    if (!rsp.isSuccessful || rsp.body() == null || !rsp.body()?.isSucces()!!) {
                        return@withContext null.also {
                            withContext(Dispatchers.Main) {
                                CSToast.t(context, "上传失败")
                            }
                        }
                    }

                    // signContent reads conf each time a request is signed, so requests are signed
                    // locally with the current accessKeyId and secretkey, not with a copy taken
                    // here.
                    conf = rsp.body()?.data
                    ossClient = OSSClient(
                        context.applicationContext,
                        conf?.host ?: "",
                        object : OSSCustomSignerCredentialProvider() {
                            override fun signContent(content: String?): String = OSSUtils.sign(
                                conf?.accessKeyId, conf?.secretkey, content
                            )
                        })

                    return@withContext ossClient
                }
            } catch (e: Exception) {
                CSLogger.e("setupClient error: $e")
                e.printStackTrace()
                null.also { withContext(Dispatchers.Main) { CSToast.t(context, "上传失败") } }
            }
        }
    }

    /**
     * Returns the full remote URL after a completed put. Every early exit and every caught
     * exception returns null.
     */
    suspend fun upload(
        context: BaseActivityWrapperStandard,
        target: File,
        callback: IFileUploadProgressCallback? = null
    ): String? {

        CSLogger.e("-------------- upload file prepare")
        // Only one setup attempt is made per call, and its return value is ignored. The field is
        // checked again below instead.
        if (ossClient == null) {
            CSLogger.e("but oss.client is null, but will reload this")
            setupClient(context)
        }

        if (ossClient == null) {
            CSLogger.e("oss.client is actually null")
            withContext(Dispatchers.Main) { CSToast.t(context, "上传失败") }
            return null
        }

        if (!target.exists()) {
            CSLogger.e("target file not exist: ${target.absolutePath}")
            withContext(Dispatchers.Main) { CSToast.t(context, "文件不存在") }
            return null
        }

        // Files that exist but have zero length are rejected before any network work.
        if (target.length() <= 0L) {
            CSLogger.e("target file not exist: ${target.absolutePath}")
            withContext(Dispatchers.Main) { CSToast.t(context, "文件状态异常") }
            return null
        }
        CSLogger.e("target file: ${target.absolutePath}  size: ${target.length() / 1024}kb")

        //文件扩展名
        val fileExt = if (target.name.contains(".")) {
            // The extension is taken after the last dot, so "a.tar.gz" gives "gz". A name with no
            // dot gives "", and the key then ends in a bare ".".
            target.name.substring(
                target.name.lastIndexOf(".") + 1, target.name.length
            )
        } else ""
        // Hashes fixed text, the current millis and a random UUID, so repeated uploads of the same
        // file get distinct keys.
        val objectName = "" +
                CSSysUtil.md5(
                    "" + "Android_cn.welviren.customer666" +
                            System.currentTimeMillis().toString() + UUID.randomUUID()
                )
        //远程文件名 相对
        val remoteFilePathRelative = "${conf?.fileDir ?: ""}${conf?.filePrefix ?: ""}$objectName.$fileExt"
        val put = PutObjectRequest(
            conf?.bucketname ?: "",
            remoteFilePathRelative,
            target.absolutePath
        )

        // Reports the completed share of the upload, e.g. 512 of 2048 bytes gives 0.25.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
            val fraction = currentSize.toFloat() / totalSize
            callback?.onUploadProgress(fraction, currentSize, totalSize)
        }

        return withContext(Dispatchers.IO) {
            if (!isActive)
                return@withContext null
            try {
                // putObject blocks until the upload completes, which is why it runs inside
                // withContext(Dispatchers.IO).
                ossClient?.putObject(put)
                // With urlPrefix P and key K, the result is "P/K".
                val remote = "${conf?.urlPrefix}/$remoteFilePathRelative"
                CSLogger.e("upload success")
                CSLogger.e("upload success remote url: $remote")
                return@withContext remote
            } catch (e: ClientException) {
                e.printStackTrace()
                CSLogger.e("upload error ClientException: $e", this.javaClass.simpleName)
            } catch (e: ServiceException) {
                e.printStackTrace()
                CSLogger.e("upload error ServiceException: $e", this.javaClass.simpleName)
                CSLogger.e(
                    "upload error ServiceException code: ${e.errorCode}",
                    this.javaClass.simpleName
                )
                CSLogger.e(
                    "upload error ServiceException msg: ${e.rawMessage}",
                    this.javaClass.simpleName
                )
            } catch (e: Exception) {
                e.printStackTrace()
                CSLogger.e("upload error: $e", this.javaClass.simpleName)
            }
            // Reached only after one of the catches above. Unlike the earlier exits, no toast is
            // shown here.
            return@withContext null
        }
    }
}
