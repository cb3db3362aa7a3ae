/*
 * Runs the app's screens under Robolectric on the JVM and checks their behaviour through shadows
 * rather than on a device. Helpers start the main screen, find its web view, advance the main
 * looper's clock and read the next activity an activity asked to start. The tests cover the splash
 * delay and its cancellation, the web view's first page and settings, and how its client keeps
 * in-site links but hands other links to the system. They also cover back handling against web
 * history and the buttons that move between the main and info screens.
 */
package id.go.briretec.treasurypedia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.*
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * The first page the main screen must load; the tests also pass it to the client as an in-site
     * link.
     */
    private val site = "https://treasurypedia.briretec.go.id/mobile/"
    /**
     * A search page on the same host, which shows that in-site links other than the start page
     * also stay in the web view.
     */
    private val search = "https://treasurypedia.briretec.go.id/search?q=pajak"

    private fun main() = Robolectric.setupActivity(MainActivity::class.java)
    private fun webOf(activity: Activity) = activity.findViewById<WebView>(R.id.webViewTped)
    /**
     * Runs the main-looper tasks that fall due within the given seconds, so delayed posts such as
     * the splash timer fire without real waiting.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Gives the class name of the next queued started intent, or null when none was requested;
     * reading it removes that intent from the shadow's queue.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test fun launcherSplashOpensMainAfterThreeSeconds() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Nothing may start after two seconds, and the main screen must start by the third, so the
        // splash delay is more than two and at most three seconds.
        idle(2)
        assertNull(started(splash))
        idle(1)
        assertEquals(MainActivity::class.java.name, started(splash))
        assertTrue(splash.isFinishing)
    }

    @Test fun splashClosedEarlyOpensNothing() {
        // One splash is destroyed and one is only finished, both before the delay ends; neither
        // may then start the main screen.
        val destroyed = Robolectric.buildActivity(SplashActivity::class.java).setup().destroy().get()
        val finished = Robolectric.setupActivity(SplashActivity::class.java).apply { finish() }
        idle(3)
        assertNull(started(destroyed))
        assertNull(started(finished))
    }

    @Test fun mainLoadsMobilePageWithItsSettings() {
        val web = webOf(main())
        assertEquals(site, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)
        assertEquals(125, web.settings.textZoom)
    }

    @Test fun siteLinksLoadInsideOtherLinksOpenElsewhere() {
        val main = main()
        val web = webOf(main)
        val client = shadowOf(web).webViewClient
        val bar = main.findViewById<ProgressBar>(R.id.webViewProgBar)
        // A finished page load hides the progress bar, and a new in-site load through the override
        // shows it again.
        client.onPageFinished(web, site)
        assertEquals(View.GONE, bar.visibility)
        assertTrue(client.shouldOverrideUrlLoading(web, search))
        assertEquals(search, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(client.shouldOverrideUrlLoading(web, site))
        assertEquals(site, shadowOf(web).lastLoadedUrl)
        assertNull(started(main))
        // A link off the site is sent out as a view intent instead of loading in place, and the
        // client still reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/page"))
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/page", view.dataString)
        // With activity checking on, starting an intent that nothing can resolve throws, so the
        // client must absorb that failure and still return true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, "nohandler:page"))
    }

    @Test fun backGoesBackInWebViewHistoryElseLeaves() {
        val main = main()
        val web = shadowOf(webOf(main))
        // With empty history, back finishes the activity without calling goBack; after two entries
        // are pushed, it calls goBack once instead.
        main.onBackPressed()
        assertEquals(0, web.goBackInvocations)
        assertTrue(main.isFinishing)
        web.pushEntryToHistory(site)
        web.pushEntryToHistory(search)
        main.onBackPressed()
        assertEquals(1, web.goBackInvocations)
    }

    @Test fun infoButtonOpensInfo() {
        val main = main()
        main.findViewById<ImageButton>(R.id.infoButton).performClick()
        assertEquals(InfoActivity::class.java.name, started(main))
    }

    @Test fun infoBackButtonOpensMain() {
        val info = Robolectric.setupActivity(InfoActivity::class.java)
        info.findViewById<ImageButton>(R.id.backButton).performClick()
        assertEquals(MainActivity::class.java.name, started(info))
    }
}
