/*
 * Feeds a RecyclerView with one header card for a Section, followed by one card per
 * CategoryObject, and all cards use the same layout. Adapter position 0 binds the section, and
 * position p ≥ 1 binds mObjects[p - 1], so every lookup subtracts AuxPos. Each ViewHolder sends
 * its button clicks to the ISectionListener along with the object behind the row. A click on the
 * card body opens or closes that card's description. The open/closed flags live in expandedList,
 * indexed by adapter position, so onBindViewHolder can restore them when a holder is recycled onto
 * another row.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.pinecliffs.Interfaces.ISectionListener;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.Section;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;
import com.jalredor.pinecliffs.Views.FontTextView;

import java.util.ArrayList;

public class DetailsBookAdapter extends RecyclerView.Adapter<DetailsBookAdapter.ViewHolder> {
    private static final String TAG = "TAGDetailsBookAdapter";
    private static ArrayList<CategoryObject> mObjects;
    private Context mContext = null;
    private CategoryObject object;
    private int StandardHeight = 0;
    private Section mSection;
    /**
     * Holds one flag per adapter position: 1 means the description is open and 0 means it is
     * closed. Slot 0 belongs to the header and is never read.
     */
    private static int[] expandedList;

    /**
     * The offset between adapter positions and mObjects indexes, because the one header row comes
     * first.
     */
    private Integer AuxPos = 1;


    private ISectionListener mListener = null;

    public DetailsBookAdapter(Context context, ArrayList<CategoryObject> mData, Section section,
                              ISectionListener listener) {
        mContext = context;
        mObjects = mData;
        mSection = section;
        if (mData != null) {
            // Sized to the object count plus the header slot, so positions index it directly: with
            // 4 objects the array has 5 entries and positions 1..4 map to them. Java zero-fills
            // the array, so every card starts closed.
            expandedList = new int[mData.size() + AuxPos];
        }

        mListener = listener;

    }

    @Override
    public DetailsBookAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_section_adapter_cards, parent, false);

        return new DetailsBookAdapter.ViewHolder(v);
    }

    /**
     * A single view type means header and object rows share holders, which is why both branches of
     * onBindViewHolder set every button's visibility explicitly.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is the same view as holder.descTv, since both are looked up by R.id.cardText.
        final FontTextView cardText = (FontTextView) holder.itemView
                .findViewById(R.id.cardText);

        // The header shows its bottom button bar only for a serenity section. It hides share,
        // menu, more-info and map, which leaves at most the book button.
        if (position == 0) { //It is Section
            if(!mSection.is_serenity_section) {
                holder.mBottomContainer.setVisibility(View.GONE);
            }else{
                holder.mBottomContainer.setVisibility(View.VISIBLE);
            }
            holder.titleTV.setText(mSection.title);
            if (mSection.photos != null && mSection.photos.length > 0) {
                setImage(mContext, holder, mSection.photos[0].name);
            } else {
                // no picture of its own: drop the one a recycled row still shows or loads
                Glide.clear(holder.cardImage);
                holder.cardImage.setImageDrawable(null);
            }
            // The header's description is forced open whenever it has text, whatever height a
            // recycled object row left on the view.
            if (!mSection.description.isEmpty()) {
                holder.descTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                String description = mSection.description;
                if (Utilities.isHtml(description)) {
                    description = Utilities.stripHtml(description);
                }
                holder.descTv.setText(description);
            }
            holder.shareTv.setVisibility(View.GONE);
            holder.menuTv.setVisibility(View.GONE);
            holder.moreInfoTv.setVisibility(View.GONE);

            if (!mSection.has_book) {
                holder.cardTv.setVisibility(View.GONE);
            } else {
                holder.cardTv.setVisibility(View.VISIBLE);
            }
            holder.mapTv.setVisibility(View.GONE);


        } else {//its is Category Object
            // Position 1 reads mObjects[0]. The object is kept in a field, so each bind overwrites
            // it.
            object = mObjects.get(position - 1);
            setImage(mContext, holder, object.getFirstPhoto());


            holder.titleTV.setText(object.name);
            String desc = object.description;
            if (Utilities.isHtml(desc)) {
                desc = Utilities.stripHtml(desc);
            }
            cardText.setText(desc);

            if (!object.has_book) {
                holder.cardTv.setVisibility(View.GONE);
            } else {
                holder.cardTv.setVisibility(View.VISIBLE);
            }
            if (object.hasMenu()) {
                holder.menuTv.setVisibility(View.VISIBLE);
            } else {
                holder.menuTv.setVisibility(View.GONE);
            }
            if (object.hasMoreInfo()) {
                holder.moreInfoTv.setVisibility(View.VISIBLE);
            } else {
                holder.moreInfoTv.setVisibility(View.GONE);
            }
            // The map button needs a coordinate object whose latitude and longitude strings are
            // both non-empty.
            if (object.geo_latlng != null && !object.geo_latlng.getLat().isEmpty() && !object.geo_latlng.getLng().isEmpty()) {
                holder.mapTv.setVisibility(View.VISIBLE);
            } else {
                holder.mapTv.setVisibility(View.GONE);
            }
            // Undoes the hiding that the header branch may have applied to this recycled holder.
            if(holder.mBottomContainer.getVisibility() == View.GONE){
                holder.mBottomContainer.setVisibility(View.VISIBLE);
            }
            if (holder.shareTv.getVisibility() == View.GONE) {
                holder.shareTv.setVisibility(View.VISIBLE);
            }
            // Captured once, from the layout height of the first object row that is bound.
            if (StandardHeight == 0) {
                StandardHeight = holder.itemView.getLayoutParams().height;
            }

            // Re-applies the stored open/closed state, because a recycled holder may still carry
            // the height of whichever row it showed before.
            if (expandedList[position] == 1) {
                holder.descTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                holder.descTv.getLayoutParams().height = 0;
            }

        }


    }

    /**
     * One row more than the object list, to make room for the header.
     */
    @Override
    public int getItemCount() {
        return mObjects.size() + 1;
    }

    /**
     * Builds the image URL from the photo name, a fixed host and the "mobile_card" size key. Glide
     * then loads it into the card and caches both the source and the transformed image on disk.
     */
    public static void setImage(Context context, ViewHolder holder, String name) {
        String url = Utilities.getUrlForImage(name, "www.images.example", "mobile_card");
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.cardImage);
    }


    /**
     * Looks up the card views once and registers itself as the click listener on the card and its
     * five buttons, so a single onClick can dispatch on the clicked view's id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView cardImage;
        public FontTextView subtitleTV;
        public FontTextView titleTV;
        public TextView cardTv;
        public TextView shareTv;
        public TextView mapTv;
        public TextView descTv;
        public TextView menuTv;
        public TextView moreInfoTv;
        public LinearLayout mBottomContainer;

        public ViewHolder(View v) {
            super(v);
            cardImage = (ImageView) v.findViewById(R.id.cardImage);
            subtitleTV = (FontTextView) v
                    .findViewById(R.id.card_subtitle_tv);
            titleTV = (FontTextView) v.findViewById(R.id.card_title_tv);
            cardTv = (TextView) v.findViewById(R.id.cardBooktv);
            shareTv = (TextView) v.findViewById(R.id.cardShareTv);
            mapTv = (TextView) v.findViewById(R.id.cardMaptv);
            menuTv = (TextView) v.findViewById(R.id.cardMenutv);
            moreInfoTv = (TextView) v.findViewById(R.id.moreInfoTv);
            descTv = (TextView) v.findViewById(R.id.cardText);
            mBottomContainer = (LinearLayout) v.findViewById(R.id.bottom_container);

            v.setOnClickListener(this);
            cardTv.setOnClickListener(this);
            shareTv.setOnClickListener(this);
            mapTv.setOnClickListener(this);
            menuTv.setOnClickListener(this);
            moreInfoTv.setOnClickListener(this);

        }



        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.cardBooktv:
                    // The header's book button reports null instead of an object.
                    if (getAdapterPosition() == 0) {
                        mListener.onBookClick(null);
                        break;
                    }
                    // getAdapterPosition gives the row's current position, and subtracting AuxPos
                    // maps row 1 to mObjects[0].
                    mListener.onBookClick(mObjects.get(getAdapterPosition() - AuxPos));
                    break;
                case R.id.cardShareTv:
                    mListener.onShareClick(mObjects.get(getAdapterPosition() - AuxPos));
                    break;
                case R.id.cardMaptv:
                    mListener.onMapClick(mObjects.get(getAdapterPosition() - AuxPos));
                    break;
                case R.id.cardMenutv:
                    mListener.onMenuClick(mObjects.get(getAdapterPosition() - AuxPos));
                    break;
                case R.id.moreInfoTv:
                    mListener.onMoreInfoClick(mObjects.get(getAdapterPosition() - AuxPos));
                    break;
                default:
                    // Any other click comes from the card itself. On object rows it switches the
                    // description between zero height and wrap-content and records the new state
                    // in expandedList; the header ignores it.
                    if (getAdapterPosition() > 0) {
                        if (expandedList[getAdapterPosition()] == 0) {
                            descTv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            expandedList[getAdapterPosition()] = 1;
                        } else {
                            descTv.getLayoutParams().height = 0;
                            expandedList[getAdapterPosition()] = 0;
                        }
                        // Changing the height inside the existing LayoutParams does not relayout
                        // the view by itself, so a layout pass is requested here.
                        descTv.requestLayout();
                        descTv.invalidate();
                    }
                    break;

            }

        }
    }


}
