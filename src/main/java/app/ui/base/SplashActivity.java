package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * base class for new splash activities. it will show the splash activity
 * until the next activity has been started. the wait period is defined by both
 * the duration that is needed to load the necessary data, and the duration that 
 * the splash screen should be shown.
 * <p/>
 * subclasses must implement {@link #preload()}, which will be called in a separate thread while
 * the splash screen is displayed. when the operation of {@link #preload()} has finished and 
 * the splash screen has been displayed for at least {@link #getDelayMillis()} time, the next 
 * screen will be launched. the next screen is defined by {@link #createNextIntent()}. the
 * splash screen is finished after showing the next screen.
 * defaults for the hooks are 
 * <ol>
 * <li> {@link #onInitViews(Bundle)} does nothing </li>
 * <li> {@link #onInitData(Bundle)} starts the preloading operation </li>
 * <li> {@link #onBeforeLayout(Bundle)} disables the titlebar </li>
 * </ol>
 * 
 */
public abstract class SplashActivity extends LayoutActivity {

  /**
   * Monitor that the task waits on and touches notify. It is created in onBeforeLayout, before the
   * task starts.
   */
  private Object lock;
  private long startTime;

  /**
   * called for preloading data. this is called from {@link #onInitData(Bundle)}
   * in a background task.
   */
  public abstract void preload();

  /**
   * creates the next intent after loading has completed
   * 
   * @return the intent to launch after preloading
   */
  public abstract Intent createNextIntent();

  /**
   * returns the minimum length of time to display the splash screen (in ms)
   * @return the duration to show the splash screen (in ms)
   */
  public abstract long getDelayMillis();

  /**
   * test if the splash screen can be cancelled by touching it
   * @return true if the waiting period can be cancelled by touching
   */
  public abstract boolean isSkippableByTouch();

  /**
   * returns the flag for fullscreen view
   * @return true to show the splash screen in fullscreen mode
   */
  public abstract boolean isFullscreen();
  
  private class SplashTask extends AsyncTask<Void, Void, Void> {
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Set on the UI thread before preload starts, so preload time counts toward the delay.
      startTime = System.currentTimeMillis();
    }
    
    @Override
    protected Void doInBackground(Void... params) {
      preload();
      synchronized (lock) {
        try {
          // Waits out the rest of the minimum delay. For example, a 3000 ms delay with a 1200 ms
          // preload waits 1800 ms. Math.max keeps at least 1 ms, because wait(0) would wait until
          // notified.
          lock.wait(Math.max(1, getDelayMillis() - (System.currentTimeMillis() - startTime)));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
      // Runs on the UI thread, where starting the next activity and finishing are done.
      super.onPostExecute(result);
      Intent intent = createNextIntent();
      startActivity(intent);
      finish();
      
    }
  }
  

  @SuppressLint("InlinedApi")
  @Override
  public void onInitData(Bundle savedInstanceState) {
    AsyncTask<Void, Void, Void> task = new SplashTask();
    // From API 11 on, execute runs tasks serially, so the thread pool is chosen explicitly there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      task.execute();
    }else {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onInitViews(Bundle savedInstanceState) {
    // do nothing
  }

  @Override
  public void onBeforeLayout(Bundle savedInstanceState) {
    lock = new Object();
    // requestWindowFeature must come before setContentView, which is why it sits in
    // onBeforeLayout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (isFullscreen()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A touch only shortens the wait after preload has returned, because preload itself is not
    // interrupted.
    if (isSkippableByTouch()) {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
    return super.onTouchEvent(event);
  }

}
