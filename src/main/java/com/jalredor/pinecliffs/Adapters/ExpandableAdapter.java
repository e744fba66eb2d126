/*
 * Shows a tree stored as a flat, ordered list: every item reports its depth, and its children
 * directly follow it with a greater depth. mData holds the whole list, while mDataVisible holds
 * the rows on screen, starting with the depth-0 items only. A row click does one of three things:
 * it collapses the branch shown under the item, inserts the item's direct children after it, or,
 * for an item without children, passes to the base click handling. Every insert and removal is
 * reported to RecyclerView right away. ExpendableItemView turns each row's place in the visible
 * tree into drawable states for its background.
 */
package com.jalredor.pinecliffs.Adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalredor.pinecliffs.Models.DrawerMenu;
import com.jalredor.pinecliffs.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExpandableAdapter<T extends ExpandableAdapter.IExpandableItem>
        extends BaseAdapter<T> {

    private final static String TAG = "ExpandableAdapter";

    /**
     * Currently visible items, changed on clicking to the expandable item
     */
    protected List<T> mDataVisible = new LinkedList<>();

    /**
     * Flag, whether only one item may be expanded at a time
     */
    private boolean mSingle;


    /*=========================================================================*/
    /*  Initialisation                                                         */
    /*=========================================================================*/

    public ExpandableAdapter(Context context, ArrayList<T> items) {
        super(context, items, 0, -1);

        // Fills mDataVisible with the root items before RecyclerView can ask for a count.
        init(items);


        setOnItemClickListener(getDefaultListener());
    }

    private void init(ArrayList<T> items) {
        // Items of depth 0 become visible in list order, and each gets its rank among them as its
        // index level. For example, roots at items 0, 3 and 7 get index levels 0, 1 and 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLevel() == 0) {
                int indexLevel = mDataVisible.size();
                items.get(i).setIndexLevel(indexLevel);

                mDataVisible.add(items.get(i));
            }
        }

        // An empty list is accepted. A non-empty list with no root could never show anything, so
        // it fails at once.
        if (items.size() > 0 && mDataVisible.size() == 0) {
            throw new RuntimeException("No level 0 item entry");
        }
    }


    /*=========================================================================*/
    /*  Overriden methods                                                      */
    /*=========================================================================*/

    @Override
    public int getItemViewType(int position) {
        // The item's layout resource id doubles as the view type, and onCreateViewHolder inflates
        // it directly.
        return mDataVisible.get(position).getResView();
    }

    @Override
    public int getItemCount() {
        return mDataVisible.size();
    }

    @Override
    public BaseAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseAdapter<T>.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final T item = mDataVisible.get(position);

        //Text
        if(item instanceof DrawerMenu){
           DrawerMenu menu = (DrawerMenu) item;
           holder.mTv.setText(menu.getTitleorName().toString());
        }else {
            holder.mTv.setText(item.toString());
        }
        // The row carries its item so that the click handler can find it again without needing a
        // position.
        holder.mRow.setTag(item);


        //Set position state
        if (viewHolder.mEiv != null) {
            // First means first among its siblings, that is, index level 0.
            viewHolder.mEiv.setFirst(item.getIndexLevel() == 0);

            boolean lastIndex = position == mDataVisible.size()-1;
            // Last is set when the row ends the visible list, or when the next row sits at a
            // different depth, such as an open child list or the next parent level.
            viewHolder.mEiv.setLast(lastIndex || item.getLevel() != mDataVisible.get(position+1).getLevel());

            // Before marks a row whose children are shown directly under it.
            viewHolder.mEiv.setBefore(position+1 < mDataVisible.size() &&
                                        item.getLevel() < mDataVisible.get(position+1).getLevel());
            // After marks a row that follows a deeper row, i.e. the row that closes an open child
            // list.
            viewHolder.mEiv.setAfter(position-1 > 0 && item.getLevel() < mDataVisible.get(position-1).getLevel());
        }

    }

    @Override
    public void updateDataSet(ArrayList<T> items, boolean commit) {
        // Rebuilding from the new items drops every open branch, so the list restarts with the
        // roots only.
        mDataVisible.clear();
        init(items);
        super.updateDataSet(items, commit);
    }


    /*=========================================================================*/
    /*  Public methods                                                         */
    /*=========================================================================*/

    public void setSingleExpandable(boolean b){
        // Switching the mode also collapses everything, so single mode never starts with several
        // branches open.
        mSingle = b;
        closeExpanded();
    }

    public void closeExpanded(){
        // Walks backwards so that removing a row does not shift the rows still to be visited.
        // Non-root rows are removed, and roots are redrawn to reset their states.
        for (int i = mDataVisible.size()-1; i >= 0; i--) {
            if(mDataVisible.get(i).getLevel() > 0){
                removeVisibleItem(i);
            }else {
                notifyItemChanged(i);
            }
        }
    }

    /*=========================================================================*/
    /*  Private methods                                                        */
    /*=========================================================================*/

    private void addLevelItems(T item, int index){
        //Position and level
        int parentPosition = mDataVisible.indexOf(item);
        // index is the mData position of the item's first child. The scan runs through the whole
        // subtree and stops at the first shallower item, but only entries at exactly the child
        // depth are shown.
        int level = mData.get(index).getLevel();

        int childPosition = parentPosition;
        for (int i = index; i < mData.size() && mData.get(i).getLevel() >= level; i++) {
            if(mData.get(i).getLevel() == level){
                // Siblings are numbered from 0 and inserted right after the parent. With the
                // parent at row 2 and three children, the children land on rows 3, 4 and 5 with
                // index levels 0, 1 and 2.
                mData.get(i).setIndexLevel(childPosition - parentPosition);

                childPosition ++;
                addVisibleItem(childPosition, mData.get(i));
            }
        }
        // childPosition now points at the row just after the last inserted child (row 6 in the
        // example above), whose neighbour-based states changed too.
        childPosition ++;

        //Update state and position
        notifyItemChanged(parentPosition);
        notifyItemChanged(childPosition);

        onAddLevelItems(parentPosition, childPosition);
    }

    /**
     * index is the visible row of the first child. Every following row at that depth or deeper
     * belongs to the open branch, including opened grandchildren.
     */
    private void removeLevelItems(int index){
        //Level
        int level = mDataVisible.get(index).getLevel();

        int i = index;
        for (; i < mDataVisible.size() && mDataVisible.get(i).getLevel() >= level; i++){}
        // The parent row and the row after the branch are redrawn, because their before, after and
        // last states depend on their neighbours.
        int startPosition = index - 1;
        int endPosition = i;

        notifyItemChanged(startPosition);//Just change state
        notifyItemChanged(endPosition);

        // Removing at the same index repeatedly takes each branch row in turn, as the rest shift
        // up. For children on rows 3 to 5, i starts at 6 and row 3 is removed three times. Index
        // level -1 marks an item hidden this way.
        for (; i != index; i--) {
            mDataVisible.get(index).setIndexLevel(-1);
            removeVisibleItem(index);
        }

        onRemoveLevelItems(startPosition, endPosition);
    }

    private void addVisibleItem(int position, T item){
        // mDataVisible is the list RecyclerView counts, so each change is reported at once to keep
        // both in step.
        mDataVisible.add(position, item);

        notifyItemInserted(position);
    }

    private T removeVisibleItem(int position){
        T item = mDataVisible.remove(position);

        notifyItemRemoved(position);

        return item;
    }

    /**
     *
     * @param parentPosition - parent position in visible list
     * @param childPosition - position in visible list after the last added item
     */
    protected void onAddLevelItems(int parentPosition, int childPosition){

    }

    /**
     *
     * @param parentPosition - position in visible list before the first removed item
     * @param childPosition - position in visible list after the last removed item, before removal
     */
    protected void onRemoveLevelItems(int parentPosition, int childPosition){

    }


    /*=========================================================================*/
    /*  Inner classes                                                          */
    /*=========================================================================*/

    /**
     * ViewHolder for the Expandable list Adapter
     */
    class ViewHolder extends BaseAdapter.ViewHolder{
        /**
         * Null for rows whose layout has no view tagged with the eiv_tag string; such rows get no
         * position states.
         */
        ExpendableItemView mEiv;

        ViewHolder(View v) {
            super(v);


            mTv = (TextView) v.findViewById(R.id.drawerItemText);

            View view = v.findViewWithTag(mContext.getString(R.string.eiv_tag));
            if(view != null)
                mEiv = (ExpendableItemView) view;
        }




        /**
         * Default click listener for the Expandable list Adapter
         */
        @Override
        public void onClick(View v) {
            // The position comes from the tag rather than the holder, because an index lookup on
            // the visible list finds the item wherever it now sits.
            T item = (T) mRow.getTag();

            int position = mDataVisible.indexOf(item);
            int level = item.getLevel();
            //If expended
            if(position+1 < mDataVisible.size() &&
                    level < mDataVisible.get(position+1).getLevel()){
                // If the next visible row is deeper, the item is open, so its branch is collapsed.
                removeLevelItems(position+1);
            }else {
                int index = mData.indexOf(item)+1;
                //If can be expended
                if(index < mData.size() && mData.get(index).getLevel() > item.getLevel()){
                    // In single mode, the first deeper visible branch is closed before opening.
                    // addLevelItems then looks up the parent's row again, because that removal may
                    // have shifted it.
                    if(mSingle){
                        for (int i = 0; i < mDataVisible.size(); i++) {
                            if(mDataVisible.get(i).getLevel() > item.getLevel()){
                                removeLevelItems(i);
                                break;
                            }
                        }
                    }
                    addLevelItems(item, index);
                }else {
                    //Otherwise, just call to super
                    super.onClick(v);
                }
            }
        }
    }

    /**
     * View that exposes the item position as drawable states
     */
    public static class ExpendableItemView extends LinearLayout{
        /**
         * The number of extra drawable-state slots reserved, one per custom state.
         */
        private final static int STATE_COUNT = 4;

        private static final int[] STATE_FIRST = { R.attr.state_first };
        private static final int[] STATE_LAST = { R.attr.state_last};
        private static final int[] STATE_BEFORE = { R.attr.state_before};
        private static final int[] STATE_AFTER = { R.attr.state_after};

        private boolean mIsFirst = false;
        private boolean mIsLast = false;
        private boolean mIsBefore = false;
        private boolean mIsAfter = false;

        public ExpendableItemView(Context context) {
            this(context, null);
        }

        public ExpendableItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpendableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            init();
        }

        private void init() {

        }

        public void setFirst(boolean first){
            mIsFirst = first;
            // Makes the view rebuild its drawable state through onCreateDrawableState, so a
            // state-list background redraws for the new value.
            refreshDrawableState();
        }

        public void setLast(boolean last){
            mIsLast = last;
            refreshDrawableState();
        }

        public void setBefore(boolean before){
            mIsBefore = before;
            refreshDrawableState();
        }

        public void setAfter(boolean after){
            mIsAfter = after;
            refreshDrawableState();
        }

        public boolean isFirst(){
            return mIsFirst;
        }

        public boolean isLast(){
            return mIsLast;
        }

        public boolean isBefore(){
            return mIsBefore;
        }

        public boolean isAfter(){
            return mIsAfter;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Reserving four more slots lets all four custom states be merged in at once.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + STATE_COUNT);

            if (mIsFirst) {
                mergeDrawableStates(drawableState, STATE_FIRST);
            }

            if (mIsLast) {
                mergeDrawableStates(drawableState, STATE_LAST);
            }

            if (mIsBefore) {
                mergeDrawableStates(drawableState, STATE_BEFORE);
            }

            if (mIsAfter) {
                mergeDrawableStates(drawableState, STATE_AFTER);
            }

            return drawableState;
        }
    }


    /**
     * An item's level is its depth, 0 for roots. Its index level is its rank among the siblings
     * shown, or -1 after removeLevelItems hides it. getResView gives the layout resource to
     * inflate for the item.
     */
    public interface IExpandableItem {
        int getLevel();

        int getIndexLevel();
        void setIndexLevel(int val);

        int getResView();
    }
}
