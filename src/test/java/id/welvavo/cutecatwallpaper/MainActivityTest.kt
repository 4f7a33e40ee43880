package id.welvavo.cutecatwallpaper

import android.app.Activity
import android.app.AlertDialog
import android.app.WallpaperManager
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.github.javiersantos.piracychecker.utils.SaltUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val saltPrefs get() = app.getSharedPreferences(app.packageName + "_preferences", 0)

    @Before
    fun reset() {
        // a_4 is a static field that outlives each test; null means no salt has been made or read
        // yet.
        SaltUtils.a_4 = null
        System.clearProperty("store.versionCode")
    }

    private fun start(installer: String?): MainActivity {
        app.packageManager.setInstallerPackageName(app.packageName, installer)
        // setup() runs create, start and resume, so the licence and update checks have already run
        // when this returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_image).getChildAt(0) as ViewGroup

    private fun drawable(activity: Activity, name: String) =
        activity.resources.getIdentifier(name, "drawable", activity.packageName)

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun startShowsAllCatsInTwoColumns() {
        val activity = start(null)
        assertEquals(Color.parseColor("#673AB7"), activity.window.statusBarColor)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        val grid = grid(activity)
        assertEquals(110, grid.childCount)
        // Child i must show drawable img(i+1), so the 110 items keep their order: child 0 is img1,
        // child 109 is img110.
        for (i in 0 until 110) {
            val shown = shadowOf((grid.getChildAt(i) as ImageView).drawable).createdFromResId
            assertEquals(drawable(activity, "img" + (i + 1)), shown)
        }
        // Children 0 and 1 share a row and child 2 lines up under child 0, which means the grid
        // has two columns.
        assertEquals(grid.getChildAt(0).top, grid.getChildAt(1).top)
        assertTrue(grid.getChildAt(1).left > grid.getChildAt(0).left)
        assertEquals(grid.getChildAt(0).left, grid.getChildAt(2).left)
        // The store offers nothing, so no update flow starts.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun tappingAPictureMakesItTheWallpaper() {
        val activity = start(null)
        // Child 1 was bound to img2, so only img2 becomes the wallpaper.
        grid(activity).getChildAt(1).performClick()
        val wallpaper = WallpaperManager.getInstance(activity)
        assertTrue(wallpaper.hasResourceWallpaper(drawable(activity, "img2")))
        assertFalse(wallpaper.hasResourceWallpaper(drawable(activity, "img1")))
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anotherInstallerIsNotLicensed() {
        val activity = start("com.example.store")
        assertTrue(dialogMessage().contains("INVALID_INSTALLER_ID"))
        // The grid still fills although the refusal dialog is showing.
        assertEquals(110, grid(activity).childCount)
        // The licence check itself is skipped.
        assertNull(SaltUtils.a_4)
    }

    @Test
    fun playInstallIsRefusedByTheLicenceServer() {
        val activity = start("com.android.vending")
        assertTrue(dialogMessage().contains("NOT_LICENSED"))
        // The default here is true, so reading false proves a value was written.
        assertFalse(activity.getSharedPreferences("my_app_preferences", 0).getBoolean("valid_license", true))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs whatever the button click posted to the main looper before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun licenceSaltIsSavedReadBackAndReplacedWhenUnreadable() {
        start("com.android.vending")
        val saved = saltPrefs.getString("salty-salt", null)!!
        // The salt is saved as 20 decimal bytes separated by spaces, the text that SaltUtils.a
        // parses.
        assertEquals(20, saved.split(" ").size)
        SaltUtils.a_4 = null
        start("com.android.vending")
        // The second start reads the saved text back instead of making a new salt, and leaves the
        // stored text as it was.
        assertEquals(saved, SaltUtils.a_4!!.joinToString(" "))
        assertEquals(saved, saltPrefs.getString("salty-salt", null))

        SaltUtils.a_4 = null
        // SaltUtils.a can't parse this text, so the activity makes a fresh 20-byte salt and
        // overwrites the stored one.
        saltPrefs.edit().putString("salty-salt", "not a salt").commit()
        start("com.android.vending")
        assertEquals(SaltUtils.a_4!!.joinToString(" "), saltPrefs.getString("salty-salt", null))
        assertEquals(20, SaltUtils.a_4!!.size)
    }

    @Test
    fun everyResumeOffersTheUpdateAndOnlyOkIsSilent() {
        // The store offers version 2, which should be newer than the installed version, so each
        // resume offers the immediate update.
        System.setProperty("store.versionCode", "2")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = shadowOf(controller.get())
        val first = activity.nextStartedActivityForResult
        // The update flow must come back under request code 25.
        assertEquals(25, first.requestCode)
        activity.receiveResult(first.intent, Activity.RESULT_CANCELED, null)
        // A cancelled result shows a failure toast with nothing after the colon.
        assertEquals("Failed to update: ", ShadowToast.getTextOfLatestToast())

        // Pausing and resuming starts the flow again, so the offer comes on every resume and not
        // only on create.
        controller.pause().resume()
        val second = activity.nextStartedActivityForResult
        activity.receiveResult(second.intent, Activity.RESULT_OK, null)
        // RESULT_OK shows no toast: the count stays at the one from the cancelled result.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
