/*
 * Binds a list of dubbing records into timeline-style rows. The constructor's mType picks the row
 * layout: 1 shows a remote cover and the record's own score, 3 shows a decrypted local cover and a
 * progress bar of checked children instead of a score, and any other value shows the decrypted
 * cover with the item bean's score. setDate supplies the list, and getView reads it by position,
 * reusing each row's view holder. Send and share taps go through Myclick. Send packs the record
 * into an Intent for the PostOrCanser callback. Share builds a title, link and text, then hands
 * them to showShare, which opens the ShareSDK one-key share dialog.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.AssetsCopyerRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.MyUtilsRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.valrelio.sysclearning.utils.CheckUrlUtilRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.cipher.Cipher;

import java.io.File;
import java.util.ArrayList;

public class VoiceBoxAdpRenJiao extends KingSoftAdpRenJiao {
    private ArrayList<VoicePraiseBeanRenJiao> beans;

    private Context context;
    private LayoutInflater listContainer;
    /**
     * Starts at 1 but the constructor always overwrites it; getView checks it only against 1, 2
     * and 3.
     */
    private int type = 1;
    private BaseActivityRenJiao.PostOrCanser pCanser;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Title, vedioUrl and content are written by each share tap and read later by the URL-check
     * callbacks, so those callbacks use the values from the latest tap. imgUesr is read once in
     * the constructor, so a later change to the stored user image is not seen by this adapter.
     */
    private String Title = "", vedioUrl = "", content = "", imgUesr = "";

    public VoiceBoxAdpRenJiao(Context tcontext, int mType,
                              BaseActivityRenJiao.PostOrCanser canser) {
        context = tcontext;
        listContainer = LayoutInflater.from(context);
        type = mType;
        pCanser = canser;
        imgUesr = UtilsRenJiao.sharePreGet(context,
                "UserImage");
        imageLoader = SysApplicationRenJiao.initImageLoader(context, 1);
        // While an image loads, and when its URI is empty or loading fails, the default drawable
        // is shown; results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.kingsoft_defalt)
                .showImageForEmptyUri(R.drawable.kingsoft_defalt)
                .showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * A null argument is ignored and the previous list stays. Otherwise the given list object
     * itself is kept, so later changes by the caller appear on the next refresh.
     */
    public void setDate(ArrayList<VoicePraiseBeanRenJiao> tbean) {
        if (tbean != null) {
            beans = tbean;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 before setDate has supplied a list, so getView is never asked for a row in
        // that state.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        KingSoftInfo info = null;
        // A new row is inflated once and its child views are cached in a KingSoftInfo stored as
        // the view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            info = new KingSoftInfo();
            // 获取控件对象
            convertView = listContainer.inflate(R.layout.voice_box_item2_renjiao,
                    null);
            info.img_pho = (RoundImageViewRenJiao) convertView
                    .findViewById(R.id.img_pho);
            info.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
            info.img_choose = (ImageView) convertView
                    .findViewById(R.id.img_choose);
            info.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            info.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            info.img_list = (ImageView) convertView.findViewById(R.id.img_list);
            info.tv_voice = (TextView) convertView.findViewById(R.id.tv_voice);
            info.tvMoune = (TextView) convertView.findViewById(R.id.tv_month);
            info.tv_Day = (TextView) convertView.findViewById(R.id.tv_day);
            info.pb = (ProgressBar) convertView.findViewById(R.id.pb_draft);
            info.title_layout = (PercentRelativeLayout) convertView
                    .findViewById(R.id.title_layout);
            info.img_layout = (PercentRelativeLayout) convertView
                    .findViewById(R.id.img_layout);
            info.do_layout = (PercentLinearLayout) convertView
                    .findViewById(R.id.do_layout);
            info.share_layou = (PercentLinearLayout) convertView
                    .findViewById(R.id.share_layou);
            info.send_layou = (PercentLinearLayout) convertView
                    .findViewById(R.id.send_layou);
            info.myView = convertView.findViewById(R.id.myView);
            info.drawView = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_personal_center_head);
            info.img_xuxian = (ImageView) convertView.findViewById(R.id.img_xuxian);
            info.view_line = (ImageView) convertView.findViewById(R.id.view_line);
            info.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
            convertView.setTag(info);
        } else {
            info = (KingSoftInfo) convertView.getTag();
        }
        // 每次绑定当前位置，避免复用的视图点击到旧位置
        info.tv_send.setOnClickListener(new Myclick(info, position));
        info.tv_share.setOnClickListener(new Myclick(info, position));

        final VoicePraiseBeanRenJiao bean = beans.get(position);
        if (bean != null) {
            // isVisable puts the row into selection mode: the choose mark is shown, send and share
            // are hidden and the title uses the end_box background.
            if (bean.isVisable()) {
                info.img_choose.setVisibility(View.VISIBLE);
                info.pb.setVisibility(View.GONE);
                info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box));
                info.tv_send.setVisibility(View.GONE);
                info.tv_share.setVisibility(View.GONE);
            } else {
                info.img_choose.setVisibility(View.GONE);
                info.tv_send.setVisibility(View.VISIBLE);
                info.tv_share.setVisibility(View.VISIBLE);
                info.title_layout.setBackground(context.getResources().getDrawable(R.drawable.end_box1));
                if (type == 3) {
                    info.pb.setVisibility(View.VISIBLE);
                }
            }
            if (bean.isChoose()) {
                info.img_choose.setImageResource(R.drawable.is_chooosed);
            } else {
                info.img_choose.setImageResource(R.drawable.choose);
            }
            // State 1 hides the send button but keeps its space in the layout; for type 1 a later
            // step sets it to GONE anyway.
            if (bean.getState() == 1) {
                info.tv_send.setVisibility(View.INVISIBLE);
            }
            // The score source depends on type: type 1 uses the record, type 2 uses its item bean,
            // and type 3 leaves it at 0. For example, 85 selects xing3 and "Excellent", exactly 60
            // selects xing2, and 59.9 falls to xing1 and "Good".
            float Score = 0;
            if (type == 1) {
                Score = bean.getTotalScore();
            } else if (type == 2) {
                if (bean.getItemBean() != null) {
                    Score = bean.getItemBean().getTotalScore();
                }
            }
            String infoString = "Good";
            int id = R.drawable.xing1;
            if (Score >= 90) {
                id = R.drawable.xing4;
                infoString = "Perfect";
            } else if (Score >= 80) {
                id = R.drawable.xing3;
                infoString = "Excellent";
            } else if (Score >= 60) {
                id = R.drawable.xing2;
                infoString = "Greet";
            } else {
                id = R.drawable.xing1;
                infoString = "Good";
            }
            info.img_list.setImageResource(id);
            info.tv_content.setText("" + infoString);
            // Type 1 loads the cover URL through ImageLoader into the round view and forces send
            // to GONE, overriding the visibility chosen above.
            if (type == 1) {
                imageLoader.displayImage(bean.getVideoImageAddress(),
                        info.img_pho, options);
                info.tv_send.setVisibility(View.GONE);
                info.img_pho.setVisibility(View.VISIBLE);
                info.drawView.setVisibility(View.GONE);
            } else {
                if (type == 3) {
                    if (!bean.isVisable()) {
                        info.pb.setVisibility(View.VISIBLE);
                    }
                    info.img_list.setVisibility(View.INVISIBLE);
                    info.do_layout.setVisibility(View.GONE);
                    info.tv_content.setVisibility(View.GONE);
                    // The bar counts checked children out of all children; with 5 children of
                    // which 2 are checked, max is 5 and progress is 2.
                    if (bean.getItemBean() != null) {
                        if (bean.getItemBean().getChildren() != null) {
                            ArrayList<VoiceItemBeanRenJiao.TlackBean> beans = bean.getItemBean()
                                    .getChildren();
                            info.pb.setMax(beans.size());
                            int num = 0;
                            for (int i = 0; i < beans.size(); i++) {
                                if (beans.get(i).isCheck()) {
                                    num++;
                                }
                            }
                            info.pb.setProgress(num);
                        }
                    }
                } else {
                    info.share_layou.setVisibility(View.GONE);
                }
                // The cover path is built as head source + video number + "/" + cover name; it
                // stays empty when the record has no item bean.
                String imgUrl = "";
                if (bean.getItemBean() != null) {
                    imgUrl = bean.getItemBean().getHeadSource()
                            + bean.getItemBean().getVideoNumber() + "/"
                            + bean.getItemBean().getVideoCover();
                }

                if (!isNull(imgUrl)) {
                    String newImgUrl = Cipher.decryptedPath(context,
                            "Voice", imgUrl,
                            "password", imgUrl);
                    Uri imageUri = Uri.parse("file://" + newImgUrl);
                    if (imgUrl != null && !imgUrl.equals("")) {
                        info.img_pho.setVisibility(View.GONE);
                        info.drawView.setVisibility(View.VISIBLE);
                        info.drawView.setImageURI(imageUri);
                    }
                }
            }
            // Only the first row shows myView, at the top of the timeline.
            if (position == 0) {
                info.myView.setVisibility(View.VISIBLE);
            } else {
                info.myView.setVisibility(View.GONE);
            }
            // The last row gets the end connector images. Only type 1 shows the end-of-list text;
            // other rows clear tv_end so a recycled last row does not keep it.
            if (position == beans.size() - 1) {
                info.img_xuxian
                        .setImageResource(R.drawable.xuxian_end);
                info.view_line
                        .setImageResource(R.drawable.line_end);
                if (type == 1) {
                    info.tv_end.setText("已经全部加载完毕");
                } else {
                    info.tv_end.setText("");
                }
            } else {
                // img_layout is made visible here and is never hidden in this method.
                info.img_layout.setVisibility(View.VISIBLE);
                info.img_xuxian
                        .setImageResource(R.drawable.xuxian_start);
                info.view_line
                        .setImageResource(R.drawable.line_start);
                info.tv_end.setText("");
            }

            info.tv_voice.setText("" + bean.getVideoTitle());
            // The month is shown with the "月" suffix and the day as plain text.
            info.tvMoune.setText(bean.getMonth() + "月");
            info.tv_Day.setText("" + bean.getDay());
        }
        return convertView;
    }

    /**
     * Row view holder kept in each row's tag so findViewById runs once per inflated row.
     */
    public final class KingSoftInfo {
        private TextView tvMoune, tv_Day, tv_voice, tv_content, tv_send, tv_share, tv_end;
        private RoundImageViewRenJiao img_pho;
        private ImageView img_choose, img_list, img_xuxian, view_line;
        private PercentRelativeLayout title_layout, img_layout;
        private PercentLinearLayout do_layout, share_layou, send_layou;
        private View myView;
        private ProgressBar pb;
        private SimpleDraweeView drawView;
    }

    /**
     * Keeps the row holder and the position bound at getView time; a new instance is attached on
     * every bind.
     */
    class Myclick implements View.OnClickListener {
        KingSoftInfo listItemView;
        int slect;

        public Myclick(KingSoftInfo listItem, int p) {
            listItemView = listItem;
            slect = p;
        }

        @Override
        public void onClick(View v) {
            // The record is read from the current list at the stored position when the tap
            // happens, not when the listener was created.
            VoicePraiseBeanRenJiao bean = beans.get(slect);
            switch (v.getId()) {
                case R.id.img_choose:
                    System.out.println("删除选中第 " + slect);
                    break;
                case R.id.tv_send:
                    System.out.println("发布选中第 " + slect);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (bean != null) {
                        bundle.putSerializable("Bean", bean);
                        intent.putExtras(bundle);
                    }
                    String id = bean.getID();
                    intent.putExtra("id", id);
                    // The Intent carries the serialized record, its ID, type 3 and State 1.
                    // Nothing is sent when no PostOrCanser was given.
                    intent.putExtra("type", 3);
                    intent.putExtra("State", 1);
                    if (pCanser != null) {
                        System.out.println("开始发布： " + id);
                        pCanser.upLoad(intent);
                    }
                    break;
                case R.id.tv_share:
                    System.out
                            .println("分享选中第 " + bean.getVideoReleaseAddress());
                    String userID = UtilsRenJiao.sharePreGet(context, "UserID");
                    // Video type 1 gets the event title, text and page; any other type gets the
                    // dub share text and the Share.aspx page. Both links carry the user ID, the
                    // release address and IsEnableOss=1.
                    if (bean.getVideoType() != 1) {
                        String trueName = UtilsRenJiao.sharePreGet(context,
                                "TrueName");
                        Title = MyUtilsRenJiao.getDubShareText(bean.getVideoTitle(),
                                "趣配音", trueName, bean.getTotalScore());
                        vedioUrl = HttpLocRenJiao.HTTP_HEAD
                                + "/Share.aspx?userID=" + userID + "&VideoFileID="
                                + bean.getVideoReleaseAddress()
                                + "&IsEnableOss=1";
                        content = context.getResources().getString(
                                R.string.share_info_str);
                    } else {
                        Title = "100张万圣节夜场门票免费送";
                        vedioUrl = HttpLocRenJiao.HTTP_HEAD + "/HallowmasPage/HallowmasPage.aspx?UserID="
                                + userID + "&VideoID=" + bean.getVideoReleaseAddress() + "&IsEnableOss=1";
                        content = "( " + UtilsRenJiao.sharePreGet(context,
                                "NickName") + " ) 的万圣节配音太棒了，看完记得赠送我一颗糖果哦";
                    }

                    // When a user image is stored and passes the contains check,
                    // CheckUrlUtilRenJiao decides the image: available shares with the avatar,
                    // disable shares without one. Otherwise the share goes ahead without an image
                    // at once.
                    if (!isNull(imgUesr)
                            && !imgUesr
                            .contains("00000000-0000-0000-0000-000000000000")) {
                        CheckUrlUtilRenJiao check = new CheckUrlUtilRenJiao(
                                imgUesr, new CheckUrlUtilRenJiao.CheckUrlCallBack() {

                            @Override
                            public void disable() {
                                showShare(vedioUrl, Title, content, null);
                            }

                            @Override
                            public void available() {
                                showShare(vedioUrl, Title, content, imgUesr);
                            }
                        });
                        check.checkURL();
                    } else {
                        showShare(vedioUrl, Title, content, null);
                    }

                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Saves "5" under ShareNum, starts ShareSDK and appends an AppID parameter to the link. The
     * same link then serves as the title link, the URL and the site URL.
     */
    public void showShare(String vedioUrl, String title, String content,
                          String imgUrl) {
        System.out.println("vedioUrl ==>" + vedioUrl);
        UtilsRenJiao.sharePreSave(context, "ShareNum", "5");
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        vedioUrl += "&AppID=YOUR_APP_ID";
        oks.setTitleUrl(vedioUrl);
        oks.setText(content);
        // Without a usable image URL, the resource folder is created if needed and the bundled
        // share.png is copied there as share_v2.png, but only when the file at file_dub_share_img
        // is missing; the share then uses that local file.
        if (isNull(imgUrl)
                || imgUrl.contains("00000000-0000-0000-0000-000000000000")) {
            File p = new File(ConfigureRenJiao.folder_Res);
            if (!p.exists()) {
                p.mkdirs();
            }
            File img1 = new File(ConfigureRenJiao.file_dub_share_img);
            if (!img1.exists()) {
                AssetsCopyerRenJiao.copy(context,
                        "share.png", ConfigureRenJiao.folder_Res,
                        "share_v2.png");
            }
            oks.setImagePath(ConfigureRenJiao.file_dub_share_img);
        } else {
            oks.setImageUrl(imgUrl);// 图片链接
        }
        oks.setUrl(vedioUrl);
        // The site name comes from the app_name string of a separate R class, not the one imported
        // above.
        oks.setSite(context.getResources().getString(xl.kings.gif.R.string.app_name));
        oks.setSiteUrl(vedioUrl);

        // 启动分享GUI
        oks.show(context);
    }
}
