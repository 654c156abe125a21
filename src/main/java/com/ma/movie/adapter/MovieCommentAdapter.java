/*
 * Renders comment rows, each with its author's nickname and avatar, creation time and a detail
 * text built from its content list. The first content entry is the comment text and each later
 * entry is a reply, shown as a blue linked name followed by grey text. Every value is HTML-escaped
 * before going into an HTML string, which Html.fromHtml parses; the resulting URL spans are then
 * swapped for styled clickable spans. Tapping the reply view passes the comment's content list and
 * author to the ReplyListener given at construction.
 */
package com.ma.movie.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ma.movie.R;
import com.ma.movie.model.CommentModel;
import com.ma.movie.model.UserModel;

import java.util.List;

import lib.util.ImageLoader;

public class MovieCommentAdapter extends BaseListAdapter<CommentModel> {


    /**
     * 回复评论
     */
    public interface ReplyListener {
        void onReply(List<CommentModel.ContentModel> contentModels, UserModel userModel);
    }

    /**
     * May be null; the reply click checks before calling it.
     */
    ReplyListener replyListener;

    public MovieCommentAdapter(Context context,ReplyListener replyListener) {
        super(context);
        this.replyListener = replyListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public Object createViewHolder(int position, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public void bindViewHolder(int position, View convertView, Object vh) {
        Holder holder = (Holder) vh;
        final CommentModel comment = items.get(position);
        final UserModel user = comment.getUser();
        // Without a user the name is cleared and the avatar loaded with null, so a recycled
        // convert view does not keep the previous row's author.
        if (user != null) {
            holder.txtName.setText(user.getNickName());

            ImageLoader.loadHeadImage(context, user.getAvatar(), holder.imgAvatar);
            holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.txtName.setText("");
            ImageLoader.loadHeadImage(context, null, holder.imgAvatar);
        }

        holder.txtTime.setText(comment.getCreatedAt());

        // 第一条为评论内容，其余为回复
        StringBuilder sb = new StringBuilder();
        // Only the first content entry is the comment body; isFirst switches every later entry to
        // the reply format.
        boolean isFirst = true;
        for (CommentModel.ContentModel contentModel : comment.getDetail()) {
            if (isFirst) {
                sb.append("<font>" + escapeHtml(contentModel.getDetail()) + "</font>");
                isFirst = false;
            } else {
                // The link's href is the replier's user id, and the anchor is restyled afterwards
                // in applyLinkStyle.
                sb.append("<font color=\"#32609c\">   || <a href=\"" + escapeHtml(contentModel.getUserId()) + "\">" + escapeHtml(contentModel.getUserName()) + "</a> : </font>" + "<font color=\"#CECECE\"> " + escapeHtml(contentModel.getDetail()) + "</font>");
            }
        }

        holder.txtDetail.setText(buildDetailText(context, sb.toString()));
        // LinkMovementMethod is what lets the clickable spans in the detail text receive taps.
        holder.txtDetail.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReply(comment.getDetail(), user);
                }
            }
        });
    }

    private static String escapeHtml(Object value) {
        // String.valueOf turns a null field into the text "null" rather than throwing; htmlEncode
        // escapes markup characters so comment text cannot add tags to the built HTML.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private CharSequence buildDetailText(Context ctx, String html) {

        Spanned text = Html.fromHtml(html);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Collects every anchor that fromHtml produced across the whole text.
        URLSpan[] spans = ssb.getSpans(0, text.length(), URLSpan.class);
        if (spans != null && spans.length != 0) {
            for (URLSpan span : spans) {
                applyLinkStyle(ctx, ssb, span);
            }
        }
        return ssb;
    }

    private void applyLinkStyle(Context ctx, SpannableStringBuilder ssb, final URLSpan span) {
        int spanStart = ssb.getSpanStart(span);
        int spanEnd = ssb.getSpanEnd(span);
        // Start, end and flags are read before removeSpan, because they are gone once the span is
        // removed; the replacement covers the same range.
        int flags = ssb.getSpanFlags(span);
        ssb.removeSpan(span);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Opaque form of the #32609c used for the reply font, drawn without the default
                // link underline.
                ds.setColor(0xFF32609C);
                ds.setUnderlineText(false);
            }
        }, spanStart, spanEnd, flags);
    }

    static class Holder {
        @Bind(R.id.img_avatar)
        ImageView imgAvatar;
        @Bind(R.id.txt_name)
        TextView txtName;
        @Bind(R.id.txt_time)
        TextView txtTime;
        @Bind(R.id.txt_reply)
        TextView txtReply;
        @Bind(R.id.txt_detail)
        TextView txtDetail;

        Holder(View view) {
            // Fills the annotated fields from the row's inflated view.
            ButterKnife.bind(this, view);
        }
    }
}
