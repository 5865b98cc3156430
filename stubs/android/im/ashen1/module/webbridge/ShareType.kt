// Stand-in for the private web-bridge module's share kinds (im.ashen1.module.webbridge.ShareType).
package im.ashen1.module.webbridge

enum class ShareType {
    Image, Link, Unknown;

    companion object {
        /** "image" or "link" in any case; anything else is Unknown. */
        fun of(name: String?): ShareType = values().firstOrNull { it != Unknown && it.name.equals(name, true) } ?: Unknown
    }
}
