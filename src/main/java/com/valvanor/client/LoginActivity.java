/*
 * Entry screen that either forwards a user with a stored API token to the principal activity or
 * shows a three-page pager of register, splash and login pages opened on the splash page. A
 * boolean launch extra marks a start from the principal activity: then the token check and update
 * broadcast are skipped, and leaving reports RESULT_OK or RESULT_CANCELED to the caller instead of
 * starting a new activity. After a successful login the current user is fetched and registered
 * with the analytics instance held by ApplicationController, and the screen closes the same way
 * startPrincipalActivity does.
 */
package com.valvanor.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvanor.client.fragments.LoginFragment;
import com.valvanor.client.fragments.RegisterFragment;
import com.valvanor.client.fragments.SplashFragment;
import com.valvanor.client.retrofit.RetrofitValvanor;
import com.valvanor.client.retrofit.layers.CallbackBP;
import com.valvanor.client.retrofit.layers.UserServiceLayer;
import com.valvanor.client.retrofit.response.User;
import com.valvanor.client.utils.BPSharedPreferences;
import com.valvanor.client.utils.Logger;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import retrofit.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity to show a splash screen and authenticate an account
 */
public class LoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String name = "LoginActivity/";
    private ImageView imgParallax;
    private ViewPager mViewPager;
    private Fragment[] fragments;
    /**
     * True only when the launch extras carry the boolean flag read in onCreate; it decides between
     * returning a result and starting the principal activity.
     */
    private boolean fromPrincipal;

    private static final String TAG = "FacebookFlow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Logger.e("OnCreate", "Entra");
        // let the layout extend behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // Without extras the flag keeps its default of false, so the stored-token check runs.
        if (getIntent().getExtras() != null) {
            fromPrincipal = getIntent().getExtras().getBoolean("sesion_required_sdasda");
        }

        if (!fromPrincipal) {
            // A stored token skips the pager entirely: startPrincipalActivity starts the next
            // screen and finishes this one, and no pages or views are set up.
            if (BPSharedPreferences.getAPIToken(this) != null) {
                // already logged in, go to the principal activity
                startPrincipalActivity();
            } else {
                // request an update from the update service
                Intent serviceIntent = new Intent();
                // The intent is implicit and carries only this action, so it reaches any receiver
                // registered for that action.
                serviceIntent.setAction("com.valvanor.services.UPDATE_SERVICE");
                getApplicationContext().sendBroadcast(serviceIntent);

                // instanced the pages
                fragments = new Fragment[3];
                fragments[0] = new RegisterFragment();
                fragments[1] = new SplashFragment();
                fragments[2] = new LoginFragment();

                // instanced the views
                imgParallax = (ImageView) findViewById(R.id.ivBackground);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bgr_new, imgParallax);

                mViewPager = (ViewPager) findViewById(R.id.viewPager);
                // A limit of 5 exceeds the 3 pages, so every page fragment stays created while the
                // user swipes and keeps its state.
                mViewPager.setOffscreenPageLimit(5);
                mViewPager.setAdapter(new BPPageAdapter(getSupportFragmentManager()));
                mViewPager.setCurrentItem(1);
                mViewPager.setOnPageChangeListener(this);
                Logger.e("OnCreate", "Termina");
            }
        } else {
            // instanced the pages
            fragments = new Fragment[3];
            fragments[0] = new RegisterFragment();
            fragments[1] = new SplashFragment();
            fragments[2] = new LoginFragment();

            // instanced the views
            imgParallax = (ImageView) findViewById(R.id.ivBackground);

            // This path loads the background with Glide, cross-fading it in and skipping Glide's
            // transformations, while the other path uses ImageLoader with a drawable URI.
            Glide.with(this).load(R.drawable.bgr_new).dontTransform().crossFade().into(imgParallax);

            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            mViewPager.setOffscreenPageLimit(5);
            mViewPager.setAdapter(new BPPageAdapter(getSupportFragmentManager()));
            mViewPager.setCurrentItem(1);
            mViewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * Change to the principal activity and finish the login activity
     */
    public void startPrincipalActivity() {
        // change the activity and clean the activity stack
        Intent intent = new Intent(this, BuscapakingActivity.class);
        // NEW_TASK with CLEAR_TASK makes the principal activity the root of a fresh task, so back
        // from it cannot return here; when launched from the principal activity, only RESULT_OK is
        // set and the intent goes unused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (fromPrincipal) {
            setResult(RESULT_OK);
        } else {
            startActivity(intent);
        }

        // clean the activity
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void returnToSplash() {
        // Lets the pages send the user back to the splash page at position 1.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public void onBackPressed() {
        // Back from the register or login page returns to splash; only from splash does back
        // leave, reporting RESULT_CANCELED first when launched from the principal activity.
        if (mViewPager.getCurrentItem() != 1) {
            mViewPager.setCurrentItem(1);
        } else {
            if (fromPrincipal) {
                setResult(RESULT_CANCELED);
            }
            super.onBackPressed();
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Make the animation for show and hide the images
     * @param imageView The image holder
     * @param images The ids of the images
     * @param imageIndex The index of the image
     * @param forever If the animation loops forever
     */
    private void animate(final ImageView imageView, final int images[], final int imageIndex, final boolean forever) {
        int fadeInDuration = 500; // Configure time values here
        int fadeOutDuration = 500;
        imageView.setVisibility(View.INVISIBLE);    //Visible or invisible by default - this will apply when the animation ends
        imageView.setImageResource(images[imageIndex]);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(fadeInDuration);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(3500);
        fadeOut.setDuration(fadeOutDuration);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (images.length - 1 > imageIndex) {
                    animate(imageView, images, imageIndex + 1, forever); //Calls itself until it gets to the end of the array
                } else if (forever) {
                    animate(imageView, images, 0, forever);   //Calls itself to start the animation all over again in a loop if forever = true
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private class BPPageAdapter extends FragmentPagerAdapter {
        public BPPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances created in onCreate rather than new ones; FragmentPagerAdapter
            // calls this only when the fragment for a position is not already in the fragment
            // manager.
            return fragments[position];
        }

        @Override
        public int getCount() {
            // Both pager paths build the array before the adapter, so the count is 3.
            return fragments.length;
        }
    }

    @Override
    public void onSuccessLogin() {
        // Overrides a BaseActivity hook: it requests the logged-in user and acts only on a
        // successful response, leaving failures to CallbackBP's handling.
        Logger.i("SUCESS LOGIN", "YEP");

        UserServiceLayer userServiceLayer = (UserServiceLayer) new RetrofitValvanor.Builder<>().getServiceLayer(UserServiceLayer.class);

        userServiceLayer.getUser(new CallbackBP<User>(this) {
            @Override
            public void onResponse(Response<User> response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    Logger.e("User retrofir", response.body().toString());

                    // The people profile is keyed by the numeric user id as a string, with the
                    // username stored as email, while the event identity uses the username.
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().identify(String.valueOf(response.body().getId()));
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$first_name", response.body().getFirstName());
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$last_name", response.body().getLastName());
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("$email", response.body().getUsername());
                    ApplicationController.getInstance().getMixPanelInstance().getPeople().set("logged", true);
                    ApplicationController.getInstance().getMixPanelInstance().identify(response.body().getUsername());

                    // change the activity and clean the activity stack
                    Intent intent = new Intent(LoginActivity.this, BuscapakingActivity.class);
                    // Same exit as startPrincipalActivity: a fresh task when started normally, or
                    // RESULT_OK to the caller when launched from the principal activity, then
                    // finish.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    if (fromPrincipal) {
                        setResult(RESULT_OK);
                    } else {
                        startActivity(intent);
                    }

                    // clean the activity
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    @Override
    public void onFailLogin(String error) {
        // Defers entirely to BaseActivity's handling of the error.
        super.onFailLogin(error);
    }

}
