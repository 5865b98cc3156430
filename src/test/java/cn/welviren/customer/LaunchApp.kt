package cn.welviren.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import club.backend.ClubServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way a launcher would, outside the normal test selection (the name matches none of
 * surefire's default patterns):  mvn -q test -Dtest=LaunchApp
 * Options (-D...): launch.qualifiers (default w360dp-h640dp-xhdpi), launch.idleMs (default 1000),
 * launch.png (default target/launch/screenshot.png), launch.activity (a class name instead of the launcher).
 * The club's server stand-in (stubs/backend) runs in-process on a free local port; the app's base URLs point at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    companion object {
        // before the Application is created, so that every base URL of Constants points at it
        @JvmStatic
        @BeforeClass
        fun startServer() {
            println("club server stand-in: ${ClubServer.start().url}")
        }
    }

    @Test
    fun launch() {
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi"))
        val app = RuntimeEnvironment.getApplication()
        val intent = System.getProperty("launch.activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        println("launching ${activityClass.name} (application ${app.javaClass.name})")

        onWifi()
        // the controller keeps the activity created, started and resumed
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        val activity = controller.get()

        // let the app run a while: main looper tasks plus background work (Room, Glide, coroutines)
        val until = System.currentTimeMillis() + (System.getProperty("launch.idleMs") ?: "1000").toLong()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (System.currentTimeMillis() < until)

        val root = activity.window.decorView
        println("---- visible views of ${activityClass.simpleName} ----")
        dump(root, 0)

        val png = File(System.getProperty("launch.png", "target/launch/screenshot.png"))
        png.parentFile?.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- screenshot ${root.width}x${root.height}: ${png.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID && (v.id ushr 24) != 0) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (text.isNotEmpty() || v is ViewGroup) println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
