/*
 * Sets up the main screen: it shows an interstitial, configures a PiracyChecker field by field and
 * runs its installer and license checks in place, then fills a two-column grid with drawables img1
 * to img110. The installer check runs first. Only if it passes does the license path run: it
 * derives an AES key from the package name, the Android ID and a persisted random salt, loads
 * cached state from encrypted preferences into a ServerManagedPolicy, and starts a LibraryChecker.
 * On each resume it asks Play for update info, and onActivityResult shows a toast when the update
 * flow fails.
 */
package id.welvavo.cutecatwallpaper

import ads.InterstitialManager
import base.BaseActivity
import update.UpdateFlowListener
import wallpaper.ui.ImageAdapter
import wallpaper.ui.ImageItem

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.javiersantos.licensing.AESObfuscator
import com.github.javiersantos.licensing.LibraryChecker
import com.github.javiersantos.licensing.PreferenceObfuscator
import com.github.javiersantos.licensing.ServerManagedPolicy
import com.github.javiersantos.piracychecker.PiracyChecker
import com.github.javiersantos.piracychecker.`PiracyChecker$callback$1`
import com.github.javiersantos.piracychecker.`PiracyChecker$callback$2`
import com.github.javiersantos.piracychecker.`PiracyChecker$callback$3`
import com.github.javiersantos.piracychecker.`PiracyChecker$start$1`
import com.github.javiersantos.piracychecker.`PiracyChecker$verify$1`
import com.github.javiersantos.piracychecker.enums.Display
import com.github.javiersantos.piracychecker.enums.InstallerID
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError
import com.github.javiersantos.piracychecker.utils.SaltUtils
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

import java.security.GeneralSecurityException
import java.util.Random

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class MainActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        window.statusBarColor = Color.parseColor("#673AB7")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        InterstitialManager().showInterstitial(this)
        // Of the checker fields assigned below, this method reads back k, r, e, j, m and n later;
        // the preferences assigned to h come from context r and are null when r is null.
        var piracyChecker = PiracyChecker(this)
        piracyChecker.e = true
        piracyChecker.j = "YOUR_BASE64_LICENSE_KEY"
        piracyChecker.f = true
        piracyChecker.a = Display.DIALOG
        val ids = arrayOf(InstallerID.GOOGLE_PLAY)
        val installerIds = piracyChecker.k
        installerIds.addAll(listOf(*ids))
        piracyChecker.g_2 = true
        piracyChecker.i = "valid_license"
        val preferencesContext = piracyChecker.r
        piracyChecker.h = preferencesContext?.getSharedPreferences("my_app_preferences", Context.MODE_PRIVATE)
        // Callbacks are installed only when neither m nor n is set yet; the start callback is
        // passed into the callback stored in n.
        if (piracyChecker.m == null && piracyChecker.n == null) {
            val startCallback = `PiracyChecker$start$1`(piracyChecker)
            piracyChecker.m = `PiracyChecker$callback$1`()
            piracyChecker.n = `PiracyChecker$callback$2`(startCallback)
            piracyChecker.o = `PiracyChecker$callback$3`()
        }

        // Installer check: an empty list allows any installer
        var installerValid = installerIds.isEmpty()
        // Each InstallerID's a may list several package names separated by a pipe. They are
        // pooled, and this package's actual installer must be one of them. A null installer name
        // fails the check, and a null context r leaves installerValid false.
        if (!installerValid) {
            val installerContext = piracyChecker.r
            if (installerContext != null) {
                val allowedInstallers = ArrayList<String>()
                val installerPackageName = installerContext.packageManager
                    .getInstallerPackageName(installerContext.packageName)
                for (installerId in installerIds) {
                    val packageNames = installerId.a
                    val names = if (packageNames.contains("|")) {
                        // The pipe is escaped because split takes a regex here; trailing empty
                        // pieces are dropped, so "a|b|" gives [a, b].
                        val split = packageNames.split("\\|".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        ArrayList(listOf(*split))
                    } else {
                        ArrayList(listOf(packageNames))
                    }
                    allowedInstallers.addAll(names)
                }
                installerValid = installerPackageName != null && allowedInstallers.contains(installerPackageName)
            }
            if (!installerValid) {
                // A failure is only reported through n; the rest of onCreate, including the image
                // grid, still runs.
                piracyChecker.n?.a(PiracyCheckerError.INVALID_INSTALLER_ID, null)
            }
        }

        if (installerValid) {
            // When e is false the whole license path is skipped and b(true) is called instead.
            if (piracyChecker.e) {
                val deviceContext = piracyChecker.r
                // This Android ID becomes part of the key password further down.
                val deviceId = Settings.Secure.getString(deviceContext?.contentResolver, "android_id")
                piracyChecker.a()
                LibraryChecker.j
                val checkerContext = piracyChecker.r

                // Salt for the license cache obfuscator, created once and kept in preferences
                if (SaltUtils.a_4 == null) {
                    // Tries to load the salt saved under "salty-salt"; any exception while reading
                    // or parsing leaves savedSalt null, so a new salt is generated.
                    var savedSalt: ByteArray? = null
                    if (checkerContext != null) {
                        try {
                            val saltPrefs = checkerContext.getSharedPreferences(
                                checkerContext.packageName + "_preferences", Context.MODE_PRIVATE)
                            if (saltPrefs.contains("salty-salt")) {
                                val storedSalt = saltPrefs.getString("salty-salt", null)
                                if (storedSalt != null) {
                                    savedSalt = SaltUtils.a(storedSalt)
                                }
                            }
                        } catch (e: Exception) {
                            savedSalt = null
                        }
                    }
                    SaltUtils.a_4 = savedSalt
                    if (savedSalt == null) {
                        // A new salt is 20 random bytes: nextInt(600) - 300 ranges from -300 to
                        // 299, and toByte keeps the low eight bits, so 299 becomes 43.
                        SaltUtils.a_4 = ByteArray(20)
                        val random = Random()
                        val generatedSalt = SaltUtils.a_4
                        if (generatedSalt != null) {
                            for (i in 0..19) {
                                generatedSalt[i] = (random.nextInt(600) - 300).toByte()
                            }
                        }
                        if (checkerContext != null) {
                            val editor = checkerContext.getSharedPreferences(
                                checkerContext.packageName + "_preferences", Context.MODE_PRIVATE).edit()
                            // The salt is saved as space-separated decimal byte values, so bytes 5
                            // and -7 become "5 -7", the string that is passed to SaltUtils.a on
                            // the next start.
                            val builder = StringBuilder()
                            val saltBytes = SaltUtils.a_4
                            if (saltBytes != null) {
                                for (i in saltBytes.indices) {
                                    if (i > 0) {
                                        builder.append(" ")
                                    }
                                    builder.append(saltBytes[i].toString())
                                }
                            }
                            // apply writes in the background, while SaltUtils.a_4 already holds
                            // the salt for the rest of this process.
                            editor.putString("salty-salt", builder.toString()).apply()
                        }
                    }
                }

                val salt = SaltUtils.a_4
                val packageContext = piracyChecker.r
                val appPackageName = packageContext?.packageName
                val obfuscator = AESObfuscator()
                try {
                    // The password is the package name followed by the Android ID, hashed with the
                    // salt over 1024 iterations into 256 bits. The same device, package and salt
                    // therefore always yield the same key.
                    val keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC")
                    val password = (appPackageName + deviceId).toCharArray()
                    val encoded = keyFactory.generateSecret(PBEKeySpec(password, salt, 1024, 256)).encoded
                    val keySpec = SecretKeySpec(encoded, "AES")
                    val encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding")
                    obfuscator.a = encryptor
                    val iv = AESObfuscator.c
                    encryptor.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
                    val decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding")
                    obfuscator.b = decryptor
                    decryptor.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
                } catch (e: GeneralSecurityException) {
                    // Any crypto setup failure aborts onCreate by rethrowing it as a
                    // RuntimeException.
                    throw RuntimeException("Invalid environment", e)
                }

                val policy = ServerManagedPolicy()
                policy.e = 0L
                // The !! throws NullPointerException when context r is null.
                val policyPrefs = checkerContext!!.getSharedPreferences(
                    "com.github.javiersantos.licensing.ServerManagedPolicy", Context.MODE_PRIVATE)
                val preferenceObfuscator = PreferenceObfuscator(policyPrefs, obfuscator)
                policy.g = preferenceObfuscator
                // Each policy field is read from a named preference key with a string default and
                // parsed to Int or Long; a stored value that does not parse throws
                // NumberFormatException.
                policy.f = preferenceObfuscator.a("lastResponse", 3144.toString()).toInt()
                policy.a = preferenceObfuscator.a("validityTimestamp", "0").toLong()
                policy.b = preferenceObfuscator.a("retryUntil", "0").toLong()
                policy.c = preferenceObfuscator.a("maxRetries", "0").toLong()
                policy.d = preferenceObfuscator.a("retryCount", "0").toLong()
                val licenseKey = piracyChecker.j
                val libraryChecker = LibraryChecker(checkerContext, policy, licenseKey)
                piracyChecker.p = libraryChecker
                // The check started by a receives a callback built around piracyChecker.
                libraryChecker.a(`PiracyChecker$verify$1`(piracyChecker))
            } else {
                piracyChecker.b(true)
            }
        }

        // The grid is built regardless of what the checks decided.
        val rv = findViewById<RecyclerView>(R.id.rv_image)
        val data = ArrayList<ImageItem>()

        // Drawables are looked up by name from img1 to img110; a missing name gives resource id 0,
        // and that item is still added.
        for (i in 1..110) {
            val item = ImageItem()
            item.resourceId = resources.getIdentifier("img$i", "drawable", packageName)


            data.add(item)
        }

        val adapter = ImageAdapter()
        adapter.items = data
        // The adapter keeps a reference to this activity along with its items.
        adapter.activity = this

        rv.layoutManager = GridLayoutManager(this, 2)
        rv.adapter = adapter
    }


    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for REQ_CODE_VERSION_UPDATE is handled; any result code other than
        // RESULT_OK shows a toast.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                showMessage("Failed to update: ")
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // A new AppUpdateManager is created on every resume. Only success is listened for, so a
        // failed info task shows nothing.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(
            UpdateFlowListener(appUpdateManager, this)
        )
    }
    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The request code that onActivityResult compares against.
         */
        const val REQ_CODE_VERSION_UPDATE: Int = 25
    }
}
