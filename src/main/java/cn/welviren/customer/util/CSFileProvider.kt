/*
 * Declares an empty subclass of AndroidX FileProvider that adds no behaviour of its own.
 */
package cn.welviren.customer.util

import androidx.core.content.FileProvider

class CSFileProvider : FileProvider() {
}
