/*
 * Lists the sections that can be booked, each as a card with an image and a title, and reports
 * taps to an ISectionListener. The row list is built once, in the constructor: a fixed
 * accommodation entry comes first, then every section that owns at least one bookable object. Row
 * 0 shows a bundled image instead of a downloaded one.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.pinecliffs.Interfaces.ISectionListener;
import com.jalredor.pinecliffs.Models.CategoryObject;
import com.jalredor.pinecliffs.Models.Section;
import com.jalredor.pinecliffs.R;
import com.jalredor.pinecliffs.Utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {

    private final static String TAG = "SectionAdapter";

    private Context mContext;
    private ArrayList<Section> mBookList = new ArrayList<>();
    private ArrayList<Section> mSections;
    private HashMap<Integer, List<CategoryObject>> mObjects;
    private ISectionListener mListener;


    public SectionAdapter(Context context, ArrayList<Section> sections,
                          HashMap<Integer, List<CategoryObject>> objects,
                          ISectionListener listener) {
        mListener = listener;
        mObjects = objects;
        mSections = sections;

        // This entry is built only from a title string and is added first, so it is row 0 of every
        // list.
        final Section accomodationSection = new Section(context.getResources().getString(R.string.accomodation));
        mBookList.add(accomodationSection);
        for (Section section : mSections) {
            // getOrDefault yields an empty list for a category without objects, so such a section
            // is skipped.
            for (CategoryObject co : mObjects.getOrDefault(section.category, new ArrayList<>())) {
                // The break adds each section at most once, at its first object in the same
                // category with has_book set.
                if (co.category.getId() == section.category && co.has_book) {
                    mBookList.add(section);
                    break;
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored here. Creation always comes before binding, so
        // onBindViewHolder can use this context for Glide.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.book_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SectionAdapter.ViewHolder holder, final int position) {
        final Section section = mBookList.get(position);
        String title = section.title;

        TextView subTitle = holder.subTitle;
        ImageView bookImage = holder.bookImage;

        if (section.photos != null && section.photos.length > 0) {
            String photoname = section.photos[0].name;
            // Only rows with a photo reach this point. Row 0 then shows the bundled drawable,
            // while other rows load their first photo at the "mobile_feature_big_port" size,
            // cached on disk in both source and transformed form.
            if (position == 0) {
                bookImage.setImageResource(R.drawable.image1);
            } else {
                String url = Utilities.getUrlForImage(photoname, "www.images.example", "mobile_feature_big_port");
                Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bookImage);
            }
        } else {
            // no picture of its own: drop the one a recycled row still shows or loads
            Glide.clear(bookImage);
            bookImage.setImageDrawable(null);
        }

        // The section title is shown in the subtitle view, which onClick reads back.
        subTitle.setText(title);
    }

    @Override
    public int getItemCount() {
        return mBookList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bookTitle;
        public TextView subTitle;
        public ImageView bookImage;

        public ViewHolder(View itemView) {
            super(itemView);
            bookTitle = (TextView) itemView.findViewById(R.id.booktitle);
            subTitle = (TextView) itemView.findViewById(R.id.book_subtitle);
            bookImage = (ImageView) itemView.findViewById(R.id.bookimage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            int position = getAdapterPosition();
            // The listener receives the row position, the title read back from the subtitle view,
            // and the section at that position.
            String data = subTitle.getText().toString();
            Section section = mBookList.get(position);
            mListener.onCardClick(position,data,section);

        }
    }

}
