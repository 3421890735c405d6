/*
 * Shows the splash layout while a background thread sleeps for _splashTime milliseconds, then
 * opens MainActivity and finishes. onDestroy clears the volatile _active flag, so a splash
 * destroyed early does not launch MainActivity when the thread wakes.
 */
package com.news.techfuse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class NewsSplash extends FragmentActivity {
	
    protected volatile boolean _active = true;
    protected int _splashTime = 1000; // time to display the splash screen in ms

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_splash);
        // thread for displaying the SplashScreen
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupted or failed sleep still reaches the finally block, so the
                    // splash closes either way.
                    sleep(_splashTime);
                } catch(Exception e) {

                } finally {

	                if (_active)
	                	startActivity(new Intent(NewsSplash.this, MainActivity.class));
	                finish();
                }
            }
        };
        
        splashTread.start();
    }

    @Override
    protected void onDestroy() {
        _active = false;
        super.onDestroy();
    }

}
