/*
 * Shows the movies a user has liked: each item is a like relation, and each row displays the
 * title, counts and picture of the movie that relation points to, using the same item layout as
 * the movie list. Rows here get no click handlers.
 */
package com.ma.movie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ma.movie.R;
import com.ma.movie.model.ZanRelationModel;

import lib.util.ImageLoader;

public class ZanListAdapter extends BaseListAdapter<ZanRelationModel> {

    class Holder {
        @Bind(R.id.img_show) ImageView imgShow;
        @Bind(R.id.txt_title) TextView txtTitle;
        @Bind(R.id.txt_zan) TextView txtZan;
        @Bind(R.id.txt_see) TextView txtSee;
        @Bind(R.id.txt_comment) TextView txtComment;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public ZanListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_moive_item;
    }

    @Override
    public Object createViewHolder(int position, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public void bindViewHolder(int position, View convertView, Object viewHolder) {

        Holder holder = (Holder) viewHolder;
        // getMovieModel must be non-null for every item, or binding the row throws
        // NullPointerException.
        ZanRelationModel zanRelation = items.get(position);

        holder.txtTitle.setText(zanRelation.getMovieModel().getTitle());

        // String concatenation keeps setText from reading the number as a resource id.
        holder.txtZan.setText("" + zanRelation.getMovieModel().getZanNum());
        holder.txtSee.setText("" + zanRelation.getMovieModel().getSeeNum());
        holder.txtComment.setText("" + zanRelation.getMovieModel().getCommentNum());

        // Uses the lib.util.ImageLoader helper rather than Universal Image Loader, passing the
        // ic_default_3 drawable as its last argument.
        ImageLoader.loadImage(context, zanRelation.getMovieModel().getMainPicUrl(), holder.imgShow, R.mipmap.ic_default_3);
    }
}
