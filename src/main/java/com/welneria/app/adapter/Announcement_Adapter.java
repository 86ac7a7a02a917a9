/*
 * List adapter for group member rows: each row shows the member name, cut to three characters, and
 * an avatar loaded through the image loader passed in by the caller. Rows reuse their views
 * through a holder stored as the view tag. A shared listener fades an avatar in only the first
 * time its URI finishes loading, tracked across all adapter instances in a static synchronized
 * list. addList swaps the backing list, and the caller has to notify the adapter before the list
 * view redraws.
 */
package com.welneria.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welneria.R;
import com.welneria.app.bean.GroupDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

 public class Announcement_Adapter extends BaseAdapter {
        private Holder holder;
        List<Bitmap> btms;
        ImageLoader imageLoader;
        DisplayImageOptions displayImageOptions;
        private Context context;
        /**
         * The constructor takes a raw List and stores it unchecked, so getView relies on every
         * element being a GroupDetails.
         */
        private List<GroupDetails> list_Ann;

        public Announcement_Adapter(Context context, List list_Ann,
            DisplayImageOptions displayImageOptions, ImageLoader imageLoader) {
            this.context = context;
            this.list_Ann = list_Ann;
            this.imageLoader = imageLoader;
            this.displayImageOptions = displayImageOptions;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the list view never asks for an item.
            return list_Ann == null ? 0 : list_Ann.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check is made; an out-of-range position throws IndexOutOfBoundsException.
            return list_Ann.get(position);
        }

        public void addList(List<GroupDetails> listgroup) {
            this.list_Ann = listgroup;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // The holder field is reassigned on every call, so it always describes the row
                // being bound right now.
                if (convertView == null) {
                    this.holder = new Holder();
                    // Inflated with a null parent, so the layout root's own layout params are not
                    // applied.
                    convertView = View.inflate(context,
                        R.layout.activity_group_member_item, null);
                    holder.iv = (TextView) convertView
                        .findViewById(R.id.tv_anno_name);
                    holder.selected = (ImageView) convertView
                        .findViewById(R.id.imv_anno_pho);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Blank or null names clear both the text and the image, so a recycled row does
                // not keep the previous member's name and avatar.
                if (list_Ann.get(position).getU_CName() != null
                    && !list_Ann.get(position).getU_CName().toString().trim()
                        .equals("")) {
                    String name = list_Ann.get(position).getU_CName().toString();
                    // Names longer than three characters are cut, for example "abcdef" becomes
                    // "abc"; shorter names are shown in full.
                    if (name.length() > 3) {
                        name = name.substring(0, 3);
                        holder.iv.setText(name);
                    } else {
                        holder.iv.setText(list_Ann.get(position).getU_CName());
                    }
                    imageLoader.displayImage(list_Ann.get(position)
                        .getU_Avatar(), holder.selected, displayImageOptions,
                        animateFirstListener);
                } else {
                    holder.iv.setText("");
                    // A null URI makes the loader show whatever image the display options set for
                    // an empty URI.
                    imageLoader.displayImage(null, holder.selected,
                        displayImageOptions, animateFirstListener);
                }
            } catch (Exception e) {
            }
            // An exception during binding is caught with nothing done, so the row is returned as
            // far as it was filled.
            return convertView;
        }

        /**
         * Each adapter has its own listener, but the record of shown URIs is static and shared by
         * all of them.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

            static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
                // Failed loads give a null bitmap and are neither animated nor recorded.
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    // A URI that was shown before skips the 500 ms fade, so scrolling back to a
                    // row does not animate its avatar again.
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }

        /**
         * iv holds the name text view and selected the avatar image view, matching the ids looked
         * up in getView.
         */
        class Holder {
            private TextView iv;
            private ImageView selected;
        }
    }
