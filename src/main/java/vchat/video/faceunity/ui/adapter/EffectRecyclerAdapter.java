/*
 * The list is fixed at construction: a "none" entry at position 0, then one Effect for each name
 * in the array the type selects, each pointing to a bundle under that type's folder. One selected
 * position is kept, starting at 0. A tap on another row redraws the old and new rows, hands the
 * effect to FURenderer and reports its description when it has one.
 */
package vchat.video.faceunity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.FURenderer;
import com.faceunity.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import vchat.video.R;

/**
 * The effects of one type (1 stickers, 2 AR masks, 12 cartoon filters), the first being "none";
 * a tap hands the effect to the renderer.
 */
public class EffectRecyclerAdapter extends RecyclerView.Adapter<EffectRecyclerAdapter.EffectHolder> {

    public interface OnDescriptionChangeListener {
        void onDescriptionChangeListener(int description);
    }

    /**
     * Each name becomes dir + name + ".bundle", for example "effect/normal/" + name + ".bundle"
     * for a sticker.
     */
    private static final String[] PAPER = {"yuguan", "fengya_ztt_fu", "touhua_ztt_fu", "hudie_lm_fu",
            "juanhuzi_lm_fu", "bling", "yazui", "mask_hat"};
    private static final String[] ARMASK = {"xiongmao", "lanhudie", "fenhudie", "tiger_bai_180718", "tiger",
            "baozi", "bluebird_180718", "armesh", "armesh_ex", "tiger_huang_180718", "afd"};
    private static final String[] CARTOON = {"fuzzytoonfilter0", "fuzzytoonfilter1", "fuzzytoonfilter2",
            "fuzzytoonfilter3", "fuzzytoonfilter4", "fuzzytoonfilter5", "fuzzytoonfilter6", "fuzzytoonfilter7"};

    private final Context mContext;
    private final FURenderer mFURenderer;
    private final List<Effect> mEffects = new ArrayList<>();
    /**
     * Starts at 0, the "none" entry, without the renderer being told.
     */
    private int mPositionSelect;
    private OnDescriptionChangeListener mOnDescriptionChangeListener;

    public EffectRecyclerAdapter(Context context, int effectType, FURenderer fuRenderer) {
        mContext = context;
        mFURenderer = fuRenderer;
        // The "none" entry has an empty name and an empty bundle path.
        mEffects.add(new Effect("", R.drawable.video_effect_none, "", 1, effectType, 0));
        String[] names;
        String dir;
        int icon;
        if (effectType == 2) {
            names = ARMASK;
            dir = "effect/ar/";
            icon = R.drawable.video_effect_armask;
        } else if (effectType == 12) {
            names = CARTOON;
            dir = "effect/cartoon/";
            icon = R.drawable.video_effect_cartoon;
        } else {
            names = PAPER;
            dir = "effect/normal/";
            icon = R.drawable.video_effect_paper;
        }
        for (String name : names) {
            // The fourth argument is 1 for cartoon filters (type 12) and 4 for every other type.
            mEffects.add(new Effect(name, icon, dir + name + ".bundle", effectType == 12 ? 1 : 4, effectType, 0));
        }
    }

    public void setOnDescriptionChangeListener(OnDescriptionChangeListener listener) {
        mOnDescriptionChangeListener = listener;
    }

    /** Chooses "none": the renderer drops its effect. */
    public void selectEffectNone() {
        // Unlike a tap, this runs even when "none" is already selected, so the renderer receives
        // the none effect again.
        select(0);
    }

    /**
     * The old and new rows are both redrawn so that only one shows as selected. The description
     * callback fires only when the effect's description is above 0 and a listener is set.
     */
    private void select(int position) {
        int old = mPositionSelect;
        mPositionSelect = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        Effect effect = mEffects.get(position);
        mFURenderer.onEffectSelected(effect);
        if (effect.description() > 0 && mOnDescriptionChangeListener != null) {
            mOnDescriptionChangeListener.onDescriptionChangeListener(effect.description());
        }
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(mContext).inflate(R.layout.video_item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        holder.image.setImageResource(mEffects.get(position).resId());
        // The highlight comes from mPositionSelect on every bind, so a recycled holder never keeps
        // an earlier row's state.
        holder.image.setSelected(position == mPositionSelect);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time. NO_POSITION
            // and a tap on the row already selected are ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition != mPositionSelect) {
                select(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEffects.size();
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        EffectHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.effect_recycler_img);
        }
    }
}
