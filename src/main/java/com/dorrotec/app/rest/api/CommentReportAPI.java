/*
 * Sends a report on one comment, identified by its string id, using the stored login token, and
 * reads the server's code and message into a CommentReportResponse. commentReport must pass the
 * token and id checks before the request goes out with the stored callback.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.CommentReportResponse;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 评价（一个商品资源即商品id为他的唯一标识ID）
 */
public class CommentReportAPI extends YmxBaseAPI<CommentReportResponse> {

    private String mCommentId;

    /**
     * 举报
     * @param commentId 评论ID
     */
    public CommentReportAPI(String commentId, Callback<Response> callback) {
        super(callback);
        this.mCommentId = commentId;
    }

    public void commentReport() {
        String ymx_token = (String) DataManager.getInstance().get("ymx_token");
        // If either value is empty, nothing is sent: the dialog-dismiss event is posted sticky and
        // a toast is shown instead.
        if(TextUtils.isEmpty(ymx_token) || TextUtils.isEmpty(mCommentId)){
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            UiUtils.showToast("尚未登录，不能评论");
            return ;
        }
        mYmxRestService.commentReport(ymx_token,mCommentId,mCallback);
    }

    @Override
    public CommentReportResponse parseJson(JSONObject rootJson) {
        CommentReportResponse response = new CommentReportResponse();
        // A null root gives a response with default code and message.
        if(rootJson!=null){
            response.code = rootJson.optInt("code");
            response.msg = rootJson.optString("msg");
        }
        return response;
    }
}
