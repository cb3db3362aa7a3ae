/*
 * Shows the splash layout for three seconds, then opens MainActivity and finishes itself. onCreate
 * posts mRunnable with that delay, and onDestroy removes it so a destroyed splash never launches
 * MainActivity. The isFinishing check also stops the launch if the splash is already closing.
 */
package id.go.briretec.treasurypedia

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
    private val splashDelay : Long = 3000 //3s
    private var mDelayHandler : Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_tped)
        // The no-argument Handler is bound to the looper of the current thread, here the main
        // thread.
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable,splashDelay)
    }

    internal val mRunnable : Runnable = Runnable {
        if (!isFinishing){
            val intent = Intent(applicationContext, MainActivity::class.java)
            startActivity(intent)
            // Finishing the splash keeps it off the back stack, so pressing back in MainActivity
            // does not return here.
            finish()
        }
    }

    override fun onDestroy() {
        if (mDelayHandler != null){
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }
}
