/*
 * Shows the information screen and sends the user back to MainActivity when its back image button
 * is tapped.
 */
package id.go.briretec.treasurypedia

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

class InfoActivity : AppCompatActivity() {

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.information_tped)

        val btnBack = findViewById<ImageButton>(R.id.backButton)

        btnBack.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view : View?){
                    val intent = Intent(this@InfoActivity, MainActivity::class.java)
                    // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity in the task is
                    // reused: activities above it, including this one, are finished, and it gets
                    // the intent instead of being recreated, so its WebView page survives.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                }
            }
        )

    }
}
