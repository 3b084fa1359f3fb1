/*
 * Binds class entries to rows showing ClassName. Each bind resets the tip, the nodata text, colour
 * filters, text colours and images to one fixed look, and forwards taps to the fragment's
 * onItemClick with the row position. The results list is held by reference, so the fragment's
 * changes appear after the adapter is notified.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.module.mgrade.entity.MGradeClassResultEntityRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

/************************************************
 * 班级
 */
public class MGradeClassListAdapterRenJiao extends BaseAdapter {

    private Context context = null;
    private List<MGradeClassResultEntityRenJiao.LearnClassEntity> results;
    MGradeClassListFragmentRenJiao mGradeClassListFragment;
    private LayoutInflater inflater;

    /**
     * Built once in the constructor; saturation 0.06 keeps about 6% of the original colour, giving
     * a near-grey look.
     */
    ColorMatrixColorFilter filter;

    public MGradeClassListAdapterRenJiao(Context context, MGradeClassListFragmentRenJiao mGradeClassListFragment, List<MGradeClassResultEntityRenJiao.LearnClassEntity> results) {
        super();
        this.context = context;
        this.results = results;
        this.mGradeClassListFragment = mGradeClassListFragment;
        inflater = LayoutInflater.from(context);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.06f);
        filter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public long getItemId(int position) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is a single row type, so every position is rendered by doTypeZero.
        return doTypeZero(position, convertView, parent);

    }

    private View doTypeZero(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_classinfo_adapter_i, null);
        }
        final MGradeClassResultEntityRenJiao.LearnClassEntity oneDayEntity = results.get(position);

        TextView name = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.name);
        TextView nodata = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.nodata);
        FrameLayout clickLayout = (FrameLayout) ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);

        ImageView graddd = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.graddd);
        ImageView graddc = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.graddc);

        HelperUtil.initSetText(name, oneDayEntity.ClassName);
        ImageView tipsred = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.tipsred);
        // These resets run on every bind because recycled views may carry state from another row.
        tipsred.setVisibility(View.INVISIBLE);

        nodata.setVisibility(View.GONE);

        // Clearing the filters makes sure no tint from earlier use of a recycled view remains.
        graddc.setColorFilter(null);
        graddd.setColorFilter(null);

        name.setTextColor(Color.parseColor("#484A4C"));
        nodata.setTextColor(Color.parseColor("#484A4C"));

        graddc.setImageResource(R.drawable.activity_fuction_grade_m_classinfo_left);
        graddd.setImageResource(R.drawable.activity_fuction_grade_m_classinfo_class);

        // A new listener per bind captures the current position, so recycled views report the row
        // now shown.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives only the position, which must index the same results list
                // this adapter reads.
                mGradeClassListFragment.onItemClick(position);
            }
        });
        return convertView;
    }
}
