/*
 * Supplies a list widget with one thumbnail card per sound effect, highlights one chosen position
 * and reports taps through a listener. The item count comes from the supplied list, but each
 * card's image is taken from a fixed array at the same position, so the two must line up.
 * Selection is a plain index that callers set. A tap only notifies the listener, which decides
 * whether to move the highlight.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import smart.audiofilters.soundchanger.videovoicechanger.apps2020.R;

public class EffectAdapter extends BaseAdapter {
    /**
     * Indexed directly by row position in getView, so a list longer than these twelve entries
     * throws ArrayIndexOutOfBoundsException for the extra rows.
     */
    int[] effectThumbs = {R.drawable.ic_helium, R.drawable.ic_giant, R.drawable.ic_robot, R.drawable.ic_cave, R.drawable.ic_monter, R.drawable.ic_nervous, R.drawable.ic_drunk, R.drawable.ic_squirrel, R.drawable.ic_kid, R.drawable.ic_death, R.drawable.ic_reverse, R.drawable.ic_grand_canyon};
    OnEffectSelectedListener listener;
    LayoutInflater m_layout_inflater;
    /**
     * Starts at 0, so the first card shows as selected until a caller sets another index.
     */
    private int selectedPosition;
    public ArrayList<?> soundEffectList;

    public interface EffectCallback {
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(int position);
    }

    public EffectAdapter(Activity activity, OnEffectSelectedListener listener, ArrayList<?> soundEffectList) {
        this.soundEffectList = soundEffectList;
        this.listener = listener;
        this.m_layout_inflater = LayoutInflater.from(activity);
    }

    /**
     * Only stores the index; rows show the new highlight once the adapter is refreshed, for
     * example through notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCallback(EffectCallback callback) {
    }

    public int getCount() {
        return this.soundEffectList.size();
    }

    /**
     * Returns the boxed position itself, not the list element.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = this.m_layout_inflater.inflate(R.layout.card_effect, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        ((ImageView) view.findViewById(R.id.selected)).setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
        imageView.setBackgroundResource(this.effectThumbs[position]);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EffectAdapter.this.listener.onEffectSelected(position);
            }
        });

        return view;
    }
}
