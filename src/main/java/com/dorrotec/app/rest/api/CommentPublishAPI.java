/*
 * Sends one product review, made of text plus taste and freshness ratings, through the shared REST
 * service, and turns the server's JSON reply into a Comment. The constructor stores the request
 * values. commentPublish then reads the login token from DataManager and either sends the request
 * with the stored callback, or posts a sticky dialog-dismiss event and sends nothing. parseJson
 * builds the Comment from the reply.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Comment;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 评价（一个商品资源即商品id为他的唯一标识ID）
 */
public class CommentPublishAPI extends YmxBaseAPI<Comment> {

    private int mGoodId = 0;
    private String mContent="";
    private int mTaste;
    private int mFreshness;

    /**
     * 评论商品
     * @param goodId 当前商品ID
     * @param content 内容
     * @param taste 口味满意度
     * @param freshness 新鲜满意度
     */
    public CommentPublishAPI(int goodId, String content, int taste, int freshness, Callback<Response> callback) {
        super(callback);
        this.mGoodId = goodId;
        this.mContent = content;
        this.mTaste = taste;
        this.mFreshness = freshness;
    }

    public void commentPublish() {
        String ymx_token = (String) DataManager.getInstance().get("ymx_token");
        // A product id of 0 counts as no product, so either check stops the call before any
        // request is made.
        if(TextUtils.isEmpty(ymx_token) || mGoodId ==0){
            // Posting sticky keeps the event for subscribers that register later, so a waiting
            // dialog can still be closed.
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            return ;
        }
        mYmxRestService.commentPublish(ymx_token,mGoodId,mContent,mTaste,mFreshness,mCallback);
    }

    @Override
    public Comment parseJson(JSONObject rootJson) {
        // A null root gives an empty Comment rather than null, and missing keys fall back to the
        // opt defaults.
        Comment comment = new Comment();
        if(rootJson!=null){
            comment.id = rootJson.optString("id");
            comment.goodId = rootJson.optInt("good_id");
            comment.reviewerId = rootJson.optInt("reviewer_id");
            comment.reviewerName = rootJson.optString("reviewer_name");
            comment.content = rootJson.optString("content");
            comment.tasteDesc = rootJson.optString("taste_desc");
            comment.taste = rootJson.optInt("taste");
            comment.freshnessDesc = rootJson.optString("freshness_desc");
            comment.freshness = rootJson.optInt("freshness");

        }
        return comment;
    }
}
