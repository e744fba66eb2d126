/*
 * Shows one slide: its background image, its title, an optional subtitle, and download or discover
 * buttons chosen from the slide's has_pdf and external_url. The image loads through a Glide
 * request that transcodes into a PaletteBitmap. When the image arrives, the bitmap is stored, and
 * a listener that earlier called getDrawableBitmap is notified once with it and this page's
 * position. The download button opens the PDF address through an app chooser, and the discover
 * button opens the external address.
 */
package com.jalredor.pinecliffs.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalredor.pinecliffs.Models.Slide;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.PaletteBitmap;
import com.jalredor.pinecliffs.Utils.Utilities;

public class SlidePageFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SlidePagerFrag";

    /**
     * Key for the slide parcelable. The position is stored under CarouselFragment's key instead.
     */
    private static final String KEY_FEATURE = "obj";
    private Slide mSlide;
    private ImageView slideIv;

    private TextView mContentTv;
    private TextView mSubtitleTv;
    private Button mDownloadBtn;
    private Button mDiscoverBtn;
    private LinearLayout mContentLayout;

    /**
     * Sent back through onBitmapReady so the parent can tell whether this page is still its
     * current one.
     */
    private int mPosition;
    /**
     * Built once in onCreate and reused for every load started in onCreateView.
     */
    private BitmapRequestBuilder<String, PaletteBitmap> glideRequest;
    private DrawableTypeRequest<String> request;

    public static SlidePageFragment newInstance(Slide slide, int position) {
        SlidePageFragment fragment = new SlidePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FEATURE, slide);
        args.putInt(CarouselFragment.KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlide = getArguments().getParcelable(KEY_FEATURE);
        mPosition = getArguments().getInt(CarouselFragment.KEY_POSITION);
        // getContext must be non-null here, which holds once the fragment is attached.
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        glideRequest = Glide.with(getContext())
                .fromString()
                .asBitmap()
                .transcode(new PaletteBitmap.PaletteBitmapTranscoder(getContext()), PaletteBitmap.class)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, " onCreateView with mSlide: " + mSlide.toString());
        View rootView = inflater.inflate(R.layout.fragment_slide_page, container, false);
        slideIv = rootView.findViewById(R.id.slider_bg_image);
        mContentLayout = rootView.findViewById(R.id.download_content_layout);
        mContentTv = rootView.findViewById(R.id.content_tv);
        mSubtitleTv = rootView.findViewById(R.id.subtitle_tv);
        mDownloadBtn = rootView.findViewById(R.id.downloadBtn);
        mDiscoverBtn = rootView.findViewById(R.id.discoverBtn);
        mDiscoverBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        mContentTv.setText(mSlide.title);

        if(mSlide == null) {
            return rootView;
        }
        // has_pdf is a string compared with "true", and any other non-null value takes the else
        // branch. When has_pdf is null, or "true" with no URL, the buttons keep their layout
        // defaults.
        if(mSlide.has_pdf != null) {
            if (mSlide.has_pdf.equals("true")) {
                if (mSlide.external_url != null && !mSlide.external_url.isEmpty()) {
                    mDownloadBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mDownloadBtn.setVisibility(View.GONE);
                if (mSlide.external_url != null && !mSlide.external_url.isEmpty()) {
                    mDiscoverBtn.setVisibility(View.VISIBLE);
                } else {
                    mDiscoverBtn.setVisibility(View.GONE);
                }
            }
        }
        // The content panel is hidden only when there is no PDF, no URL and no title. INVISIBLE
        // keeps its space in the layout.
        if (mSlide.has_pdf != null && mSlide.has_pdf.equals("false") && (mSlide.external_url == null ||
                (mSlide.external_url != null && mSlide.external_url.isEmpty())) && mSlide.title == null) {
            mContentLayout.setVisibility(View.INVISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
        }

        if (mSlide.image_name != null) {
            // A null result from the URL builder clears any pending load and hides the image view.
            final String url = Utilities.getUrlForImage(mSlide.image_name, "www.resort.example", "mobile_feature_big_port");
            Log.d(TAG, " URL " + url);
            if (url != null) {
                slideIv.setVisibility(View.VISIBLE);
                // A custom target both displays the decoded bitmap and hands it to setBitmap,
                // which lets the parent derive the status bar color.
                glideRequest.load(url).into(new ImageViewTarget<PaletteBitmap>(slideIv) {
                    @Override
                    protected void setResource(PaletteBitmap resource) {
                        view.setImageBitmap(resource.bitmap);
                        setBitmap(resource.bitmap);
                    }
                });

            } else {
                Glide.clear(slideIv);
                slideIv.setVisibility(View.GONE);
            }
        }

        String subtitle = mSlide.sub_title;
        if(subtitle != null && !subtitle.isEmpty()) {
            mSubtitleTv.setText(subtitle);
            mSubtitleTv.setVisibility(View.VISIBLE);
        } else {
            mSubtitleTv.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending load, so its target does not write into the destroyed view.
        Glide.clear(slideIv);
    }

    /**
     * The last loaded image, null until the first load completes.
     */
    private Bitmap bitmap;

    /**
     * A one-shot listener that is cleared after its first callback.
     */
    private IBitmapReadyListener mBitmapListener;


    /**
     * The listener is registered even when a bitmap is already cached. In that case it stays
     * registered until the next setBitmap, for example a reload after the view is recreated.
     */
    public Bitmap getDrawableBitmap(IBitmapReadyListener bitmapReadyListener) {
        mBitmapListener = bitmapReadyListener;
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if(mBitmapListener != null){
            mBitmapListener.onBitmapReady(bitmap, mPosition);
            // Clearing the listener here means each registration produces at most one callback.
            mBitmapListener = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.downloadBtn:
                // trim makes a blank address count as missing, which shows the error toast.
                if (mSlide.external_url != null && !mSlide.external_url.trim().isEmpty()) {
                    String urlstring = Utilities.getUrlforPdf(mSlide.external_url, "www.resort.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(urlstring));
                    getContext().startActivity(Intent.createChooser(intent, null));
                } else {
                    Toast.makeText(getContext(), "Download url error", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.discoverBtn:
                String url = null;
                if (!(mSlide.external_url.startsWith("http://") || mSlide.external_url.startsWith("https://"))) {
                    url = "http://" + mSlide.external_url;
                } else {
                    url = mSlide.external_url;
                }
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
        }
    }

    /**
     * Implemented by the pager host, which returns the derived color or -1.
     */
    public interface IBitmapReadyListener {
        public int onBitmapReady(Bitmap bitmap, int position);
    }

}
