/*
 * Binds comment rows: each row shows the author's name and avatar, the creation time, and one
 * detail text built as HTML from the comment's content entries. Link spans in that HTML are
 * replaced with clickable spans drawn in blue without underline. The reply view hands the row's
 * content list and author to the ReplyListener given at construction.
 */
package com.ma.movie.adapter.funny;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ma.movie.R;
import com.ma.movie.adapter.BaseListAdapter;
import com.ma.movie.model.FunnyCommentModel;
import com.ma.movie.model.UserModel;

import java.util.List;

import lib.util.ImageLoader;

public class FunnyCommentAdapter extends BaseListAdapter<FunnyCommentModel> {

    /**
     * Receives the whole content list of the tapped row and its author, which may be null when the
     * comment has no user.
     */
    public interface ReplyListener{
        void onReply(List<FunnyCommentModel.ContentModel> contents,UserModel userModel);
    }

    ReplyListener replyListener;
    public FunnyCommentAdapter(Context context,ReplyListener replyListener) {
        super(context);
        this.replyListener = replyListener;
    }

    /**
     * Html.fromHtml gives an immutable Spanned, so it is copied into a SpannableStringBuilder that
     * allows spans to be removed and added; text with no links comes back unchanged.
     */
    private CharSequence buildClickableText(final Context context, String htmlText) {
        Spanned sp = Html.fromHtml(htmlText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(sp);
        URLSpan[] urlSpans = ssb.getSpans(0, sp.length(), URLSpan.class);

        if (urlSpans == null || urlSpans.length == 0) {
            return ssb;
        }

        for (URLSpan span : urlSpans) {
            applyClickableSpan(context, ssb, span);
        }

        return ssb;
    }

    /**
     * Start, end and flags are read before removeSpan, because a removed span no longer reports
     * its position. The new ClickableSpan covers the same range with an empty onClick, so a tap
     * does nothing; it only restyles the link text.
     */
    private void applyClickableSpan(final Context context, SpannableStringBuilder spannable,
                                    URLSpan span) {
        int start = spannable.getSpanStart(span);
        int end = spannable.getSpanEnd(span);
        int flags = spannable.getSpanFlags(span);
        spannable.removeSpan(span);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff32609c);
                ds.setUnderlineText(false);
            }
        }, start, end, flags);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public Object createViewHolder(int position, View view) {
        return new Holder(view);
    }

    @Override
    public void bindViewHolder(int position, View view, Object vh) {
        Holder holder = (Holder) vh;
        // items is the list held by BaseListAdapter, indexed by the position the list asks for.
        FunnyCommentModel comment = items.get(position);
        UserModel userModel = comment.getUser() ;
        if(userModel !=null){
            holder.txtName.setText(userModel.getNickName());
            ImageLoader.loadHeadImage(context, userModel.getAvatar(), holder.imgAvatar);
            holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            // The name is cleared so a recycled row does not keep the previous comment's author.
            holder.txtName.setText("");
            ImageLoader.loadHeadImage(context, null, holder.imgAvatar);
        }
        holder.txtTime.setText(comment.getCreatedAt());
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // the first entry is shown plain, later ones are prefixed with the user's link
        for (FunnyCommentModel.ContentModel c:comment.getDetail()){
            // Worked example: entries [A, B by user name n1 with id u1] give "<font>A</font>"
            // followed by a blue "   || <a href="u1">n1</a> : " and a grey " B". The user id ends
            // up as the link target that buildClickableText turns into a clickable span.
            if (isFirst){
                builder.append("<font>"+c.getDetail()+"</font>");
                isFirst = false;
                continue;
            }
            builder.append("<font color=\"#32609c\">   || <a href=\""+c.getUserId()+"\">"+c.getUserName()+"</a> : </font><font color=\"#CECECE\"> "+c.getDetail()+"</font>");
        }
        holder.txtDetail.setText(buildClickableText(context, builder.toString()));

        // LinkMovementMethod is what routes touches on the text to its ClickableSpans; without it
        // the spans are only drawn.
        holder.txtDetail.setMovementMethod(LinkMovementMethod.getInstance());

        // A new listener is set on every bind, so a recycled row reports the comment and user of
        // its current position.
        holder.txtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null){
                    replyListener.onReply(comment.getDetail(),userModel);
                }
            }
        });
    }

    static class Holder{
        @Bind(R.id.img_avatar)
        ImageView imgAvatar ;
        @Bind(R.id.txt_name)
        TextView txtName ;
        @Bind(R.id.txt_time)
        TextView txtTime ;
        @Bind(R.id.txt_reply)
        TextView txtReply ;
        @Bind(R.id.txt_detail)
        TextView txtDetail ;

        Holder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
