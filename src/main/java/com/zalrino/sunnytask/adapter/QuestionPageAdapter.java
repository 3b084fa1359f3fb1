/*
 * Builds one page View for each question, choosing a holder class from the question's model code,
 * and serves those views to a ViewPager. The constructor calls initView, which builds every page
 * at once and stores it in the Session under its position. instantiateItem takes a page from that
 * cache when one is there and builds it otherwise. destroyItem puts the removed view back into the
 * cache, so a page keeps its state while the user swipes away and back. setPages swaps in a new
 * question list and rebuilds the cache the same way.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.widgets.MyHandler;
import com.zalrino.sunnytask.widgets.QuesType10Holder;
import com.zalrino.sunnytask.widgets.QuesType11Holder;
import com.zalrino.sunnytask.widgets.QuesType2Holder;
import com.zalrino.sunnytask.widgets.QuesType3Holder;
import com.zalrino.sunnytask.widgets.QuesType20Holder;
import com.zalrino.sunnytask.widgets.QuesType12Holder;
import com.zalrino.sunnytask.widgets.QuesType13or7Holder;
import com.zalrino.sunnytask.widgets.QuesType14Holder;
import com.zalrino.sunnytask.widgets.QuesType15or4Holder;
import com.zalrino.sunnytask.widgets.QuesType16Holder;
import com.zalrino.sunnytask.widgets.QuesType17Holder;
import com.zalrino.sunnytask.widgets.QuesType18Holder;
import com.zalrino.sunnytask.widgets.QuesType19Holder;
import com.zalrino.sunnytask.widgets.QuesType1Holder;
import com.zalrino.sunnytask.widgets.QuesType26Holder;
import com.zalrino.sunnytask.widgets.QuesType5Holder;
import com.zalrino.sunnytask.widgets.QuesType6Holder;
import com.zalrino.sunnytask.widgets.QuesType8Holder;
import com.zalrino.sunnytask.widgets.QuesType9Holder;
import com.zalrino.sunnytask.widgets.QuesTypeM27Holder;
import com.zalrino.sunnytask.widgets.QuesTypeM28Holder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 题目Adapter
 */
public final class QuestionPageAdapter extends PagerAdapter {
    /**
     * Question list the pages are built from; a page's position is its index here, and getCount is
     * its size.
     */
    private List<Question> pages;
    private Context context;
    /**
     * Cache of page views keyed by position: filled by initView and destroyItem, read by
     * instantiateItem.
     */
    Session session = Session.getSession();
    /**
     * Handed only to the M1, M2 and M28 holders; the other question types are built without it.
     */
    private VoiceEvaluate voiceEvaluate;
    /**
     * Passed only to QuesType12Holder, for the M12, Y12 and S12 cases.
     */
    private boolean isSubmitWork;
    /**
     * Passed unchanged to every holder that getPostionView builds.
     */
    String type;
    /**
     * Weak reference so the adapter does not keep the activity alive; each holder gets
     * mActivityRf.get(), which becomes null once the activity has been collected.
     */
    private WeakReference<Activity> mActivityRf;

    // 构造Adapter
    public QuestionPageAdapter(Context context, MyHandler myHandler,
                               List<Question> pages, int cookie, String type,
                               VoiceEvaluate voiceEvaluate, Activity mTaskDetailActivity) {
        this.context = context;
        this.pages = pages;
        this.voiceEvaluate = voiceEvaluate;
        this.type = type;
        mActivityRf = new WeakReference<>(mTaskDetailActivity);
        // initView runs last so that pages, voiceEvaluate, type and mActivityRf are set before any
        // holder reads them; every page is built here, before the ViewPager asks for one.
        initView();
    }

    /**
     * 根据不同的type选择View
     */
    private View getPostionView(int position) {
        View view = null;
        // Reads the question at this index; the position must be within 0 and pages.size() - 1.
        Question question = pages.get(position);
        // The model code is trimmed before lookup, so whitespace around it does not change which
        // holder is picked.
        QuestionTypes questionTypes = QuestionTypes
                .getType(question.getQuestionModel().trim());
        // The Y and S variants of a number use the same holder as the M variant. M1 is the only
        // case that does not store its holder in the view's tag; every other case does, so callers
        // can get the holder back with getTag.
        switch (questionTypes) {
            case M1:
                QuesType1Holder type1Holder = new QuesType1Holder(context,
                        question, position, getCount(), type, voiceEvaluate, mActivityRf.get());
                view = type1Holder.getContainer();
                break;
            case M2:
                QuesType2Holder type2Holder = new QuesType2Holder(context,
                        question, position, getCount(), type, voiceEvaluate, question
                        .getSmallQuestions(), null, mActivityRf.get());
                view = type2Holder.getContainer();
                view.setTag(type2Holder);
                break;
            case M3:
                QuesType3Holder type3Holder = new QuesType3Holder(context,
                        question, position, getCount(), type, mActivityRf.get(), null);
                view = type3Holder.getContainer();
                view.setTag(type3Holder);
                break;
            case M20:
                QuesType20Holder type20Holder = new QuesType20Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = type20Holder.getContainer();
                view.setTag(type20Holder);
                break;
            case M6:
            case Y6:
            case S6:
                // This case passes pages.size() where the others pass getCount(); both return the
                // size of the same list.
                QuesType6Holder holder6 = new QuesType6Holder(context,
                        question, position, pages.size(), type, mActivityRf.get());
                view = holder6.getContainer();
                view.setTag(holder6);
                break;
            case M8:
            case Y8:
            case S8:
                QuesType8Holder type8Holder = new QuesType8Holder(context,
                        question, position, getCount(), type, question
                        .getSmallQuestions(), mActivityRf.get());
                view = type8Holder.getContainer();
                view.setTag(type8Holder);
                break;
            case M9:
            case S9:
            case Y9:
                QuesType9Holder type9Holder = new QuesType9Holder(context,
                        question, position, getCount(), type, question
                        .getSmallQuestions(), mActivityRf.get());
                view = type9Holder.getContainer();
                view.setTag(type9Holder);
                break;
            case M17:
                QuesType17Holder type17Holder = new QuesType17Holder(context,
                        question, position, getCount(), type, question
                        .getSmallQuestions(), mActivityRf.get());
                view = type17Holder.getContainer();
                view.setTag(type17Holder);
                break;
            case M5:
            case Y5:
            case S5:
                QuesType5Holder holder5 = new QuesType5Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder5.getContainer();
                view.setTag(holder5);
                break;
            case M14:
                QuesType14Holder type1Holder14 = new QuesType14Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = type1Holder14.getContainer();
                view.setTag(type1Holder14);
                break;
            case M16:
                QuesType16Holder type16Holder = new QuesType16Holder(context,
                        question, position, getCount(), type, question
                        .getSmallQuestions(), mActivityRf.get());
                view = type16Holder.getContainer();
                view.setTag(type16Holder);
                break;
            case M18:
                QuesType18Holder type18Holder = new QuesType18Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = type18Holder.getContainer();
                view.setTag(type18Holder);
                break;
            case M19:
                QuesType19Holder type19Holder = new QuesType19Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = type19Holder.getContainer();
                view.setTag(type19Holder);
                break;
            case M28:
                QuesTypeM28Holder holder28 = new QuesTypeM28Holder(context,
                        type, voiceEvaluate, question, position, getCount(), mActivityRf.get());
                view = holder28.getContainer();
                view.setTag(holder28);
                break;
            case M26:
                QuesType26Holder holder26 = new QuesType26Holder(context,
                        question, position, getCount(), type, question
                        .getSmallQuestions(), mActivityRf.get());
                view = holder26.getContainer();
                view.setTag(holder26);
                break;
            case M27:
                QuesTypeM27Holder holder20 = new QuesTypeM27Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder20.getContainer();
                view.setTag(holder20);
                break;
            case M10:
            case Y10:
            case S10:
                QuesType10Holder holder10 = new QuesType10Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder10.getContainer();
                view.setTag(holder10);
                break;
            case M15:
            case Y15:
            case S15:
                // M15 and M4 both use QuesType15or4Holder, and M7 and M13 both use
                // QuesType13or7Holder, so each pair is built the same way.
                QuesType15or4Holder holder15 = new QuesType15or4Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder15.getContainer();
                view.setTag(holder15);
                break;
            case M4:
            case Y4:
            case S4:
                QuesType15or4Holder holder15or4 = new QuesType15or4Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder15or4.getContainer();
                view.setTag(holder15or4);
                break;
            case M7:
            case Y7:
            case S7:
                QuesType13or7Holder holder13or7 = new QuesType13or7Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder13or7.getContainer();
                view.setTag(holder13or7);
                break;
            case M13:
            case Y13:
            case S13:
                QuesType13or7Holder holder13 = new QuesType13or7Holder(context,
                        question, position, getCount(), type, mActivityRf.get());
                view = holder13.getContainer();
                view.setTag(holder13);
                break;
            case M11:
            case Y11:
            case S11:
                QuesType11Holder holder11 = new QuesType11Holder(context,
                        question, position, getCount(), type, question.getSmallQuestions(), mActivityRf.get());
                view = holder11.getContainer();
                view.setTag(holder11);
                break;
            case M12:
            case Y12:
            case S12:
                QuesType12Holder holder12 = new QuesType12Holder(context,
                        question, position, getCount(), type, isSubmitWork,
                        mActivityRf.get());
                view = holder12.getContainer();
                view.setTag(holder12);
                break;
            default:
                break;
        }
        // Logs the resolved type name at error level every time a page is built.
        Log.e("QuestionPageAdapter", questionTypes.name());
        // 唯一标志
        view.setId(position);
        return view;
    }

    /**
     * 初始化题目，要是有的话
     */
    private void initView() {
        // Builds all pages eagerly: a list of 20 questions creates 20 holders and 20 Session
        // entries before anything is shown.
        for (int i = 0; i < pages.size(); i++) {
            View view = getPostionView(i);
            session.put(i, view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view goes back into the Session under its position. When the pager returns
        // to that page, instantiateItem reuses the view with its state instead of building a new
        // holder.
        container.removeView((View) object);
        session.put(position, (View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // A cached view may still be attached to an earlier container. A View can have only one
        // parent, and addView throws IllegalStateException otherwise, so the view is detached
        // first.
        if ((View) session.get(position) != null) {
            view = (View) session.get(position);
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) vg.removeView(view);
            container.addView(view);
            // The start time is reset only when a cached page is shown again; the branch that
            // builds a fresh page does not call it.
            DateDiff.setStartTime();
        } else {
            // No cached view for this position, so the page is built now. It is not put into the
            // Session until destroyItem runs for it.
            view = getPostionView(position);
            if (view != null) {
                ViewGroup vg = (ViewGroup) view.getParent();
                if (vg != null) vg.removeView(view);
                container.addView(view);
            }
        }
        // The returned view is also the page's key object, which isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page View itself as the key.
        return view == object;
    }

    /**
     * 设置题目
     * 刷新数据
     */
    public void setPages(List<Question> pages) {
        // A null list is ignored and the current pages are kept. The Session cache is rebuilt
        // from the new list, so cached positions show the new questions.
        if (pages != null) {
            this.pages = pages;
            initView();
            // getItemPosition is not overridden, so PagerAdapter's default reports existing pages
            // as unchanged. Pages the ViewPager already holds stay on screen, and only positions
            // instantiated later pick up the rebuilt views.
            notifyDataSetChanged();
        }
    }
}
