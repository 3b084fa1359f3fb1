/*
 * Adapter that renders a list of module descriptions as rows showing a name and an icon, and
 * forwards a click on a row's click area to MGradeFuctionListFragmentRenJiao.onItemClick with that
 * row's position. It keeps the list it is given by reference, so changes made by the caller show
 * up after notifyDataSetChanged.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDescEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

public class MGradeFuctionListAdapterRenJiao extends BaseAdapter {
    private Context context = null;
    private List<MGradeUnitModuleDescEntityRenJiao> results;
    private LayoutInflater inflater;
    MGradeFuctionListFragmentRenJiao mGradeClassListFragment;

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    public MGradeFuctionListAdapterRenJiao(Context context, MGradeFuctionListFragmentRenJiao mGradeClassListFragment, List<MGradeUnitModuleDescEntityRenJiao> results) {
        this.context = context;
        this.results = results;
        this.mGradeClassListFragment = mGradeClassListFragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Every row uses the single layout built by doTypeZero.
        return doTypeZero(position, contentView, parent);
    }

    private View doTypeZero(final int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            // Inflated without a parent; a recycled contentView is reused as is, so every field
            // below must be set again on each call.
            contentView = inflater.inflate(R.layout.activity_fuction_grade_m_fuction_adapter_i, null);
        }
        final MGradeUnitModuleDescEntityRenJiao oneDayEntity = results.get(position);

        TextView name = ViewHolderRenJiao.findViewById(contentView, R.id.name);
        FrameLayout clickLayout = ViewHolderRenJiao.findViewById(contentView, R.id.clickLayout);
        ImageView graddc = ViewHolderRenJiao.findViewById(contentView, R.id.graddc);
        // Row 0 gets the _left_1 drawable and every other row gets _left; the image is set on
        // every branch so a recycled row never keeps the previous row's icon.
        if (position == 0) {
            graddc.setImageResource(R.drawable.activity_fuction_grade_m_fuction_adapter_i_left_1);
        } else if (position == 1) {
            graddc.setImageResource(R.drawable.activity_fuction_grade_m_fuction_adapter_i_left);
        } else if (position == 2) {
            graddc.setImageResource(R.drawable.activity_fuction_grade_m_fuction_adapter_i_left);
        } else {
            graddc.setImageResource(R.drawable.activity_fuction_grade_m_fuction_adapter_i_left);
        }
        HelperUtil.initSetText(name, oneDayEntity.ModuleName);

        // A new listener is set on each bind and captures this call's final position, so a
        // recycled view reports the row it now shows.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGradeClassListFragment.onItemClick(position);
            }
        });

        return contentView;
    }
}
