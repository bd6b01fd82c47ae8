/*
 * Drives the animated overlays of the map screen: expanding and collapsing the search box, and
 * showing a parking in a compact header or a full-screen detail panel. expandSearch and
 * collapseSearch run parallel animations on the search field, the floating menu and the location
 * button. The static targetWidth carries the width measured at collapse into the next expand.
 * detalleEstacionamiento fills the header, starts a route-time lookup and a details request, and
 * stores the parking as headerSession's tag. navegar, verDetalles, shareTextUrl and report read
 * that tag, so detalleEstacionamiento must run before them, and verDetalles toggles between the
 * header and showFullFrameDetail, which reveals a full-screen panel with a Street View image.
 */
package com.valvanor.client.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.valvanor.client.R;
import com.valvanor.client.http.ValvanorAPI;
import com.valvanor.client.http.OnReceiveListener;
import com.valvanor.client.http.Request;
import com.valvanor.client.model.json.request.InfoById;
import com.valvanor.client.model.json.response.Estacionamiento;
import com.valvanor.client.utils.directions.Directions;
import com.valvanor.client.utils.directions.Navigator;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.text.DecimalFormat;

public class AnimateMapElements {

    /**
     * Duration in milliseconds shared by the search box, menu and location button animations, so
     * they start and finish together.
     */
    final static int timeAnimation = 300;
    /**
     * Width divided by height, used to size the photo container: a 1080 px wide photo gives
     * (int)(1080 / 1.7777777) = 607 px.
     */
    private static final float PHOTO_ASPECT_RATIO = 1.7777777f;
    /**
     * Width in pixels that expand grows relaExpand to. It starts as the constructor argument and
     * is replaced by the measured width at each collapse; being static, it is shared by every
     * instance.
     */
    private static int targetWidth;

    @Bind(R.id.famMenu)
    FloatingActionsMenu faMenu;
    @Bind(R.id.rlMenuContainer)
    FrameLayout menuContainer;
    @Bind(R.id.atSearch)
    AutoCompleteTextView atSearch;
    @Bind(R.id.etSearch)
    RelativeLayout relaSearch;
    @Bind(R.id.ibSearch)
    ImageButton ibSearch;
    @Bind(R.id.ibLocation)
    ImageButton ibLocation;
    @Bind(R.id.relaExpand)
    RelativeLayout relaExpand;
    @Bind(R.id.session_photo_container)
    View mPhotoViewContainer;
    @Bind(R.id.session_photo)
    ImageView mPhotoView;
    @Bind(R.id.details_container)
    ViewGroup mDetailsContainer;
    @Bind(R.id.detailView)
    RelativeLayout mScrollView;
    @Bind(R.id.internal_header_session)
    RelativeLayout internalHeaderSession;
    @Bind(R.id.header_session_)
    RelativeLayout headerSession;
    @Bind(R.id.relaContent)
    RelativeLayout relaContent;
    @Bind(R.id.session_title)
    TextView tvTitulo;
    @Bind(R.id.session_subtitle)
    TextView tvDireccion;
    @Bind(R.id.btnPagar)
    Button btnPagar;
    @Bind(R.id.tvDetalle)
    TextView tvDetalle;
    @Bind(R.id.toolbarDetail)
    Toolbar toolbar;
    @Bind(R.id.btnVerDetalles)
    Button btnVerDetalles;
    @Bind(R.id.tvTime)
    TextView tvTiempo;
    @Bind(R.id.tvPrecio)
    TextView tvPrecio;

    /**
     * These are taken from the bound views' backgrounds and image, so the layout must give those
     * views TransitionDrawables or the constructor's casts fail.
     */
    final TransitionDrawable transitionRela;
    final TransitionDrawable transitionButton;
    final TransitionDrawable transitionMenuContainer;
    private DecimalFormat df;

    /**
     * Runs on every layout pass of the tree that holds mScrollView, keeping the photo container's
     * height tied to the photo's current width.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            recomputePhotoAndScrollingMetrics();
        }
    };

    public AnimateMapElements(View rootView, int firstTarget) {
        targetWidth = firstTarget;
        // Binding must come first because every following line reads the bound fields.
        ButterKnife.bind(this, rootView);
        transitionRela = (TransitionDrawable) relaSearch.getBackground();
        transitionButton = (TransitionDrawable) ibSearch.getDrawable();
        transitionMenuContainer = (TransitionDrawable) menuContainer.getBackground();

        ViewTreeObserver vto = mScrollView.getViewTreeObserver();
        // A dead observer cannot take listeners, hence the isAlive check; when it is dead the
        // photo height is not recomputed through this listener.
        if (vto.isAlive())
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false leaves toolbar menu clicks unhandled here.
                return false;
            }
        });
        // Whole numbers with grouping separators and no decimals, used for the price in
        // detalleEstacionamiento.
        df = new DecimalFormat("##,##0");
    }

    /**
     * The floating menu is collapsed first and its container transition reset, so the dimmed
     * container left by the full detail does not remain while the search opens. The four
     * animations then run together over timeAnimation.
     */
    public void expandSearch() {
        if (faMenu.isExpanded()) {
            faMenu.collapse();
            transitionMenuContainer.resetTransition();
        }

        transitionRela.startTransition(timeAnimation);
        transitionButton.startTransition(timeAnimation);
        traslateMenuDown();
        traslateLeftLocation();
        expand(relaExpand);
    }

    private void traslateLeftLocation() {

        // originalPosition is read once per call, so each frame sets the margin from the start
        // value instead of adding to the previous frame. With a 40 px dimension at
        // interpolatedTime 0.5, the margin is originalPosition - 20.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ibLocation.getLayoutParams();
        final int originalPosition = params.leftMargin;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Context context = ibLocation.getContext();
                int i = context.getResources().getDimensionPixelSize(R.dimen.marginLeftLocation);

                params.leftMargin = (int) (originalPosition - i * interpolatedTime);
                ibLocation.setLayoutParams(params);
                ibLocation.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(timeAnimation);
        ibLocation.setAnimation(animation);
        animation.start();


    }

    /**
     * Mirror of traslateLeftLocation that adds the same dimension back, so after a finished left
     * shift it returns the button to its earlier margin.
     */
    private void traslateRightLocation() {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ibLocation.getLayoutParams();
        final int originalPosition = params.leftMargin;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Context context = ibLocation.getContext();
                int i = context.getResources().getDimensionPixelSize(R.dimen.marginLeftLocation);

                params.leftMargin = (int) (originalPosition + i * interpolatedTime);
                ibLocation.setLayoutParams(params);
                ibLocation.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(timeAnimation);
        ibLocation.setAnimation(animation);
        animation.start();
    }

    /**
     * Pushes the floating menu down by the marginTopMenu dimension, using the same start-value
     * scheme as the location button; traslateMenuUp subtracts the same amount.
     */
    private void traslateMenuDown() {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faMenu.getLayoutParams();
        final int originalPosition = params.topMargin;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Context context = faMenu.getContext();
                int i = context.getResources().getDimensionPixelSize(R.dimen.marginTopMenu);

                params.topMargin = (int) (originalPosition + i * interpolatedTime);
                faMenu.setLayoutParams(params);
                faMenu.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(timeAnimation);
        faMenu.setAnimation(animation);
        animation.start();
    }

    private void traslateMenuUp() {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) faMenu.getLayoutParams();
        final int originalPosition = params.topMargin;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Context context = faMenu.getContext();
                int i = context.getResources().getDimensionPixelSize(R.dimen.marginTopMenu);

                params.topMargin = (int) (originalPosition - i * interpolatedTime);
                faMenu.setLayoutParams(params);
                faMenu.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(timeAnimation);
        faMenu.setAnimation(animation);
        animation.start();
    }

    /**
     * Reverses both drawable transitions and runs the inverse of each expandSearch animation;
     * collapse also records relaExpand's width for the next expand.
     */
    public void collapseSearch(){
        transitionRela.reverseTransition(timeAnimation);
        transitionButton.reverseTransition(timeAnimation);
        collapse(relaExpand);
        traslateMenuUp();
        traslateRightLocation();
    }

    private void expand(final View view) {
        // The width is zeroed before the view becomes visible so it does not show at its earlier
        // width before the first frame. With targetWidth 600, interpolatedTime 0.25 gives 150 px.
        view.getLayoutParams().width = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Logger.e("expand", "" + (int) (targetWidth * interpolatedTime));
                view.getLayoutParams().width = (int)(targetWidth * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(timeAnimation);
        // atSearch stays invisible while the box grows and fades in only at the end, so
        // isSearchBoxExpanded reports true only after the expansion finishes.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                atSearch.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animFadeIn = AnimationUtils.loadAnimation(atSearch.getContext(), R.anim.fade_in);
                atSearch.setAnimation(animFadeIn);
                atSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(a);
    }

    private void collapse(final View view) {
        // The measured width is read before any frame runs and saved as targetWidth, so the next
        // expand grows back to this same width.
        final int initialWidth = view.getMeasuredWidth();

        targetWidth = initialWidth;
        Logger.e("initial width", String.valueOf(initialWidth));
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of given width 0. Before that, with
                // initialWidth 600 and interpolatedTime 0.5, the width is 600 - 300 = 300.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().width = initialWidth - (int)(initialWidth * interpolatedTime);
                    view.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(timeAnimation);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hiding atSearch at the start makes isSearchBoxExpanded report false as soon as
                // collapsing begins.
                atSearch.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(a);
        // menuContainer stops taking clicks once the search collapses.
        menuContainer.setClickable(false);
    }

    /**
     * Follows atSearch's visibility, which expand switches on at its end and collapse switches off
     * at its start.
     */
    public boolean isSearchBoxExpanded(){
        return atSearch.getVisibility() == View.VISIBLE;
    }

    public boolean isDetailShowed(){
        return ViewUtils.isVisible(headerSession);
    }

    public boolean isFullDetailShowed(){
        // The photo container is visible only in the full detail, so its visibility marks that
        // state.
        return ViewUtils.isVisible(mPhotoViewContainer);
    }

    public void hideDetail(){
        ViewUtils.setVisibility(headerSession, false);
    }

    @OnClick(R.id.ibNavigate)
    public void navegar(){
        // Reads the parking that detalleEstacionamiento stored as the tag; without that earlier
        // call the tag is null and reading p.lat fails.
        Estacionamiento p = (Estacionamiento)headerSession.getTag();
        launchGoogleMaps(headerSession.getContext(), p.lat, p.lng, p.getTitle());
    }

    @OnClick({R.id.btnVerDetalles, R.id.internal_header_session})
    public void verDetalles(){
        // A visible photo means the full detail is open. In that case relaContent shrinks back to
        // its content height, its background is cleared, the photo and details are hidden, the
        // container dim reverses over 200 ms and btnVerDetalles shows again. Otherwise the full
        // detail opens for the tagged parking.
        if(ViewUtils.isVisible(mPhotoViewContainer)){
            // show small
            ViewGroup.LayoutParams paramsFullscreen = relaContent.getLayoutParams();
            paramsFullscreen.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            relaContent.setLayoutParams(paramsFullscreen);
            relaContent.setBackgroundColor(relaContent.getContext().getResources().getColor(android.R.color.transparent));
            ViewUtils.setVisibilityWithGoneFlag(mPhotoViewContainer, false);
            ViewUtils.setVisibilityWithGoneFlag(mDetailsContainer, false);
            menuContainer.setClickable(false);
            transitionMenuContainer.reverseTransition(200);
            ViewUtils.setVisibility(btnVerDetalles, true);
        }else{
            menuContainer.setClickable(true);
            Estacionamiento p = (Estacionamiento)headerSession.getTag();
            fullDetalleEstacionamiento(p);
        }
    }

    private void recomputePhotoAndScrollingMetrics() {
        // Photo height follows a 16:9 aspect ratio of its width
        int photoHeightPixels = (int) (mPhotoView.getWidth() / PHOTO_ASPECT_RATIO);

        ViewGroup.LayoutParams lp = mPhotoViewContainer.getLayoutParams();
        // The layout params are set only when the height differs, because setLayoutParams requests
        // another layout, which would fire the global layout listener again without end.
        if (lp.height != photoHeightPixels) {
            lp.height = photoHeightPixels;
            mPhotoViewContainer.setLayoutParams(lp);
        }
    }

    /**
     * Shows the compact header for one parking. It clears stale fields and starts two asynchronous
     * lookups whose callbacks check that this parking is still tagged. It fills the title,
     * address, price and pay button at once, then plays a one-second circular reveal.
     */
    public void detalleEstacionamiento(final Estacionamiento estacionamiento, @Nullable final LatLng myLocation){
        ViewUtils.setVisibility(btnVerDetalles, true);

        // Clears the previous parking's time, description and photo so they do not show while the
        // new values load, or stay when they fail.
        tvTiempo.setText("");
        tvDetalle.setText("");

        mPhotoView.setImageResource(android.R.color.transparent);

        // The route time is looked up only when a location is known; without one, tvTiempo stays
        // empty.
        if(myLocation != null) {
            Navigator navigator = new Navigator(myLocation, estacionamiento.getLocation());
            navigator.setOnPathSetListener(new Navigator.OnPathSetListener() {
                @Override
                public void onPathSetListener(Directions directions) {
                    // A late answer for a parking that is no longer shown is dropped.
                    if (headerSession.getTag() != estacionamiento)
                        return;
                    try{
                        // The first leg of the first route supplies the duration; an empty route
                        // or leg list reaches the catch and shows NaN.
                        tvTiempo.setText(directions.getRoutes().get(0).getLegs().get(0).getLegDuration());
                    }catch (IndexOutOfBoundsException ex){
                        ex.printStackTrace();
                        tvTiempo.setText("NaN");
                    }
                }
            });
            navigator.findDirections(false);
        }

        // write all info of parking
        new ValvanorAPI.Builder()
                .setListener(new OnReceiveListener<Estacionamiento>() {
                    @Override
                    public void onReceiveResponse(Estacionamiento response) {
                        estacionamiento.updateEstacionamiento(response);
                        if (headerSession.getTag() == estacionamiento)
                            tvDetalle.setText(estacionamiento.getDescription());
                        Logger.e("Info estacionamiento update", estacionamiento.getTitle());
                    }

                    @Override
                    public void onErrorResponse(String error) {
                        // A null error message falls back to the text Error.
                        Toast.makeText(mPhotoView.getContext(), error==null ? "Error" : error,  Toast.LENGTH_SHORT).show();
                    }
                })
                .setRequestObject(new Request("parkings" , new InfoById(Integer.parseInt(estacionamiento.getId()))))
                .build();

        tvTitulo.setText(estacionamiento.getTitle());
        tvDireccion.setText(estacionamiento.getAddress());
        // getPrice is parsed as a double. A positive price such as 2500.4 shows as $2,500 /
        // followed by the per-hour string, with grouping by the default locale. Zero or less shows
        // the no_info string.
        tvPrecio.setText(Double.parseDouble(estacionamiento.getPrice())>0 ? "$"+ df.format(Double.parseDouble(estacionamiento.getPrice()))+" / "+ tvPrecio.getContext().getString(R.string.text_hour) : tvPrecio.getContext().getString(R.string.no_info));
        // The pay button is shown only when payment_method equals "valvanor", ignoring case;
        // null hides it.
        ViewUtils.setVisibilityWithGoneFlag(btnPagar, ( estacionamiento.payment_method!=null && estacionamiento.payment_method.equalsIgnoreCase("valvanor") ));

        Context context = relaContent.getContext();
        relaContent.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // Storing the parking as the tag marks it as the one shown: the asynchronous callbacks
        // compare against it and the click handlers read it.
        headerSession.setTag(estacionamiento);
        headerSession.setClickable(true);

        // Both views are hidden first so the reveal starts from nothing. The header becomes
        // visible in onAnimationStart, and its inner content fades in once the reveal ends.
        ViewUtils.setVisibility(headerSession, false);
        ViewUtils.setVisibility(internalHeaderSession, false);

        // The reveal centre is half of the header's right and bottom edges, and its radius is the
        // diagonal. A 1080 by 300 header at the parent's origin gives centre (540, 150) and a
        // radius of about 1120.9.
        int cx = headerSession.getRight();
        int cy = headerSession.getBottom();
        float finalRadius = hypo(headerSession.getWidth(), headerSession.getHeight());

        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(headerSession, cx / 2, cy / 2, 0, finalRadius);
        animator.addListener(new SupportAnimator.AnimatorListener(){
            @Override
            public void onAnimationStart() {
                ViewUtils.setVisibility(headerSession, true);
            }
            @Override
            public void onAnimationEnd() {
                Animation animFadeIn = AnimationUtils.loadAnimation(internalHeaderSession.getContext(), R.anim.abc_fade_in);
                animFadeIn.setDuration(200);
                internalHeaderSession.setAnimation(animFadeIn);

                ViewUtils.setVisibility(internalHeaderSession, true);
            }
            @Override
            public void onAnimationCancel() {    }
            @Override
            public void onAnimationRepeat() {    }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Length of the diagonal of an a by b rectangle; hypo(300, 400) is 500.
     */
    static float hypo(int a, int b) {
        return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
    }

    /**
     * Fades out the header and its content over 200 ms. When the fade ends, showFullFrameDetail
     * builds the full panel from the parking stored as headerSession's tag.
     */
    public void fullDetalleEstacionamiento(Estacionamiento estacionamiento){

        Animation animFadeOut = AnimationUtils.loadAnimation(internalHeaderSession.getContext(), R.anim.abc_fade_out);
        animFadeOut.setDuration(200);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showFullFrameDetail();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        internalHeaderSession.setAnimation(animFadeOut);
        headerSession.setAnimation(animFadeOut);

        ViewUtils.setVisibility(internalHeaderSession, false);
        ViewUtils.setVisibility(headerSession, false);
    }

    private void showFullFrameDetail(){
        // Everything is hidden first so the enlarged relaContent appears only through the circular
        // reveal.
        ViewUtils.setVisibility(btnVerDetalles, false);
        ViewUtils.setVisibility(mPhotoViewContainer, false);
        ViewUtils.setVisibility(mDetailsContainer, false);
        ViewUtils.setVisibility(headerSession, false);
        ViewUtils.setVisibility(relaContent, false);

        Context context = relaContent.getContext();
        relaContent.setBackgroundColor(context.getResources().getColor(R.color.button_black_color));

        // relaContent's params are cast to FrameLayout params, so its parent must be a
        // FrameLayout. The panel fills the parent below a top margin of the search box padding
        // plus the status bar: 56 px of padding and a 24 px status bar give 80 px.
        FrameLayout.LayoutParams paramsFullscreen = (FrameLayout.LayoutParams) relaContent.getLayoutParams();
        paramsFullscreen.height = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsFullscreen.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsFullscreen.topMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_searchbox) + getStatusBarHeight(context);
        relaContent.setLayoutParams(paramsFullscreen);

        // These are read right after the new params are set and before another layout pass, so
        // they reflect the last completed layout.
        int cx = relaContent.getMeasuredWidth();
        int cy = relaContent.getBottom();
        Logger.e("relaContent", "x: "+cx+" y: "+cy);

        float finalRadius = hypo(cx, cy);
        SupportAnimator animator = ViewAnimationUtils.createCircularReveal(relaContent, cx / 2, cy / 2, 0, finalRadius);

        animator.addListener(new SupportAnimator.AnimatorListener(){
            @Override
            public void onAnimationStart() {

                // The menu container background runs its transition over 1000 ms alongside the
                // reveal; verDetalles reverses it when the panel closes.
                transitionMenuContainer.startTransition(1000);
                ViewUtils.setVisibility(relaContent, true);
            }
            @Override
            public void onAnimationEnd() {
                Animation animFadeIn = AnimationUtils.loadAnimation(internalHeaderSession.getContext(), R.anim.abc_fade_in);
                animFadeIn.setDuration(200);
                internalHeaderSession.setAnimation(animFadeIn);
                headerSession.setAnimation(animFadeIn);
                mPhotoViewContainer.setAnimation(animFadeIn);
                mDetailsContainer.setAnimation(animFadeIn);

                ViewUtils.setVisibility(internalHeaderSession, true);
                ViewUtils.setVisibility(headerSession, true);
                ViewUtils.setVisibility(mPhotoViewContainer, true);
                ViewUtils.setVisibility(mDetailsContainer, true);

                // The image is requested only after the reveal, once the photo container is
                // visible again, because getStreetView sizes the request from that container's
                // current width and height.
                Estacionamiento estacionamiento = (Estacionamiento)headerSession.getTag();
                ImageLoader.getInstance().displayImage(getStreetView(estacionamiento.getLocation()), mPhotoView);
            }
            @Override
            public void onAnimationCancel() {    }
            @Override
            public void onAnimationRepeat() {    }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    public int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found, and the height stays 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @OnClick(R.id.ibShare)
    public void shareTextUrl(){
        // Shares a text link. When the parking's slug is not null or empty it is appended to the
        // site's parking path; otherwise only the site root is sent.
        Estacionamiento parking = (Estacionamiento) headerSession.getTag();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, parking.getTitle());
        String href = "http://www.spotlocator.example";
        if((parking.getSlug()!=null) && (parking.getSlug().length()>0))
            href = "http://www.spotlocator.example/estacionamientos/ver/" + parking.getSlug();
        share.putExtra(Intent.EXTRA_TEXT, href);

        // The chooser lets the user pick the receiving app and uses the share_parking string as
        // its title.
        headerSession.getContext().startActivity(Intent.createChooser(share, headerSession.getContext().getString(R.string.share_parking)));
    }

    @OnClick(R.id.btnReport)
    public void report(){
        Estacionamiento p = (Estacionamiento)headerSession.getTag();

        new MaterialDialog.Builder(headerSession.getContext())
                .title(R.string.title_report)
                .titleColorRes(R.color.theme_default_primary)
                .items(R.array.tipo_reporte)
                .theme(Theme.DARK)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the zero-based position in the tipo_reporte array: 0 asks for a
                        // price and 1 for a capacity, both with number-only input, and 2 for
                        // multi-line free text. Each case opens a second dialog built from the
                        // reporte_precio layout, whose root must be an EditText for the cast to
                        // hold.
                        switch (which) {
                            case 0:
                                EditText inputPrice = (EditText) LayoutInflater.from(headerSession.getContext()).inflate(R.layout.reporte_precio, null);
                                inputPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                                inputPrice.setHint(R.string.hint_precio);

                                MaterialDialog dialogPrecio = new MaterialDialog.Builder(headerSession.getContext())
                                        .title(R.string.title_report_precio)
                                        .titleColorRes(R.color.theme_default_primary)
                                        .customView(inputPrice, false)
                                        .theme(Theme.DARK)
                                        .positiveText(R.string.report)
                                        .positiveColorRes(R.color.theme_default_primary)
                                        .negativeText(R.string.cancel)
                                        .negativeColorRes(R.color.theme_default_primary)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();
                                dialogPrecio.show();
                                break;
                            case 1:
                                EditText inputCapacity = (EditText) LayoutInflater.from(headerSession.getContext()).inflate(R.layout.reporte_precio, null);
                                inputCapacity.setInputType(InputType.TYPE_CLASS_NUMBER);
                                inputCapacity.setHint(R.string.hint_capacidad);

                                MaterialDialog dialogCapadacidad = new MaterialDialog.Builder(headerSession.getContext())
                                        .title(R.string.title_report_capacidad)
                                        .titleColorRes(R.color.theme_default_primary)
                                        .customView(inputCapacity, false)
                                        .theme(Theme.DARK)
                                        .positiveText(R.string.report)
                                        .positiveColorRes(R.color.theme_default_primary)
                                        .negativeText(R.string.cancel)
                                        .negativeColorRes(R.color.theme_default_primary)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();
                                dialogCapadacidad.show();
                                break;
                            case 2:
                                EditText inputOtros = (EditText) LayoutInflater.from(headerSession.getContext()).inflate(R.layout.reporte_precio, null);
                                inputOtros.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                inputOtros.setHint(R.string.hint_otros);

                                MaterialDialog dialogOtros = new MaterialDialog.Builder(headerSession.getContext())
                                        .title(R.string.title_report_otros)
                                        .titleColorRes(R.color.theme_default_primary)
                                        .customView(inputOtros, false)
                                        .theme(Theme.DARK)
                                        .positiveText(R.string.report)
                                        .positiveColorRes(R.color.theme_default_primary)
                                        .negativeText(R.string.cancel)
                                        .negativeColorRes(R.color.theme_default_primary)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                                dialog.dismiss();
                                            }
                                        })
                                        .build();
                                dialogOtros.show();
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    private static void launchGoogleMaps(Context context, double lat, double lng, String title){
        // Builds a geo URI with 0,0 as the map position and the point plus the title in
        // parentheses as the query; lat 19.4 and lng -99.1 titled Centro give
        // geo:0,0?q=19.4,-99.1(Centro).
        String strUri = "geo:0,0?q=" + Double.toString(lat) + "," + Double.toString(lng) + "(" + title + ")";
        Uri gmmIntentUri = Uri.parse(strUri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mapIntent);
    }

    /**
     * Builds a Street View image URL sized to the photo container's current pixel size, so a 1080
     * by 607 container asks for size=1080x607. The field of view, heading and pitch after the
     * location are fixed.
     */
    public String getStreetView(LatLng ll){
        int w = mPhotoViewContainer.getWidth();
        int h = mPhotoViewContainer.getHeight();
        Logger.e("SV Resolution", "w:"+w+" h:"+h);
        return "http://maps.googleapis.com/maps/api/streetview?size="+w+"x"+h+"&location=" +
                ll.latitude + "," +
                ll.longitude +
                "&fov=90&heading=125&pitch=10&sensor=false";
    }
}
