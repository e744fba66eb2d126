/*
 * Binds CategoryObject items to card rows that have a title, a category subtitle, a photo loaded
 * through Glide, and action links whose visibility follows each item's data. In CardsHolder, each
 * clickable part of a card is tagged with a TYPE value. A click reports that TYPE, the card's root
 * view and the adapter position to the ICardClickListener, and the caller decides the action. The
 * base class's row layout and text view ids go unused: the layout is inflated here, and -1 turns
 * off the base text view lookup. Transition names built from the position give each card's three
 * areas distinct names.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.pinecliffs.Activities.MainActivity;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;

public class CardsAdapter extends BaseAdapter<CategoryObject> {
    private static final String TAG = CardsAdapter.class.getName();
    private Context context;
    private ICardClickListener iCardClickListener;

    public CardsAdapter(Context context, ArrayList<CategoryObject> data, ICardClickListener cardClickListener) {
        // The -1 text view id makes the base ViewHolder skip its findViewById. The row layout id
        // is never read, because onCreateViewHolder is overridden.
        super(context, data, -1, -1);
        this.mData = data;
        this.context = context;
        this.iCardClickListener = cardClickListener;
    }

    @Override
    public BaseAdapter<CategoryObject>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_cards, parent, false);
        return new CardsHolder(view);
    }

    /**
     * There is one value per clickable area. CardsHolder stores these values as view tags, and
     * onClick casts the tag back.
     */
    public enum TYPE {VIEW, MAP, SHARE, BOOK, MORE,MENU,MORE_INFO}

    private CategoryObject getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<CategoryObject>.ViewHolder holder, int position) {

        CategoryObject item = getItem(position);
        CardsHolder cardsHolder = (CardsHolder) holder;
        // The more link is shown only when the hosting activity is a MainActivity whose toolbar
        // title is exactly "News". With any other host, its visibility is left as it was.
        if (mContext instanceof MainActivity) {
            boolean newsChange = ((MainActivity) mContext).getToolbarTitle().equals("News");
            if (newsChange) {
                cardsHolder.cardMoreTv.setVisibility(View.VISIBLE);
            } else {
                cardsHolder.cardMoreTv.setVisibility(View.GONE);
            }
        }
        cardsHolder.cardText.setVisibility(View.GONE);
        if (item.category != null) {
            cardsHolder.cardSubtitle.setText(item.category.getName());
        }
        cardsHolder.cardTitle.setText(item.name);
        if (!item.has_book) {
            cardsHolder.cardBookTv.setVisibility(View.GONE);
        } else {
            cardsHolder.cardBookTv.setVisibility(View.VISIBLE);
        }
        // The map link needs coordinates to be present, with both the lat and lng strings
        // non-empty.
        if (item.geo_latlng != null && !item.geo_latlng.getLat().isEmpty() && !item.geo_latlng.getLng().isEmpty()) {
            cardsHolder.cardMapTv.setVisibility(View.VISIBLE);
        } else {
            cardsHolder.cardMapTv.setVisibility(View.GONE);
        }
        if (item.hasMenu()) {
            cardsHolder.cardMenuTv.setVisibility(View.VISIBLE);
        } else {
            cardsHolder.cardMenuTv.setVisibility(View.GONE);
        }

        if (item.hasMoreInfo()) {
            cardsHolder.cardMoreInfoTv.setVisibility(View.VISIBLE);
        } else {
            cardsHolder.cardMoreInfoTv.setVisibility(View.GONE);
        }

        // The image URL is built by Utilities.getUrlForImage from the first photo, a host name and
        // a size name.
        String url = Utilities.getUrlForImage(item.getFirstPhoto(), "www.pinecliffs.com", "mobile_card");

        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result in Glide's
        // disk cache.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cardsHolder.cardImage);

        // For position 3 the names are "top3", "middle3" and "bottom3", which are unique within
        // this list.
        ViewCompat.setTransitionName(cardsHolder.topContainer, "top" + position);
        ViewCompat.setTransitionName(cardsHolder.middleContainer, "middle" + position);
        ViewCompat.setTransitionName(cardsHolder.bottomContainer, "bottom" + position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CardsHolder extends ViewHolder {

        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardSubtitle;
        public TextView cardMapTv;
        public TextView cardShareTv;
        public TextView cardBookTv;
        public TextView cardMoreTv,cardMenuTv,cardMoreInfoTv;
        public RelativeLayout topContainer;
        /**
         * This refers to the same view as cardText, since both are looked up by R.id.cardText.
         */
        private TextView middleContainer;
        public LinearLayout bottomContainer;
        public TextView cardText;

        public CardsHolder(View view) {
            super(view);
            topContainer = (RelativeLayout) view.findViewById(R.id.top_container);
            middleContainer = (TextView) view.findViewById(R.id.cardText);
            bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);

            cardTitle = (TextView) view.findViewById(R.id.card_title_tv);
            cardSubtitle = (TextView) view.findViewById(R.id.card_subtitle_tv);
            cardImage = (ImageView) view.findViewById(R.id.cardImage);
            cardMapTv = (TextView) view.findViewById(R.id.cardMaptv);
            cardShareTv = (TextView) view.findViewById(R.id.cardShareTv);
            cardBookTv = (TextView) view.findViewById(R.id.cardBooktv);
            cardText = (TextView) view.findViewById(R.id.cardText);
            cardMoreTv = (TextView) view.findViewById(R.id.cardMoreTv);
            cardMenuTv = (TextView) view.findViewById(R.id.cardMenuTv);
            cardMoreInfoTv = (TextView) view.findViewById(R.id.cardMoreInfoTv);

            // Each listener is this holder, so all of these clicks reach onClick below.
            topContainer.setOnClickListener(this);
            cardMapTv.setOnClickListener(this);
            cardShareTv.setOnClickListener(this);
            cardBookTv.setOnClickListener(this);
            cardMoreTv.setOnClickListener(this);
            cardMenuTv.setOnClickListener(this);
            cardMoreInfoTv.setOnClickListener(this);

            topContainer.setTag(TYPE.VIEW);
            cardMapTv.setTag(TYPE.MAP);
            cardShareTv.setTag(TYPE.SHARE);
            cardBookTv.setTag(TYPE.BOOK);
            cardMoreTv.setTag(TYPE.MORE);
            cardMenuTv.setTag(TYPE.MENU);
            cardMoreInfoTv.setTag(TYPE.MORE_INFO);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than bind time, so it stays correct after
            // items move.
            int position = getAdapterPosition();

            if (iCardClickListener != null) {
                // The TYPE comes from the clicked view's tag, which the constructor set. mRow, the
                // card's root view, is passed rather than the clicked view.
                iCardClickListener.onItemClick(((TYPE) v.getTag()), mRow, position);
            }
        }
    }

    public interface ICardClickListener {
        public void onItemClick(TYPE type, View v, int position);
    }
}
