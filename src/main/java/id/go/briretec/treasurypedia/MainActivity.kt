/*
 * Hosts a WebView for the treasurypedia mobile site and sets it up for JavaScript, caching, zoom
 * and media. The WebViewClient keeps only the site's search URLs and the exact mobile home page
 * inside the WebView, showing the progress bar until onPageFinished hides it. Every other URL is
 * handed to an external app through ACTION_VIEW. Back presses walk the WebView history before
 * leaving, and the info button opens InfoActivity.
 */
package id.go.briretec.treasurypedia

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    /**
     * Both views stay null until onCreate assigns them, and every later use goes through !!, so
     * touching them earlier throws.
     */
    var tpedWebView: WebView? = null
    var tpedProgressBar: ProgressBar? = null

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val btnInfo = findViewById<ImageButton>(R.id.infoButton)
        btnInfo.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent = Intent(this@MainActivity, InfoActivity::class.java)
                    startActivity(intent)
                }
            }
        )

        tpedWebView = findViewById(R.id.webViewTped)
        tpedProgressBar = findViewById(R.id.webViewProgBar)

        val webSetting: WebSettings = tpedWebView!!.settings

        // js on
        webSetting.javaScriptEnabled= true

        // cache set
        webSetting.setAppCacheEnabled(true)
        // LOAD_DEFAULT uses cached resources while they are valid and fetches from the network
        // otherwise.
        webSetting.cacheMode= WebSettings.LOAD_DEFAULT
        webSetting.setAppCachePath(cacheDir.path)

        //zoom enable
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls=true
        webSetting.displayZoomControls= true
        // Page text is drawn at 125 percent of its normal size.
        webSetting.textZoom= 125

        webSetting.blockNetworkImage = false
        webSetting.loadsImagesAutomatically=true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSetting.safeBrowsingEnabled = true
        }

        webSetting.useWideViewPort= true
        // Together with the wide viewport, pages honour their viewport meta width and start zoomed
        // out to fit the screen.
        webSetting.loadWithOverviewMode= true

        webSetting.javaScriptCanOpenWindowsAutomatically=true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.mediaPlaybackRequiresUserGesture = false
        }

        webSetting.domStorageEnabled=true
        webSetting.setSupportMultipleWindows(true)
        webSetting.allowContentAccess= true
        webSetting.setGeolocationEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This setter exists only from Jelly Bean on, hence the version check.
            webSetting.allowUniversalAccessFromFileURLs= false
        }

        webSetting.allowFileAccess=true

        tpedWebView!!.fitsSystemWindows = true
        tpedWebView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        tpedWebView!!.webViewClient = object : WebViewClient() {
            @SuppressLint("SetJavaScriptEnabled")
            @RequiresApi(Build.VERSION_CODES.DONUT)

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only two URLs stay in the app: any URL starting with the search prefix, and the
                // home page matched exactly. For example, the mobile home URL followed by "about"
                // fails both tests and is sent outside. A null url throws here.
                return if (url!!.startsWith("https://treasurypedia.briretec.go.id/search?")
                    || url.contentEquals("https://treasurypedia.briretec.go.id/mobile/")
                ) {
                    tpedProgressBar!!.visibility = View.VISIBLE
                    // Returning true after loading it manually means the WebView does not load the
                    // same URL a second time.
                    view?.loadUrl(url)
                    true
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    try {
                        // If no installed app can open the URL, the exception is swallowed and
                        // nothing happens. The WebView still does not navigate, because true is
                        // returned.
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    true
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished page, so the bar is hidden even on loads that never
                // made it visible.
                tpedProgressBar!!.visibility = View.GONE
            }
        }

        // A load started from code does not pass through shouldOverrideUrlLoading. The bar's state
        // for this first page therefore comes from the layout.
        tpedWebView!!.loadUrl("https://treasurypedia.briretec.go.id/mobile/")
    }

    /**
     * Back steps through pages visited in the WebView and closes the activity only when there is
     * no history left.
     */
    override fun onBackPressed() {
        if (tpedWebView!!.canGoBack()){
            tpedWebView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
