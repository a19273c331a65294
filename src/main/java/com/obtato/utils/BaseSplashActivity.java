/*
 * Abstract full-screen activity that plays a sequence of splash images and then hands over to the
 * subclass through onSplashStop. startSplash collects drawables named splash_img_0, splash_img_1
 * and so on until one is missing. It then builds a single full-screen ImageView and shows the
 * images one at a time. When each image's animation ends, its listener moves the index on until
 * the list runs out. The subclass supplies the background color and decides what happens once the
 * splash stops.
 */
package com.obtato.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSplashActivity extends Activity {

    private RelativeLayout splashLayout;
    private List<Integer> splashImageIds = new ArrayList<>();
    private ImageView splashImage;
    /**
     * True while an image's animation runs, and showSplashImage ignores calls made during that
     * time. The animation listener clears it when the animation ends.
     */
    private boolean animating = false;

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set. That is why this comes
        // before startSplash, where setContentView runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startSplash();
    }

    public void startSplash() {
        int count = 0;
        int resId = -1;
        // Cleared first because startSplash runs again from onActivityResult, and the list would
        // otherwise collect the same IDs twice.
        splashImageIds.clear();

        do {
            // getIdentifier returns 0 when no drawable has that name. If splash_img_0 to
            // splash_img_2 exist, the loop collects three IDs and stops at count 3.
            resId = getResources().getIdentifier("splash_img_" + count, "drawable", getPackageName());
            if (resId == 0) {
                // With no splash images at all, no layout is built and onSplashStop is called at
                // once.
                if (count == 0) {
                    onSplashStop();
                    return ;
                }
                break;
            }
            splashImageIds.add(resId);
            count ++;
        }
        while (true);

        buildLayout();
        showSplashImage(0);
    }

    public void stopSplash() {
        onSplashStop();
    }

    private void buildLayout() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        // Kept invisible until the first animation starts, so the bare background does not show
        // before it.
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lpFull = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, lpImg);

        setContentView(splashLayout, lpFull);
    }

    private static Animation createFadeAnimation() {
        int fadeDuration = 500;
        int pauseDurationI = 1500;

        /* Generate new animation */
        AlphaAnimation fadeInI = new AlphaAnimation(0, 1);
        fadeInI.setInterpolator(new DecelerateInterpolator());
        fadeInI.setDuration(fadeDuration);
        AlphaAnimation fadeOutI = new AlphaAnimation(1, 0);
        fadeOutI.setInterpolator(new AccelerateInterpolator());
        fadeOutI.setStartOffset(pauseDurationI);
        fadeOutI.setDuration(fadeDuration);

        AnimationSet animation = new AnimationSet(false); //set to false means that we the uses the interpolators specified in this animation
        animation.addAnimation(fadeInI);
        animation.addAnimation(fadeOutI);
        return animation;
    }

    private void showSplashImage(int index) {
        // An index equal to the list size means every image has been shown, so the splash ends.
        // With three images, the listener's call for index 3 reaches onSplashStop.
        if (splashImageIds.size() > index) {
            if (! animating) {
                animating = true;
                splashImage.setImageResource(splashImageIds.get(index));

                // Fade-in runs from 0 to 500 ms and the image holds at full opacity until 1500 ms.
                // Fade-out then runs from 1500 to 2000 ms, because the start offset counts from
                // the start of the set. Three images last about 6000 ms in all.
                int fadeDuration = 500;
                int pauseDurationI = 1500;

                /* Generate new animation */
                AlphaAnimation fadeInI = new AlphaAnimation(0, 1);
                fadeInI.setInterpolator(new DecelerateInterpolator());
                fadeInI.setDuration(fadeDuration);
                AlphaAnimation fadeOutI = new AlphaAnimation(1, 0);
                fadeOutI.setInterpolator(new AccelerateInterpolator());
                fadeOutI.setStartOffset(pauseDurationI);
                fadeOutI.setDuration(fadeDuration);

                AnimationSet animation = new AnimationSet(false); //set to false means that we the uses the interpolators specified in this animation
                animation.addAnimation(fadeInI);
                animation.addAnimation(fadeOutI);
                animation.setAnimationListener(new BaseSplashActivityAnimationListener(this, index));
                splashLayout.startAnimation(animation);
                // Made visible only after the animation has begun, so the image first appears at
                // alpha 0.
                splashLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            onSplashStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public abstract void onSplashStop();

    /**
     * Holds the index of the image it animates, so the end callback knows which image comes next.
     */
    class BaseSplashActivityAnimationListener implements Animation.AnimationListener {
        private final BaseSplashActivity activity;
        private final int index;

        BaseSplashActivityAnimationListener(BaseSplashActivity activity, int ndx) {
            this.activity = activity;
            this.index = ndx;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // An animation without fillAfter returns the view to full opacity when it ends, so the
            // layout is hidden until the next image's animation starts.
            activity.splashLayout.setVisibility(View.INVISIBLE);
            activity.animating = false;
            // Passes the next index to showSplashImage, which either starts the next image or,
            // after the last one, calls onSplashStop.
            activity.showSplashImage(index + 1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private void buildLayoutAndShow() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        splashLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lpFull = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, lpImg);

        setContentView(splashLayout, lpFull);
        showSplashImage(0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from another activity replays the whole splash, which ends in another
        // onSplashStop call.
        startSplash();
    }
}
