/*
 * Backs a photo-picking grid in which each cell shows an ImageItem's thumbnail, loaded through
 * BitmapCache, and a check mark and highlighted label while the item is selected. Tapping a cell
 * toggles the item's isSelected flag, moves selectedCount up or down, updates selectedPaths, and
 * reports the new count to the optional SelectionListener. Selection is capped so that the size of
 * PhotoSession.paths plus selectedCount stays at nine or less. A tap that would go past the cap
 * sends message 0 to the supplied Handler instead of selecting.
 */
package com.fenlazo.buscommon.commentwithphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.buscommon.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPhotoAdapter extends BaseAdapter{

    /**
     * Null until setSelectionListener is called, so every notification is guarded by a null check.
     */
    private SelectionListener selectionListener =null;

    final String tag = CommentPhotoAdapter.class.getSimpleName();
    /**
     * Used as a set of picked image paths, with each path as both key and value; it gains an entry
     * on select and loses it on deselect.
     */
    Map<String, String> selectedPaths = new HashMap<String, String>();
    Activity activity;
    List<ImageItem> items;
    BitmapCache bitmapCache;
    /**
     * Counts only selections made through this adapter; it is added to PhotoSession.paths.size()
     * when the nine-image cap is checked.
     */
    private int selectedCount = 0;
    /**
     * Receives a message with what = 0 when a tap is refused because the cap is reached.
     */
    private Handler handler;


    public CommentPhotoAdapter(Activity activity, List<ImageItem> items, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.bitmapCache = new BitmapCache();
        this.handler=handler;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        // Inflates and caches child views only for a new cell; a recycled cell reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new GridItemHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.selectedMark = convertView.findViewById(R.id.isselected);
            holder.label = convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        final ImageItem imageItem = items.get(position);
        final GridItemHolder finalHolder = holder;
        // The path is tagged on the view before loading, so imageCallback can tell whether the
        // bitmap still belongs to the item this cell shows.
        holder.image.setTag(imageItem.imagePath);
        bitmapCache.loadImage(holder.image,
                imageItem.thumbnailPath, imageItem.imagePath, imageCallback);

        // The mark is set from the model on every bind, because a recycled cell may still show its
        // previous item's state.
        if (imageItem.isSelected) {
            holder.selectedMark.setImageResource(R.drawable.icon_data_select);
            holder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selectedMark.setImageResource(-1);
            holder.label.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String path = items.get(position).imagePath;

                    // at most 9 images, counting those already chosen
                    if (PhotoSession.paths.size() + selectedCount < 9) {
                        imageItem.isSelected = !imageItem.isSelected;
                        if (imageItem.isSelected) {
                            finalHolder.selectedMark.setImageResource(R.drawable.icon_data_select);
                            finalHolder.label.setBackgroundResource(R.drawable.bgd_relatly_line);
                            selectedCount++;
                            if (selectionListener != null) {
                                selectionListener.onSelectedCountChanged(selectedCount);
                            }
                            selectedPaths.put(path, path);
                        } else {
                            if (imageItem.isSelected == false) {
                                finalHolder.selectedMark.setImageResource(-1);
                                finalHolder.label.setBackgroundColor(Color.TRANSPARENT);
                                selectedCount--;
                                if (selectionListener != null) {
                                    selectionListener.onSelectedCountChanged(selectedCount);
                                }
                                selectedPaths.remove(path);
                            }
                        }
                    } else if (PhotoSession.paths.size() + selectedCount >= 9) {
                        if (imageItem.isSelected == false) {
                            Message.obtain(handler, 0).sendToTarget();
                        } else {
                            imageItem.isSelected = !imageItem.isSelected;
                            finalHolder.selectedMark.setImageResource(-1);
                            finalHolder.label.setBackgroundColor(Color.TRANSPARENT);
                            selectedCount--;
                            if (selectionListener != null) {
                                selectionListener.onSelectedCountChanged(selectedCount);
                            }
                            selectedPaths.remove(path);

                        }
                    }
            }
        });
        return convertView;
    }

    /**
     * Drops the bitmap if either argument is null, or if the first extra parameter no longer
     * equals the view's tag; the tag check stops a late load for a cell's earlier item from
     * overwriting its current image.
     */
    BitmapCache.ImageLoadCallback imageCallback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView view, Bitmap bmp, Object... params) {
            if (view == null || bmp == null) {
                Log.e(tag, "callback, bmp null");
                return;
            }
            String uri = (String) params[0];
            if (uri == null || !uri.equals(view.getTag())) {
                Log.e(tag, "callback, bmp not match");
                return;
            }
            view.setImageBitmap(bmp);

        }
    };


    /**
     * Keeps one cell's child views so getView does not call findViewById again on recycled cells.
     */
    class GridItemHolder {
        private ImageView image;
        private ImageView selectedMark;
        private TextView label;
    }


    public interface SelectionListener{
        public void onSelectedCountChanged(int count);
    }
}
