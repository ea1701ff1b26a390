/*
 * Feeds ImageSliderItem URLs into an auto image slider, loading each page with Glide into a layout
 * chosen by the caller. When click handling is enabled, tapping a page opens a full-screen dialog.
 * The dialog starts at that image and steps through the same list with next and back arrows,
 * tracked by current_item. The add, delete and renew methods change the list and refresh every
 * page.
 */
package biz.obsalio.passerby.grocery.groceryadapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.grocery.modelgrocery.ImageSliderItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderImageAdapter extends SliderViewAdapter<SliderImageAdapter.SliderAdapterVH>{

    private Context context;
    /**
     * Replaced by the constructor and renewItems; addItem and deleteItem modify whichever list is
     * held, which is the caller's own list.
     */
    private ArrayList<ImageSliderItem> mSliderItems = new ArrayList<>();
    /**
     * Layout resource id inflated for every slider page; it must contain an ImageView with id
     * image_item.
     */
    private int resource;
    boolean can_click = false;  //When set, tapping an image opens a full-screen viewer dialog.
    /**
     * Index of the image shown in the dialog. It is set to the tapped image when a dialog opens.
     */
    int current_item = 0;

    public SliderImageAdapter(Context context, ArrayList<ImageSliderItem> mSliderItems, int this_resource, boolean canClick){
        this.context = context;
        this.mSliderItems = mSliderItems;
        this.resource = this_resource;
        this.can_click = canClick;
    }

    public void renewItems(ArrayList<ImageSliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; each change refreshes the
     * whole slider rather than one page.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ImageSliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH  onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout parameters on the resource's root are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(resource, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        final ImageSliderItem sliderItem = mSliderItems.get(position);
        // A placeholder drawable shows while loading and no_image_old if the load fails; fitCenter
        // scales the whole image into the view.
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .override(0, 0)
                        .fitCenter()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.no_image_old)
                )
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageView);

        // Clipping to the outline exists only from API 21, so older devices show the image
        // unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            viewHolder.imageView.setClipToOutline(true);

        // The listener captures the bound position, so the dialog opens on the page that was
        // tapped.
        if(can_click){
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    current_item = position;
                    show_dialog();
                }
            });
        }


    }

    private void show_dialog() {

            // Theme_Light is a full-screen, non-floating theme, so the viewer covers the screen.
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Light);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.item_image);
            dialog.setCanceledOnTouchOutside(true);
            final ImageView item_image =  dialog.findViewById(R.id.item_image);
            final ImageView next_image =  dialog.findViewById(R.id.next);
            final ImageView back_image =  dialog.findViewById(R.id.back);
            final ImageView close_image =  dialog.findViewById(R.id.close);

             // With a single image both arrows are hidden; with more, both stay visible even at
             // the ends, where taps do nothing.
             if(mSliderItems.size() == 1){
                 next_image.setVisibility(View.GONE);
                 back_image.setVisibility(View.GONE);
             }

            Glide.with(context)
                    .load(mSliderItems.get(current_item).getImageUrl())
                    .into(item_image);

            next_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at the last index: with 3 images, next moves 0 to 1 to 2, and further
                    // taps leave current_item at 2.
                    if(current_item < (mSliderItems.size() - 1)){
                        current_item++;
                        Glide.with(context)
                                .load(mSliderItems.get(current_item).getImageUrl())
                                .into(item_image);

                    }
                }
            });

            back_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops at index 0, mirroring next.
                    if(current_item > 0){
                        current_item--;
                        Glide.with(item_image)
                                .load(mSliderItems.get(current_item).getImageUrl())
                                .into(item_image);

                    }
                }
            });

            close_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });



        dialog.show();

    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    public class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        ImageView imageView;

        public SliderAdapterVH(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_item);
        }
    }
}
