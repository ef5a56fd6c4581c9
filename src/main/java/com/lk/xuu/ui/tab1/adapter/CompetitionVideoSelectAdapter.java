/*
 * Binds a cursor of device videos to grid cells that show a cover, the duration and a toggle for
 * multi-selection. Each toggle updates two parallel lists, the content URIs used as covers and the
 * file paths, plus a running total of selected milliseconds, and then tells the listener.
 * Selection lives in the adapter rather than in the views, so recycled cells redraw their state
 * from pathList on every bind. setMaxSize caps the size of a file that may be selected.
 */
package com.lk.xuu.ui.tab1.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.lk.baselib.util.ToastUtils;
import com.lk.xuu.R;
import com.lk.xuu.util.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompetitionVideoSelectAdapter extends CursorAdapter {

    /**
     * 选中的封面列表
     */
    private List<String> coverList = new ArrayList<>();
    /**
     * File paths of the selected videos, added and removed together with coverList so both stay in
     * the same order.
     */
    private List<String> pathList = new ArrayList<>();
    VideoOnSelectChangedListener listener;

    private Activity activity;
    /**
     * Size limit in megabytes; -1 means no limit.
     */
    int maxSize = -1;
    private int mTotalSelectDurationMs = 0;
    private int mImageHeight;

    public CompetitionVideoSelectAdapter(Context context, Cursor c) {
        super(context, c);
        // Cell height is a quarter of the screen width after taking off 15 dp; for example, a 1080
        // px screen at 3x density gives (1080 - 45) / 4 = 258 px.
        mImageHeight = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(15)) / 4;
    }

    public CompetitionVideoSelectAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mImageHeight = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(15)) / 4;
    }

    public CompetitionVideoSelectAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mImageHeight = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(15)) / 4;
    }

    public void setMediaSelectVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View inflate = View.inflate(context, R.layout.item_competition_video_select, null);
        viewHolder.pic = inflate.findViewById(R.id.iv_media_video);
        viewHolder.ivSelect = inflate.findViewById(R.id.is_true);
        viewHolder.mTvDuration = inflate.findViewById(R.id.tv_duration);
        // The holder is stored as the view's tag so bindView can reuse the view lookups.
        inflate.setTag(viewHolder);
        return inflate;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Uri uri = getUri(cursor);
        final String path = cursor
                .getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA));
        final String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

        ViewGroup.LayoutParams params = viewHolder.pic.getLayoutParams();
        params.height = mImageHeight;

        //如果当前duration为空。或者duration为null字符串
        if (TextUtils.isEmpty(duration) || "null".equals(duration)) {
            // A missing or "null" duration leaves the cell unselectable and skips the duration
            // text, sizing, selection icon and cover loading below.
            viewHolder.ivSelect.setOnClickListener(null);
            return;
        }
        // The duration column is in milliseconds and is parsed as an int.
        String timeStr = TimeFormatUtils.formatMillisecWithoutHours(Integer.parseInt(duration));
        viewHolder.mTvDuration.setText(timeStr);
        viewHolder.pic.setLayoutParams(params);

        viewHolder.ivSelect.setOnClickListener(v -> {
            // This check runs first, so the click changes nothing when the file is too large.
            if (isToBigger(path)) {
                ToastUtils.showToast("选择的视频不能超过" + maxSize + "M~");
                return;
            }

            // A video counts as selected only when both lists hold it; deselecting subtracts its
            // duration and removes both entries.
            if (coverList.contains(uri.toString()) && pathList.contains(path)) {
                mTotalSelectDurationMs -= (Integer.parseInt(duration));
                coverList.remove(uri.toString());
                pathList.remove(path);
                viewHolder.ivSelect.setImageResource(R.mipmap.ic_video_select_off);
            } else {
                mTotalSelectDurationMs += (Integer.parseInt(duration));
                coverList.add(uri.toString());
                pathList.add(path);
                viewHolder.ivSelect.setImageResource(R.mipmap.ic_video_select_on);
            }

            if (listener != null) {
                // The listener receives the adapter's own lists, not copies.
                listener.changed(pathList, coverList);
                listener.onChangedSingle(path, uri.toString(), Integer.parseInt(duration));
            }
        });
        // 绑定选中状态
        viewHolder.ivSelect.setImageResource(pathList.contains(path) ? R.mipmap.ic_video_select_on : R.mipmap.ic_video_select_off);
        // 加载封面
        Glide.with(context)
                .load(uri)
                .into(viewHolder.pic);
    }


    /**
     * Builds the content URI from the row's _ID under the external video collection; it serves as
     * the cover key and is also what Glide loads.
     */
    public Uri getUri(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    public Object getItem(int position) {
        return super.getItem(position);
    }


    public void setOnSelectChangedListener(VideoOnSelectChangedListener listener) {
        this.listener = listener;
    }

    public interface VideoOnSelectChangedListener {
        void changed(List<String> paths, List<String> coverList);

        void onChangedSingle(String path, String cover, int duration);
    }

    /**
     * 判断文件是否过大
     *
     * @param path
     * @return true : 太大
     * false: 小于限制
     */
    private boolean isToBigger(String path) {
        // With maxSize 10 the limit is 10 × 1024 × 1024 = 10485760 bytes, so a 10485761-byte file
        // is too big; File.length gives 0 for a missing file, so such a file passes.
        if (maxSize == -1) return false;
        try {
            //获得 文件
            File file = new File(path);
            //获得 文件大小
            long length = file.length();
            return length > maxSize * 1024 * 1024;
        } catch (Exception e) {
            return false;
        }
    }

    class ViewHolder {
        public ImageView pic;
        public ImageView ivSelect;
        public AppCompatTextView mTvDuration;
    }
}
