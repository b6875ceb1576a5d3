/*
 * Fetches one page of comments for a goods item and parses them into Comments, together with a
 * latest id and a count. commentGet chooses between the request with a token and the one without,
 * based on whether a token is stored, and parseJson maps the reply.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Comment;
import com.dorrotec.app.model.Comments;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class CommentGetAPI extends YmxBaseAPI<Comments> {
    private int mGoodId;
    private int mSize;
    /**
     * Paging offset, a string sent unchanged together with mSize.
     */
    private String mOffset;

    public CommentGetAPI(int goodId, String offset, int size, Callback<Response> callback) {
        super(callback);
        mGoodId = goodId;
        mOffset = offset;
        mSize = size;
    }

    /**
     * A zero goods id posts the dismiss event and sends nothing. An empty or null token selects
     * the request form that carries no token.
     */
    public void commentGet() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (mGoodId == 0) {
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            return;
        }
        int goodId = mGoodId;
        String offset = mOffset;
        int size = mSize;
        if (TextUtils.isEmpty(token)) {
            mYmxRestService.commentGet(goodId, offset, size, mCallback);
        } else {
            mYmxRestService.commentGet(token, goodId, offset, size, mCallback);
        }
    }

    @Override
    public Comments parseJson(JSONObject jsonObject) {
        Comments comments = new Comments();
        if (jsonObject != null) {
            JSONArray commentsArray = jsonObject.optJSONArray("comments");
            if (commentsArray != null) {
                // comments.comments stays unset when the reply has no "comments" array, so callers
                // must handle null as well as an empty list.
                comments.comments = new ArrayList<>();
                for (int i = 0; i < commentsArray.length(); i++) {
                    Comment comment = new Comment();
                    JSONObject commentObj = commentsArray.optJSONObject(i);
                    if (commentObj != null) {
                        comment.id = commentObj.optString("id");
                        comment.goodId = commentObj.optInt("good_id");
                        comment.reviewerId = commentObj.optInt("reviewer_id");
                        comment.reviewerName = commentObj.optString("reviewer_name");
                        comment.content = commentObj.optString("content");
                        comment.tasteDesc = commentObj.optString("taste_desc");
                        comment.taste = commentObj.optInt("taste");
                        comment.freshnessDesc = commentObj.optString("freshness_desc");
                        comment.freshness = commentObj.optInt("freshness");
                    }
                    // A non-object entry still adds a blank Comment, keeping the list the same
                    // length as the array.
                    comments.comments.add(comment);
                }
            }
            // latest_id is kept as a string, and count defaults to 0 when missing.
            comments.latestId = jsonObject.optString("latest_id");
            comments.count = jsonObject.optInt("count");
        }
        return comments;
    }
}
