// Stand-in for the BGAPhotoPicker library's BGAPhotoPreviewActivity, written for this project: a
// full-screen pager of the given images (Glide) with an "n/m" counter; tap to close. Start it via IntentBuilder.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Unlike the library's preview screen, with its title bar, pinch-zoom and optional saving of the
 * image, this stub shows plain ImageViews with a text counter and no zoom or save.
 */
public class BGAPhotoPreviewActivity extends Activity {

    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    private final ArrayList<String> photos = new ArrayList<String>();
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ArrayList<String> extra = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (extra != null) {
            for (String photo : extra) {
                if (photo != null && photo.length() > 0) {
                    photos.add(photo);
                }
            }
        }
        if (photos.isEmpty()) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        position = Math.max(0, Math.min(position, photos.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PhotoPagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        counter.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showCounter(page);
            }
        });
        pager.setCurrentItem(position, false);
        showCounter(position);
    }

    private void showCounter(int page) {
        counter.setText((page + 1) + "/" + photos.size());
    }

    private final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the preview here, where the library's screen shows or hides its
                    // title bar instead.
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(BGAPhotoPreviewActivity.this).load(photos.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Builds the Intent that starts the preview. */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            // A null context makes the plain Intent constructor throw, as it does in the library;
            // this stub falls back to the current application through reflection and throws
            // IllegalStateException only if that fails.
            intent = new Intent(context != null ? context : appContext(), BGAPhotoPreviewActivity.class);
        }

        public IntentBuilder previewPhoto(String photo) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(photo);
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, list);
            return this;
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder currentPosition(int position) {
            intent.putExtra(EXTRA_CURRENT_POSITION, position);
            return this;
        }

        public Intent build() {
            return intent;
        }

        private static Context appContext() {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no context to preview photos", e);
            }
        }
    }
}
