/*
 * Binds a list of FunImgModel text items to row views and handles each row's taps. Tapping the
 * detail text or the full-screen icon passes the title and detail to the OnActionListener. The
 * comment count opens the comment list screen, and the share label copies the title to the
 * clipboard and opens a system share chooser. Tapping the like count toggles a like through Bmob:
 * it looks up an existing user/item relation, then either saves a new one and raises zanNum or
 * deletes the found one and lowers it, changing the local count only after the remote update
 * succeeds.
 */
package com.ma.movie.adapter.funny;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.funny.FunnyCommentListActivity;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.adapter.BaseListAdapter;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.funny.FunZanRelationModel;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.ActionPopup;

public class FunnyTxtListAdapter extends BaseListAdapter<FunImgModel> implements ActionPopup.PopupListener {


    /**
     * May be null; every call through it is guarded by a null check, so the adapter works without
     * a listener.
     */
    OnActionListener listener;

    ActionPopup popup;

    public FunnyTxtListAdapter(Context context, OnActionListener listener) {
        super(context);
        this.listener = listener;
        // The adapter registers itself as the popup's listener; onShareSelected has an empty body,
        // so a selection from the popup has no effect here.
        popup = new ActionPopup(context, 0, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_funny_txt_item;
    }

    @Override
    public Object createViewHolder(int position, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public void onShareSelected(int resId) {

    }

    @Override
    public void bindViewHolder(final int position, View convertView, Object viewHolder) {
        final Holder holder = (Holder) viewHolder;
        // Records which item this recycled holder now shows, so the async like callbacks in
        // toggleZan can tell whether the row still belongs to their item.
        holder.position = position;

        final FunImgModel model = items.get(position);
        holder.txtTitle.setText(model.getTitle());
        // The detail is stored as HTML markup, so it is rendered through Html.fromHtml instead of
        // being shown as raw tags.
        holder.txtDetail.setText(Html.fromHtml(model.getDetail()));

        holder.txtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.onShare(model.getTitle(), model.getDetail());
            }
        });

        holder.imgAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShare(model.getTitle(), model.getDetail());
                }
            }
        });

        // The counts are turned into strings by concatenation so that setText receives text.
        holder.txtZan.setText("" + model.getZanNum());
        holder.txtSee.setText("" + model.getSeeNum());
        holder.txtComment.setText("" + model.getCommentNum());

        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FunnyCommentListActivity.class);
                // Passing the whole model as an extra requires FunImgModel to be Serializable or
                // Parcelable.
                intent.putExtra(FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL, model);
                context.startActivity(intent);
            }
        });

        holder.txtZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleZan(holder, model, position);
            }
        });
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields; each share click overwrites the values from the previous one.
                shareTitle = model.getTitle();
                shareDetail = model.getDetail();
                // 同时复制到剪切板
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the title goes to the clipboard, with a null clip label.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, shareTitle));
                ToastUtil.show("标题已经复制到剪切板，可选择粘贴");

                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                // Strips opening and closing p tags and turns "<br />" into CRLF. For example,
                // title T with detail "<p class=a>x<br />y</p>" gives "《T》\r\nx\r\ny". Other tags
                // stay as they are.
                msg.putExtra(Intent.EXTRA_TEXT, "《" + shareTitle + "》\r\n" + shareDetail.replaceAll("<p[^>]*>", "").replaceAll("</p>", "").replaceAll("<br />", "\r\n"));
                msg.putExtra(Intent.EXTRA_TITLE, "《" + shareTitle + "》");//选择框的标题
                msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(msg, shareTitle));
            }
        });
    }

    /**
     * A zanState of 1 shows the red liked icon and 0 the grey unliked icon; any other value leaves
     * the row unchanged.
     */
    public void updateZanState(Holder holder, int zanState) {
        if (zanState == 1) {//赞
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_ch);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            holder.txtZan.setTextColor(Color.RED);
        } else if (zanState == 0) {//取消赞
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            // Opaque dark grey, the colour used when the item is not liked.
            holder.txtZan.setTextColor(0xff333333);
        }
    }

    /**
     * A user who is not logged in is sent to LoginActivity and onZanStart is never called.
     * Otherwise onZanStart fires first, and every failure ends in onError with code -100. A failed
     * query, save or delete also prints the stack trace and shows a toast, while a failed item
     * update only reports through onError.
     */
    public void toggleZan(final Holder holder, final FunImgModel item, final int position) {
        if (!MyApplication.getInstance().isLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (listener != null) {
            listener.onZanStart();
        }
        BmobQuery<FunZanRelationModel> query = new BmobQuery<>();
        // 查询该App用户有没有给该内容点赞
        query.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
        query.addWhereEqualTo("funImgModel", item);
        // The lookup runs asynchronously; all later steps happen inside its callback.
        query.findObjects(new FindListener<FunZanRelationModel>() {
            @Override
            public void done(final List<FunZanRelationModel> list, BmobException e) {
                if (e != null) {
                    if (listener != null) {
                        listener.onError(-100, "操作失败");
                    }
                    e.printStackTrace();
                    ToastUtil.show("操作失败");
                    return;
                }
                // One relation object serves both branches: it is saved as a new like, or given
                // the found record's id so that delete targets that record.
                final FunZanRelationModel relationModel = new FunZanRelationModel();
                relationModel.setFunImgModel(item).setUserModel(MyApplication.getInstance().getUserModel());
                // An empty or null result means this user has not liked the item yet, so the tap
                // adds a like.
                if (list == null || list.size() == 0) {//没有赞，点赞
                    relationModel.save(new SaveListener<String>() {
                        @Override
                        public void done(String s, BmobException e) {
                            if (e != null) {
                                if (listener != null) {
                                    listener.onError(-100, "操作失败");
                                }
                                e.printStackTrace();
                                ToastUtil.show("操作失败");
                                return;
                            }
                            // Marks zanNum to be raised by one on the server when the following
                            // update call runs.
                            item.increment("zanNum");
                            item.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e != null) {
                                        if (listener != null) {
                                            listener.onError(-100, "操作失败");
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onZanSuccess();
                                        }
                                        // The local count changes only after the server update
                                        // succeeds. If the holder has moved on, only the model
                                        // changes, and the new count appears when the row is bound
                                        // again.
                                        item.setZanNum(item.getZanNum() + 1);
                                        // holder 可能已在显示别的条目
                                        if (holder.position == position) {
                                            updateZanState(holder, 1);
                                            holder.txtZan.setText("" + item.getZanNum());
                                        }
                                    }
                                }
                            });

                        }
                    });
                } else {
                    // Only the first matching relation is deleted; any further duplicates for the
                    // same user and item stay.
                    relationModel.setObjectId(list.get(0).getObjectId());
                    relationModel.delete(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e != null) {
                                if (listener != null) {
                                    listener.onError(-100, "操作失败");
                                }
                                e.printStackTrace();
                                ToastUtil.show("操作失败");
                                return;
                            }
                            // A step of -1 makes the increment a decrement on the server.
                            item.increment("zanNum", -1);
                            item.update(new UpdateListener() {
                                @Override
                                public void done(BmobException e) {
                                    if (e != null) {
                                        if (listener != null) {
                                            listener.onError(-100, "操作失败");
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onZanSuccess();
                                        }
                                        item.setZanNum(item.getZanNum() - 1);
                                        if (holder.position == position) {
                                            holder.txtZan.setText("" + item.getZanNum());
                                            updateZanState(holder, 0);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

            }
        });
    }


    /**
     * onZanStart fires before the like lookup, onZanSuccess after the item update succeeds,
     * onError with code -100 on any like failure, and onShare on a tap of the detail text or
     * full-screen icon.
     */
    public interface OnActionListener {

        void onZanStart();

        void onZanSuccess();

        void onError(int code, String msg);

        void onShare(String title, String content);
    }

    /**
     * Last shared title and detail, written and read only inside the share click handler.
     */
    String shareTitle = null;
    String shareDetail = null;

    /**
     * ButterKnife fills these views from the row layout by id when the holder is created; position
     * stays -1 until the first bind.
     */
    class Holder {
        int position = -1;
        @Bind(R.id.img_all_screen)
        ImageView imgAllScreen;
        @Bind(R.id.txt_title)
        TextView txtTitle;
        @Bind(R.id.txt_zan)
        TextView txtZan;
        @Bind(R.id.txt_comment)
        TextView txtComment;

        @Bind(R.id.txt_see)
        TextView txtSee;
        @Bind(R.id.txt_share)
        TextView txtShare;
        @Bind(R.id.txt_detail)
        TextView txtDetail;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
