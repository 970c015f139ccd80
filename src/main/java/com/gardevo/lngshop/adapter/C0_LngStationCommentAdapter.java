/*
 * Displays a list of user comments in a RecyclerView. onCreateViewHolder inflates item_comment and
 * MyViewHolder looks up its child views once. onBindViewHolder then copies the LngComment at each
 * position into those views. The constructor stores the caller's list itself rather than a copy,
 * so later changes to it appear only after the caller notifies the adapter.
 */
package com.gardevo.lngshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.model.LngComment;

import java.util.Collections;
import java.util.List;

public class C0_LngStationCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as the shared immutable empty list but is overwritten by the constructor argument,
     * which may be null; getItemCount reports zero rows in that case.
     */
    public List<LngComment> comments = Collections.emptyList();
    private Context context;

    public C0_LngStationCommentAdapter(Context con, List<LngComment> comments) {
        context = con;
        this.comments = comments;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView commentImage;
        public TextView commentUid;
        public TextView commentTime;
        public RatingBar commentRatingBar;
        public TextView comment;

        public MyViewHolder(View itemView) {
            super(itemView);
            commentImage = (ImageView) itemView.findViewById(R.id.item_comment_image);
            commentUid = (TextView) itemView.findViewById(R.id.item_comment_uid);
            commentTime = (TextView) itemView.findViewById(R.id.item_comment_time);
            commentRatingBar = (RatingBar) itemView.findViewById(R.id.item_comment_rating_bar);
            comment = (TextView) itemView.findViewById(R.id.item_comment_comment);
            // Stores the holder as the view's tag, so code that has only the row view can get back
            // to its cached child views.
            itemView.setTag(MyViewHolder.this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LngComment comment = comments.get(position);
        // This cast cannot fail, because onCreateViewHolder only ever creates MyViewHolder
        // instances.
        MyViewHolder commentHolder = (MyViewHolder) holder;
        // The visible identity is whatever getEncryptedUid returns, not a raw uid field.
        commentHolder.commentUid.setText(comment.getEncryptedUid());
        commentHolder.commentRatingBar.setRating(comment.user_score);
        commentHolder.comment.setText(comment.comment);
        commentHolder.commentTime.setText(comment.submitted_time);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return this.comments == null ? 0 : this.comments.size();
    }

}
