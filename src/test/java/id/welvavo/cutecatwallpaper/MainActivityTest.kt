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
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.github.javiersantos.piracychecker.utils.SaltUtils
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.junit.Assert.assertArrayEquals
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
        SaltUtils.a_4 = null
        AppUpdateManagerFactory.availableVersionCode = 0
    }

    private fun start(installer: String?): MainActivity {
        app.packageManager.setInstallerPackageName(app.packageName, installer)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun grid(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_image).getChildAt(0) as ViewGroup

    private fun drawable(activity: Activity, name: String) =
        activity.resources.getIdentifier(name, "drawable", activity.packageName)

    @Test
    fun startShowsAllCatsInTwoColumns() {
        val activity = start(null)
        assertEquals(Color.parseColor("#673AB7"), activity.window.statusBarColor)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        val grid = grid(activity)
        assertEquals(110, grid.childCount)
        for (i in 0 until 110) {
            val shown = shadowOf((grid.getChildAt(i) as ImageView).drawable).createdFromResId
            assertEquals(drawable(activity, "img" + (i + 1)), shown)
        }
        assertEquals(grid.getChildAt(0).top, grid.getChildAt(1).top)
        assertTrue(grid.getChildAt(1).left > grid.getChildAt(0).left)
        assertEquals(grid.getChildAt(0).left, grid.getChildAt(2).left)
        // The store offers nothing newer, so no update flow starts.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun tappingAPictureMakesItTheWallpaper() {
        val activity = start(null)
        grid(activity).getChildAt(4).performClick()
        assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(drawable(activity, "img5")))
    }

    @Test
    fun anotherInstallerIsNotLicensed() {
        start("com.example.store")
        assertEquals(PiracyCheckerError.INVALID_INSTALLER_ID.text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // The licence check itself is skipped.
        assertNull(SaltUtils.a_4)
    }

    @Test
    fun playInstallIsRefusedByTheLicenceServer() {
        val activity = start("com.android.vending")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(PiracyCheckerError.NOT_LICENSED.text, shadowOf(dialog).message)
        assertFalse(activity.getSharedPreferences("my_app_preferences", 0).getBoolean("valid_license", true))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun licenceSaltIsKeptAndAnUnreadableOneReplaced() {
        saltPrefs.edit().putString("salty-salt", "-44 43 7").commit()
        start("com.android.vending")
        assertArrayEquals(byteArrayOf(-44, 43, 7), SaltUtils.a_4)

        SaltUtils.a_4 = null
        saltPrefs.edit().putString("salty-salt", "not a salt").commit()
        start("com.android.vending")
        val salt = SaltUtils.a_4!!
        assertEquals(20, salt.size)
        assertEquals(salt.joinToString(" "), saltPrefs.getString("salty-salt", null))
    }

    @Test
    fun everyResumeOffersTheUpdateAndOnlyOkIsSilent() {
        AppUpdateManagerFactory.availableVersionCode = 2
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = shadowOf(controller.get())
        val first = activity.nextStartedActivityForResult
        assertEquals(25, first.requestCode)
        activity.receiveResult(first.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Failed to update: ", ShadowToast.getTextOfLatestToast())

        controller.pause().resume()
        val second = activity.nextStartedActivityForResult
        assertEquals(25, second.requestCode)
        activity.receiveResult(second.intent, Activity.RESULT_OK, null)
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
